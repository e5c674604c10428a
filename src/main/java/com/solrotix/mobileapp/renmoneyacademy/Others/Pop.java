package com.solrotix.mobileapp.renmoneyacademy.Others;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.TheoryScreen.TheoryFragment;

/**
 * Pops up over the lesson screen with the one text unit that TheoryFragment passed on: its name and
 * its text.
 */
public class Pop extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);

        TextView unitName = findViewById(R.id.unitName);
        TextView unitData = findViewById(R.id.unitData);

        unitName.setText(getIntent().getStringExtra(TheoryFragment.UNIT_NAME));
        unitData.setText(getIntent().getStringExtra(TheoryFragment.UNIT_DATA));
    }
}
