package net.pelrelin.retrospective.tour;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.pelrelin.retrospective.R;
import net.pelrelin.retrospective.map.MapMenu;

/* This adapter is used by the TourSelectionMenu activity.
 * It builds the expandable list from the
 * List<TourEntry> provided by the LoadingScreen activity
 * and adds these values to the UI for the users to access;
 * a selection starts the MapMenu Activity.
 */

public class TourExpandableListAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<TourEntry> tourEntries;


    public TourExpandableListAdapter(Context context, List<TourEntry> tourEntries) {
        this.context = context;
        this.tourEntries = tourEntries;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: each group has exactly one child, the entry at the group's own
        // index.
        return this.tourEntries.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 in practice, because getChildrenCount reports one child per group.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TourEntry tourEntry = (TourEntry) getChild(groupPosition,0);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled views skip this inflate, so every field below must be set on every call or
            // stale text from another group shows.
            convertView = layoutInflater.inflate(R.layout.list_item, null);
        }

        /* the key part of this method is the getChild method call,
         * which picks the entry for this group position from the
         * list passed from the LoadingScreen.  This is set at
         * the beginning of this method.  The rest of this method
         * is just setting the values of the UI elements
         */

        TextView tourDescription = convertView.findViewById(R.id.tour_description_text);

        tourDescription.setText(tourEntry.getDescription());

        Button startTour = convertView.findViewById(R.id.start_tour_button);

        /* The onClick listener for when a tour is selected and
         * the options for it come up.  This creates an intent
         * pointed to the MapMenu Activity, passing the tour name.
         */

        startTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tourEntry captured for this call; setting the listener again on a
                // recycled view replaces the old group's handler.
                Intent startTour = new Intent(context, MapMenu.class);
                // MapMenu receives the tour's name under the key "tourName".
                startTour.putExtra("tourName", tourEntry.getTourName());

                context.startActivity(startTour);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each tour expands to a single row holding its description and start button.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // One group per tour; an empty list shows no groups.
        return this.tourEntries.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header reads the same entry as its child row, through getChild with child 0.
        TourEntry tourEntry = (TourEntry) getChild(groupPosition,0);
        String headerTitle = tourEntry.getTourName();

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }

        TextView tourGroupHeader = convertView.findViewById(R.id.tour_title_text);

        tourGroupHeader.setText(headerTitle);

        // fixed placeholder distance
        TextView distanceText = convertView.findViewById(R.id.tour_distance_text);
        distanceText.setText("10 mi");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the list changes, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
