/*
 * Binds a list of TheoryFragment.Result items to list rows. Each row is inflated from the layout
 * resource given to the constructor, or reused when the list passes back a recycled view. Its
 * theoryName text view is then filled with the unit name of the item at that position.
 */
package com.solrotix.mobileapp.pageacademy.TheoryScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrotix.mobileapp.pageacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.TheoryScreen.TheoryFragment;

import java.util.List;

public class TheoryAdapter extends ArrayAdapter<TheoryFragment.Result> {

    private List<TheoryFragment.Result> theoryResults;
    int resource;
    public static final String SELECTED_TOPIC_ID="SELECTED_COURSE_ID";
    public Context buttonContext;

    public TheoryAdapter(Context context, int resource, List<TheoryFragment.Result> objects) {
        super(context, resource, objects);
        theoryResults = objects;
        this.resource = resource;
        buttonContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // The parent is passed for layout params, but attachToRoot is false so the list itself
            // adds the row; recycled rows skip this and are only rebound.
            row = LayoutInflater.from(getContext()).inflate(this.resource, parent, false);
        }

        TheoryFragment.Result theory = theoryResults.get(position);
        TextView theoryName = row.findViewById(R.id.theoryName);
        theoryName.setText(theory.getUnitName().toString());


        return row;

    }
}
