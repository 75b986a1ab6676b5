/*
 * Shows one location's name, location and history, all passed in as intent extras. It also opens
 * the location's history URL in a browser on request.
 */
package net.pelrelin.retrospective.locationmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.net.URL;

import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.util.ImmersiveMode;

public class LocationText extends AppCompatActivity {

  public URL historyURL;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Immersive mode is applied before the content is set and again in onResume.
    ImmersiveMode.enableImmersiveMode(this.getWindow().getDecorView());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_location_text);

    // Fill the texts from the intent extras.
    Intent intent = getIntent();
    // The intent must carry extras, and history_url must hold a java.net.URL, or this cast throws.
    // The three text extras are cast to String the same way.
    historyURL = (URL) intent.getExtras().get("history_url");
    TextView nameText = findViewById(R.id.name_text);
    TextView locationText = findViewById(R.id.location_text);
    TextView historyText = findViewById(R.id.history_text);
    nameText.setText((String) intent.getExtras().get("name"));
    locationText.setText((String) intent.getExtras().get("location"));
    historyText.setText((String) intent.getExtras().get("history"));

  }

  @Override
  public void onResume() {
    super.onResume();
    ImmersiveMode.enableImmersiveMode(this.getWindow().getDecorView());
  }

  /**
   * Relies on historyURL having been filled in onCreate. The URL is passed to whatever activity
   * handles ACTION_VIEW for it.
   */
  public void extraHistoryButton(View v) {
    //open browser with URL
    startActivity(
        new Intent(Intent.ACTION_VIEW,
            Uri.parse(historyURL.toString())));
  }

  /**
   * Ends this screen and returns to the previous one.
   */
  public void backButton(View v) {
    finish();

  }
}
