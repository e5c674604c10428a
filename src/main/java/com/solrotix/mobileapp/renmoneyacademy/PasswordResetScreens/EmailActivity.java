/*
 * Asks for an email address and posts it as a form field to the verification-code endpoint, then
 * shows the server's status and messages in an alert. The text watcher from DisableButtonHelper
 * and the one-off check both work on the email field and the send button. On a "success" status,
 * pressing OK opens CodeActivity with the typed email under the EMAIL extra and finishes this
 * screen. On "failed", the messages also become the field's error. The Dialog field is shared by
 * the request, the OK handler and onDestroy.
 */
package com.solrotix.mobileapp.renmoneyacademy.PasswordResetScreens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solrotix.mobileapp.renmoneyacademy.LoginScreen.LoginActivity;
import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.Utils.Helper.DisableButtonHelper;
import com.solrotix.mobileapp.renmoneyacademy.Utils.Retrofit.RetrofitInstance;
import com.solrotix.mobileapp.renmoneyacademy.Utils.SharedPreferences.StoreUserDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class EmailActivity extends AppCompatActivity {

    /**
     * Created along with the activity instance; verificationCodeRequest builds the
     * VerificationClient from it on every call.
     */
    Retrofit retrofit = RetrofitInstance.getRetrofitInstance();
    /**
     * Extra key under which the email reaches CodeActivity.
     */
    public static final String EMAIL = "EMAIL";


    public AutoCompleteTextView emailField;
    public Button backToLogin;
    Button pageButton;
    DisableButtonHelper disableButtonHelper;
    /**
     * Replaced by a new ProgressDialog on each request; the OK handler reuses it, and onDestroy
     * dismisses whichever instance it last holds.
     */
    public ProgressDialog Dialog;

    StoreUserDetails storage;

    /**
     * Read again inside the OK handler when the alert is dismissed, not captured when the response
     * arrives.
     */
    public String responseStatus;
    private String emailQuery;
    public List<String> responseMessage;

    /**
     * Server messages joined line by line, each followed by "\r\n".
     */
    String networkMessages = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Works on the action bar installed by setSupportActionBar just above, so it must come
        // after that call.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_go_back2);
        setTitle("");


        backToLogin = findViewById(R.id.back_to_login);

        // Starts LoginActivity without calling finish, so this screen stays on the back stack.
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(EmailActivity.this, LoginActivity.class);
                startActivity(newIntent);
            }
        });


        pageButton = findViewById(R.id.send_email);
        emailField = findViewById(R.id.email);


        disableButtonHelper = new DisableButtonHelper();
        // The watcher gets the same field and button as the one-off check below, so the button
        // state is set before any typing as well as after edits.
        emailField.addTextChangedListener(disableButtonHelper.watchFields(emailField, pageButton));

        disableButtonHelper.checkFieldsForEmptyValues(emailField, pageButton);


        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared on each press; otherwise messages from an earlier attempt would be
                // prepended to the new ones.
                networkMessages = "";

                verificationCodeRequest(emailField.getText().toString());

            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog still shows when OK finishes this screen.
        if (Dialog != null) {
            Dialog.dismiss();
        }
    }

    //method to show error
    public void showNotFoundDialogue(String message) {
        // Shows a long Toast on the application context rather than a dialog.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }


    //network method to make POST request using Retrofit
    public void verificationCodeRequest(String email) {

        Dialog = new ProgressDialog(this);
        Dialog.setMessage("Processing request...");
        // Not cancelable, so the user cannot dismiss the spinner while the request is in flight.
        Dialog.setCancelable(false);
        Dialog.show();

        VerificationClient verificationClient = retrofit.create(VerificationClient.class);


        Call<Payload> call = verificationClient.getVerificationCode(email);


        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, so the UI can be changed inside them.
        call.enqueue(new Callback<Payload>() {
            @Override
            public void onResponse(Call<Payload> call, Response<Payload> response) {
                // Dismissed first in both callbacks so the spinner goes away whatever the outcome.
                Dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseStatus = response.body().getStatus();

                        responseMessage = response.body().getMessage();


                        // For messages ["Code sent", "Check inbox"] this yields "Code
                        // sent\r\nCheck inbox\r\n".
                        for (String message : responseMessage) {
                            networkMessages += (message + "\r\n");
                        }

                        // Only "failed", in any letter case, leaves out the suffix; "success" or
                        // any other status gets a blank line plus " Click OK to proceed.".
                        String alertMessage = responseStatus.equalsIgnoreCase("failed") ? networkMessages :
                                networkMessages + "\r\n" + " Click OK to proceed.";


                        AlertDialog alertDialog = new AlertDialog.Builder(EmailActivity.this).create();
                        alertDialog.setTitle(responseStatus.toUpperCase());
                        alertDialog.setMessage(alertMessage);
                        // Touching outside no longer closes the alert, but Back can still cancel
                        // it, and then the OK handler does not run.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Any status other than "success" just closes the alert
                                        // and leaves the user on this screen.
                                        if (responseStatus.equalsIgnoreCase("success")) {

                                            Dialog.setMessage("Proceed to verify code...");
                                            Dialog.setCancelable(false);
                                            Dialog.show();

                                            // Reads the field's text as it is when OK is pressed.
                                            emailField = findViewById(R.id.email);

                                            //pass the email on to the code verification screen
                                            Intent intent = new Intent(EmailActivity.this, CodeActivity.class);
                                            intent.putExtra(EMAIL, emailField.getText().toString());

                                            startActivity(intent);

                                            // Removes this screen, so Back from CodeActivity skips
                                            // it.
                                            finish();
                                        }


                                    }
                                });

                        alertDialog.show();

                        //add messages to error field
                        if (responseStatus.equalsIgnoreCase("failed")) {
                            // Runs right after the alert is shown, so the field repeats the same
                            // joined messages as its error.
                            emailField.setError(networkMessages);
                        }

                    } else {
                        // An HTTP success with an empty body.
                        showNotFoundDialogue("could not communicate with server");
                    }


                } else {
                    // Any non-2xx HTTP status.
                    showNotFoundDialogue("Internet call was unsuccessful");
                }

            }

            @Override
            public void onFailure(Call<Payload> call, Throwable t) {
                Dialog.dismiss();
                showNotFoundDialogue("Internet call was unsuccessful");
            }
        });


    }


    //interface to post the email as a form field
    public interface VerificationClient {
        @FormUrlEncoded
        @POST("api/solrotix/verificationcode")
        Call<Payload> getVerificationCode(@Field("email") String email);
    }


    /**
     * Gson fills this from the JSON "result" object, reading the keys email and verification_code.
     */
    public class Result {

        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("verification_code")
        @Expose
        private String verificationCode;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }

    }


    /**
     * Top-level reply: the "status" string, the "message" array and the "result" object; message
     * stays null when the key is absent.
     */
    public class Payload {

        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private List<String> message = null;
        @SerializedName("result")
        @Expose
        private Result result;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<String> getMessage() {
            return message;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

    }


}
