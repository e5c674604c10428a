/*
 * Keeps a button enabled only while every field in a group of text fields is non-empty, and
 * colours its text to match. Each watchFields overload returns a TextWatcher that re-runs the
 * matching checkFieldsForEmptyValues overload on every text callback. That check reads the fields'
 * current text and sets the button's enabled state and colour. Overloads exist for one, two, three
 * and six fields. The helper holds no state beyond two colour constants, so callers attach one
 * watcher per field and call the check once themselves for the initial state.
 */
package com.solrotix.mobileapp.renmoneyacademy.Utils.Helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public class DisableButtonHelper {

    /**
     * Text colours for the disabled and enabled states, kept as hex strings and parsed with
     * Color.parseColor on every check.
     */
    private static final String disabledTextColor = "#cccccc";
    private static final String enabledTextColor = "#2e8bac";

    //for one field
    public TextWatcher watchFields(EditText firstField, Button button){
        // beforeTextChanged sees the text before the edit applies, so its check uses the old
        // content; the afterTextChanged check runs last with the new text and decides the final
        // state.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkFieldsForEmptyValues(firstField, button);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFieldsForEmptyValues(firstField, button);
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsForEmptyValues(firstField, button);
            }
        };
    }


    //for two fields
    public TextWatcher watchFields(EditText firstField, EditText secondField, final Button button){
        // The watcher holds both fields, so whichever field it is attached to, the button reflects
        // the contents of both.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkFieldsForEmptyValues(firstField, secondField, button);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFieldsForEmptyValues(firstField, secondField, button);
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsForEmptyValues(firstField, secondField, button);
            }
        };
    }


    //for three fields
    public TextWatcher watchFields(EditText firstField, EditText secondField, final EditText thirdField, Button button){
        // AccountActivity attaches this watcher to each of its three password fields.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, button);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, button);
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, button);
            }
        };
    }


    //for six fields
    public TextWatcher watchFields(EditText firstField, EditText secondField, final EditText thirdField, EditText forthField, EditText fifthField, EditText sixthField, Button button){
        // All six fields are checked on every callback, whichever field actually changed.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, forthField, fifthField, sixthField, button);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, forthField, fifthField, sixthField, button);
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, forthField, fifthField, sixthField, button);
            }
        };
    }




    //check states
    public void checkFieldsForEmptyValues(EditText firstField, Button button){
        // Only the exact empty string counts as empty; a single space is enough to enable the
        // button.
        if(firstField.getText().toString().equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }

    public void checkFieldsForEmptyValues(EditText firstField, EditText secondField, Button button){
        String firstText = firstField.getText().toString();
        String secondText = secondField.getText().toString();

        // Disabled if either field is empty, e.g. "abc" and "" gives disabled, while "abc" and "x"
        // gives enabled.
        if(firstText.equals("")|| secondText.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }


    public void checkFieldsForEmptyValues(EditText firstField, EditText secondField, EditText thirdField, Button button){
        String firstText = firstField.getText().toString();
        String secondText = secondField.getText().toString();
        String thirdText = thirdField.getText().toString();

        // Short-circuit OR means the first empty field decides; all three must be non-empty to
        // enable the button.
        if(firstText.equals("") || secondText.equals("") || thirdText.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }

    public void checkFieldsForEmptyValues(EditText firstField, EditText secondField, EditText thirdField, EditText forthField, EditText fifthField, EditText sixthField, Button button){
        String firstText = firstField.getText().toString();
        String secondText = secondField.getText().toString();
        String thirdText = thirdField.getText().toString();
        String forthText = forthField.getText().toString();
        String fifthText = fifthField.getText().toString();
        String sixthText = sixthField.getText().toString();

        // The same rule applies over six fields: one empty field out of six is enough to disable
        // the button.
        if(firstText.equals("") || secondText.equals("") || thirdText.equals("") || forthText.equals("") || fifthText.equals("") || sixthText.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }



}
