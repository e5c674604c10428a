/*
 * Keeps a button enabled only while every watched text field holds at least one character, and
 * recolours the button's text to match. Each watchFields overload, for one, two, three or six
 * fields, returns a TextWatcher that reruns the matching checkFieldsForEmptyValues overload from
 * all three TextWatcher callbacks. Callers attach a watcher to each watched field and usually call
 * the check once directly, so the state is right before any typing. The helper has no instance
 * state, only the two colour constants, so one instance can serve any number of forms.
 */
package com.solrotix.mobileapp.pageacademy.Utils.Helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public class DisableButtonHelper {



    /**
     * Hex RGB strings, parsed by Color.parseColor on every check.
     */
    private static final String enabledTextColor = "#ff6600";
    private static final String disabledTextColor = "#cccccc";

    public TextWatcher watchFields(final EditText firstField, final Button button) {

        return new TextWatcher() {
            // beforeTextChanged sees the text before the edit, so its result can be stale;
            // afterTextChanged runs last and leaves the final state.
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

                // The same check runs in all three callbacks, so one edit rechecks the fields
                // three times; because the check only sets state, repeating it changes nothing.
                checkFieldsForEmptyValues(firstField, button);
            }
        };
    }


    /**
     * Two-field form of the same watcher, with the button tied to both fields.
     */
    public TextWatcher watchFields(final EditText firstField, final EditText secondField, final Button button) {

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

    /**
     * Three-field form; AccountActivity attaches one to each of its password fields.
     */
    public TextWatcher watchFields(final EditText firstField, final EditText secondField, final EditText thirdField, final Button button) {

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


    /**
     * All six fields must be non-empty for this watcher to enable the button.
     */
    public TextWatcher watchFields(final EditText firstField, final EditText secondField,
                                   final EditText thirdField, final EditText forthField,
                                   final EditText fifthField, final EditText sixthField,  final Button button) {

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

    /**
     * Only a zero-length string counts as empty, so a single space enables the button. The enabled
     * flag and the text colour are always set together.
     */
    public void checkFieldsForEmptyValues(EditText firstField, Button button){
        String firstText = firstField.getText().toString();
        if(firstText.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            // Enabling happens here as well, so clearing a field and then filling it again
            // switches the button off and back on.
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }

    public void checkFieldsForEmptyValues(EditText firstField, EditText secondField, Button button){
        String firstText = firstField.getText().toString();
        String secondText = secondField.getText().toString();
        // Any one empty field disables the button: "abc" with "" gives disabled, while "abc" with
        // "x" gives enabled.
        if(firstText.equals("")||secondText.equals("")){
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
        // Three-field check used by AccountActivity, both at start and from each watcher.
        if(firstText.equals("")||secondText.equals("")||thirdText.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }

    public void checkFieldsForEmptyValues(EditText firstField, EditText secondField, EditText thirdField,
                                          EditText forthField, EditText fifthField, EditText sixthField,Button button){
        String firstText = firstField.getText().toString();
        String secondText = secondField.getText().toString();
        String thirdText = thirdField.getText().toString();
        String forthText = forthField.getText().toString();
        String fifthText = fifthField.getText().toString();
        String sixthText = sixthField.getText().toString();
        // All six texts are read before the test; the || chain stops at the first empty one, and
        // the button is enabled only when none is empty.
        if(firstText.equals("")||secondText.equals("")||thirdText.equals("")|| forthText.equals("")|| fifthText.equals("")||sixthText.equals("")){
            button.setEnabled(false);
            button.setTextColor(Color.parseColor(disabledTextColor));
        } else {
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(enabledTextColor));
        }
    }



}
