/*
 * Activity that shows the tours held in LoadingScreen.tourEntries as an expandable list, through a
 * TourExpandableListAdapter built on that static list. Starting a tour from a row is handled
 * inside the adapter. It keeps the screen in immersive mode on creation and again on each resume,
 * and it records one content-view event with Answers when it is created.
 */
package net.pelrelin.retrospective.tour;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.util.ArrayList;
import java.util.List;

import net.pelrelin.retrospective.LoadingScreen;
import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.locationmenu.LocationEntry;
import net.pelrelin.retrospective.util.ImmersiveMode;

public class TourSelectionMenu extends AppCompatActivity {
    private ExpandableListView expandableList;

    private ExpandableListAdapter expandableListAdapter;

    private List<LocationEntry> locationEntries;
    private List<TourEntry> tourEntries;

    private LinearLayout scrollView;

    public TourSelectionMenu () {
        this.locationEntries = new ArrayList<>();
        this.tourEntries = new ArrayList<>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Immersive mode is set on the decor view before the layout is inflated.
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tour_selection_menu);

        expandableList = findViewById(R.id.tour_expandableList);

        List<String> list = new ArrayList<>();

        // Copies the shared entries into this activity's own list and collects their descriptions;
        // the adapter below is given the shared static list itself.
        for (TourEntry tourEntry : LoadingScreen.tourEntries) {
            list.add(tourEntry.getDescription());
            tourEntries.add(tourEntry);

        }

        // The adapter shows one group per tour and one child row per group, with the tour's
        // description and a start button.
        expandableListAdapter = new TourExpandableListAdapter(this, LoadingScreen.tourEntries);

        expandableList.setAdapter(expandableListAdapter);

        //answers
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("TourView")
                .putContentType("Views")
                .putContentId("0002"));

    }

    /**
     * Takes a View so that a layout onClick attribute can call it; it closes this screen and
     * returns to the previous activity.
     */
    public void backButton(View v) {
        finish();
    }

    @Override
    public void onResume () {
        super.onResume();
        // Applied again on each resume, not only in onCreate.
        ImmersiveMode.enableImmersiveMode(getWindow().getDecorView());
    }
}
