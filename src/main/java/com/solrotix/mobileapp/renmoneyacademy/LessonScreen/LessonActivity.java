/*
 * Sets up a lesson screen with a toolbar that has a custom back arrow and no title. On a fresh
 * start only, it places a TheoryFragment in theory_container and a ScormFragment in
 * scorm_container. The activity listens to both fragments and ignores both callbacks.
 */
package com.solrotix.mobileapp.renmoneyacademy.LessonScreen;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.ScormScreen.ScormFragment;
import com.solrotix.mobileapp.renmoneyacademy.TheoryScreen.TheoryFragment;

/**
 * One lesson: its theory units and its SCORM packages. Both fragments read the lesson from this
 * activity's LESSON_ID extra.
 */
public class LessonActivity extends AppCompatActivity implements TheoryFragment.OnFragmentInteractionListener,
        ScormFragment.OnFragmentInteractionListener {

    /**
     * Intent extra key for the lesson id; the tests start this screen with it set.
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

        // After a restart the fragment manager brings the fragments back itself.
        if (savedInstanceState == null) {
            // One transaction adds both fragments, so they are committed together.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.theory_container, TheoryFragment.newInstance(null, null))
                    .add(R.id.scorm_container, ScormFragment.newInstance(null, null))
                    .commit();
        }
    }

    /**
     * Empty, like the SCORM callback below; the interfaces require them.
     */
    @Override
    public void onFragmentInteractionTheory(Uri uri) {
    }

    @Override
    public void onFragmentInteractionScorm(Uri uri) {
    }
}
