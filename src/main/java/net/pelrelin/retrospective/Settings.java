/*
 * Settings screen with one switch that chooses between directional mode and slide mode. The choice
 * is stored as the boolean "directionMode" through Config. Each change is written right away and
 * the label under the switch is updated to match.
 */
package net.pelrelin.retrospective;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import net.pelrelin.retrospective.util.Config;
import net.pelrelin.retrospective.util.ImmersiveMode;

public class Settings extends AppCompatActivity{

    private TextView switch_text;
    private Switch directional_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        switch_text = findViewById(R.id.switch_text);
        directional_switch = findViewById(R.id.directional_switch);
        // The listener is attached before the stored state is applied, so the setChecked calls
        // below can run it. In that case it writes back the value just read.
        directional_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each toggle writes at once with no separate save step, so leaving the screen
                    // keeps the last value.
                    Config.writeConfigBoolean("directionMode",true);
                    switch_text.setText("Directional Mode Is Now On");
                } else {
                    Config.writeConfigBoolean("directionMode",false);
                    switch_text.setText("Slide Mode Is Now On");
                }
            }
        });
        //Reading config file for switch state
        if(Config.getConfigBoolean("directionMode")) {
            // setChecked runs the listener only when it changes the state. The label is therefore
            // also set directly here, for when the switch already shows the stored value.
            directional_switch.setChecked(true);
            switch_text.setText("Directional Mode Is Now On");
        } else {
            directional_switch.setChecked(false);
            switch_text.setText("Slide Mode Is Now On");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
    }

    /**
     * Closes the settings screen; the stored value has already been written by the listener.
     */
    public void backButton(View view) {
        finish();
    }
}
