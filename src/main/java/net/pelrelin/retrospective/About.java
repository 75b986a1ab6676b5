/*
 * Shows the about screen with a fixed version label and three actions: sharing the app through the
 * system chooser, opening an email draft for feedback, and closing the screen. Immersive mode is
 * applied before the layout is set and again on every resume.
 */
package net.pelrelin.retrospective;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import net.pelrelin.retrospective.util.ImmersiveMode;

public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        // The version label is a fixed string set in code, not read from the installed package.
        TextView app_version = findViewById(R.id.app_version_text);
        app_version.setText("0.7 about");
    }

    @Override
    public void onResume(){
        super.onResume();
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
    }

    public void shareApp(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Retro-spective");
        startActivity(Intent.createChooser(sendIntent, "Share Retro-spective"));
    }

    public void sendFeedback(View view) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses,
        // with the subject already filled in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","feedback@app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Retro-spective Feedback");

        startActivity(Intent.createChooser(emailIntent, "Send Feedback Email"));
    }

    public void backButton(View view) {
        finish();
    }
}
