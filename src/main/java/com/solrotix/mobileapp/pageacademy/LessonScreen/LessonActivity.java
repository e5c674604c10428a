/*
 * Sets up a lesson screen with a toolbar that has a custom back arrow and no title. On a fresh
 * start only, it places a ScormFragment in scorm_container. The activity is the fragment's
 * interaction listener and does nothing with its callback.
 */
package com.solrotix.mobileapp.pageacademy.LessonScreen;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.solrotix.mobileapp.pageacademy.R;
import com.solrotix.mobileapp.pageacademy.ScormScreen.ScormFragment;

/**
 * One lesson's SCORM packages. The fragment reads the lesson from this activity's LESSON_ID extra.
 */
public class LessonActivity extends AppCompatActivity implements ScormFragment.OnFragmentInteractionListener {

    /**
     * Intent extra key for the lesson id; whoever starts this screen puts the id under this key.
     */
    public static final String LESSON_ID = "LESSON_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_go_back2);
        setTitle("");

        // After a restart the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.scorm_container, ScormFragment.newInstance(null, null))
                    .commit();
        }
    }

    /**
     * Left empty; the listener interface requires it.
     */
    @Override
    public void onFragmentInteractionScorm(Uri uri) {
    }
}
