/*
 * Binds each theory result that TheoryFragment receives to one list row, and the row shows only
 * the unit name. The fragment builds the adapter from a row layout id and the result list. getView
 * reuses a recycled row when the list passes one and otherwise inflates that layout.
 */
package com.solrotix.mobileapp.renmoneyacademy.TheoryScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrotix.mobileapp.renmoneyacademy.R;

import java.util.List;

public class TheoryAdapter extends ArrayAdapter<TheoryFragment.Result> {

    public static final String SELECTED_TOPIC_ID = "SELECTED_COURSE_ID";
    private List<TheoryFragment.Result> theoryResults;
    int resource;
    public Context buttonContext;

    public TheoryAdapter(Context context, int resource, List<TheoryFragment.Result> objects) {
        super(context, resource, objects);

        theoryResults = objects;
        this.resource = resource;
        this.buttonContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered, so scrolling reuses rows;
        // the layout must contain R.id.theoryName.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final TheoryFragment.Result theory = theoryResults.get(position);

        TextView theoryName = convertView.findViewById(R.id.theoryName);

        theoryName.setText(theory.getUnitName().toString());


        return convertView;
    }
}
