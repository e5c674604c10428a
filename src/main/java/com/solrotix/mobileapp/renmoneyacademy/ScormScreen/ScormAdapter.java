/*
 * Binds each SCORM result that ScormFragment receives to one row of a list, and the row shows only
 * the unit name. The fragment builds the adapter from a row layout id and the result list. getView
 * reuses a recycled row when the list passes one and otherwise inflates that layout.
 */
package com.solrotix.mobileapp.renmoneyacademy.ScormScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrotix.mobileapp.renmoneyacademy.R;

import java.util.List;

public class ScormAdapter extends ArrayAdapter<ScormFragment.Result> {

    public static final String SELECTED_TOPIC_ID = "SELECTED_COURSE_ID";
    private List<ScormFragment.Result> scormResults;
    int resource;
    public Context buttonContext;

    public ScormAdapter(Context context, int resource, List<ScormFragment.Result> objects) {
        super(context, resource, objects);

        scormResults = objects;
        this.resource = resource;
        this.buttonContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when the ListView has no recycled row to hand back, so
        // scrolling reuses the existing row views; the layout must contain R.id.scormName.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final ScormFragment.Result scorm = scormResults.get(position);

        TextView scormName = convertView.findViewById(R.id.scormName);

        scormName.setText(scorm.getUnitName().toString());


        return convertView;
    }
}
