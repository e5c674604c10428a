package com.solrotix.mobileapp.renmoneyacademy.Utils.Helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Enables a button only while every given EditText is non-empty, and sets its text color to match.
 */
public class DisableButtonHelper {

    /**
     * Passed to Color.parseColor on every check, so they must stay in "#RRGGBB" form.
     */
    private static final String disabledTextColor = "#cccccc";
    private static final String enabledTextColor = "#2e8bac";

    //for one field
    public TextWatcher watchFields(EditText firstField, Button button){
        // beforeTextChanged still sees the old text, so its result is overwritten by onTextChanged
        // and afterTextChanged, which see the new text; the last call decides the state.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, button);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, button);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkFieldsForEmptyValues(firstField, button);
            }
        };
        return mTextWatcher;
    }


    //for two fields
    public TextWatcher watchFields(EditText firstField, EditText secondField, final Button button){
        // Same pattern as the one-field watcher, checking both fields on every change.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, secondField, button);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, secondField, button);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkFieldsForEmptyValues(firstField, secondField, button);
            }
        };
        return mTextWatcher;
    }


    //for three fields
    public TextWatcher watchFields(EditText firstField, EditText secondField, final EditText thirdField, Button button){
        // Attach this watcher to each of the three fields so that editing any of them re-evaluates
        // all three.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, button);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, button);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, button);
            }
        };
        return mTextWatcher;
    }


    //for six fields
    public TextWatcher watchFields(EditText firstField, EditText secondField, final EditText thirdField, EditText forthField, EditText fifthField, EditText sixthField, Button button){
        // Same as the three-field version, but all six fields must hold text.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, forthField, fifthField, sixthField, button);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, forthField, fifthField, sixthField, button);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkFieldsForEmptyValues(firstField, secondField, thirdField, forthField, fifthField, sixthField, button);
            }
        };
        return mTextWatcher;
    }




    //check states
    public void checkFieldsForEmptyValues(EditText field1, Button button){
        // Only exactly empty text disables the button; a single space counts as filled.
        if(field1.getText().toString().equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }

    public void checkFieldsForEmptyValues(EditText field1, EditText field2, Button button){
        String s1 = field1.getText().toString();
        String s2 = field2.getText().toString();

        // The button is disabled if either field is empty.
        if(s1.equals("")|| s2.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }


    public void checkFieldsForEmptyValues(EditText comment, EditText comment2, EditText comment3, Button button){
        String s1 = comment.getText().toString();
        String s2 = comment2.getText().toString();
        String s3 = comment3.getText().toString();

        // Any one empty field disables the button; it is enabled only when all three hold text.
        if(s1.equals("") || s2.equals("") || s3.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }

    public void checkFieldsForEmptyValues(EditText comment, EditText comment2, EditText comment3, EditText comment4, EditText comment5, EditText comment6, Button button){
        String s1 = comment.getText().toString();
        String s2 = comment2.getText().toString();
        String s3 = comment3.getText().toString();
        String s4 = comment4.getText().toString();
        String s5 = comment5.getText().toString();
        String s6 = comment6.getText().toString();

        // Any one of the six being empty disables the button.
        if(s1.equals("") || s2.equals("") || s3.equals("") || s4.equals("") || s5.equals("") || s6.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }



}
