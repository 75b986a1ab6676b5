/*
 * Shows the instructions screen in immersive mode. One action opens a fixed demo video and another
 * closes the screen.
 */
package net.pelrelin.retrospective;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.pelrelin.retrospective.util.ImmersiveMode;

public class Instructions extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_instructions);
    }

    @Override
    public void onResume(){
        super.onResume();
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
    }

    public void demoButton(View view) {
        // An ACTION_VIEW intent on a web URI lets the system choose a browser or video app to open
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=A_6vtKYrnzE"));
        startActivity(intent);
    }

    /**
     * Finishing returns to the previous screen.
     */
    public void backButton(View view) {
        finish();
    }
}
