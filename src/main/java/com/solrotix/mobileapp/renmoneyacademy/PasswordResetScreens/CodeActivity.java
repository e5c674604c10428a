/*
 * Verifies the reset code for the email that EmailActivity passed in the intent. A tap on verify
 * calls verifyCodeRequest, which posts the email and code. Its callback stores the reply's status
 * and result in fields, joins the messages into networkMessages and shows them in an alert. The
 * alert's OK handler reads those fields later, at tap time, to decide whether to go on. A "failed"
 * status also puts the messages on the code field as an error.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.Utils.Helper.DisableButtonHelper;
import com.solrotix.mobileapp.renmoneyacademy.Utils.Retrofit.RetrofitInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Second password-reset step. It posts the email from the intent with the code the user typed and,
 * when the reply status is "success" and the user presses OK, opens UpdatePasswordActivity with the
 * login the server returned and closes this screen.
 */
public class CodeActivity extends AppCompatActivity {

    Retrofit retrofit = RetrofitInstance.getRetrofitInstance();

    public EditText codeField;
    Button pageButton;
    DisableButtonHelper disableButtonHelper;
    public ProgressDialog Dialog;

    /**
     * Fields rather than locals because the alert's OK handler reads them after onResponse
     * returns; each reply overwrites them.
     */
    public String responseStatus;
    public Result responseResult = null;

    /**
     * Reset before each request so one alert shows only that reply's messages.
     */
    String networkMessages = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_go_back2);
        setTitle("");

        codeField = findViewById(R.id.code);
        pageButton = findViewById(R.id.verify_code);

        disableButtonHelper = new DisableButtonHelper();
        // The verify button is enabled only while the code field holds text; the next call sets
        // its state before any edit.
        codeField.addTextChangedListener(disableButtonHelper.watchFields(codeField, pageButton));
        disableButtonHelper.checkFieldsForEmptyValues(codeField, pageButton);

        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkMessages = "";
                // The email is read from the intent on each tap; it is null if the screen was
                // started without the EMAIL extra.
                verifyCodeRequest(getIntent().getStringExtra(EmailActivity.EMAIL), codeField.getText().toString());
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //method to show error
    public void showNotFoundDialogue(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void verifyCodeRequest(String email, String code) {

        // A new non-cancelable progress dialog per request; both callbacks dismiss it first.
        Dialog = new ProgressDialog(this);
        Dialog.setMessage("Processing request...");
        Dialog.setCancelable(false);
        Dialog.show();

        VerifyCodeClient verifyCodeClient = retrofit.create(VerifyCodeClient.class);

        Call<Payload> call = verifyCodeClient.verifyCode(email, code);

        call.enqueue(new Callback<Payload>() {
            @Override
            public void onResponse(Call<Payload> call, Response<Payload> response) {
                Dialog.dismiss();
                // Non-2xx HTTP codes and empty bodies each end in a toast; only a parsed reply
                // reaches the alert.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseStatus = response.body().getStatus();
                        responseResult = response.body().getResult();

                        // Appends to networkMessages, which the tap handler emptied, each line
                        // ending in CRLF.
                        for (String message : response.body().getMessage()) {
                            networkMessages += (message + "\r\n");
                        }

                        // On "failed" the alert shows only the messages; any other status adds a
                        // line asking for OK. For example, ["Code verified"] gives "Code
                        // verified", a blank line, then " Click OK to proceed.".
                        String alertMessage = responseStatus.equalsIgnoreCase("failed") ? networkMessages :
                                networkMessages + "\r\n" + " Click OK to proceed.";

                        AlertDialog alertDialog = new AlertDialog.Builder(CodeActivity.this).create();
                        alertDialog.setTitle(responseStatus.toUpperCase());
                        alertDialog.setMessage(alertMessage);
                        // Touches outside the alert don't close it; OK is what runs the handler
                        // that moves on.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Compared case-insensitively; on any other status OK only
                                        // closes the alert and the user can retype the code.
                                        if (responseStatus.equalsIgnoreCase("success")) {
                                            //pass the login on to the new password screen
                                            Intent intent = new Intent(CodeActivity.this, UpdatePasswordActivity.class);
                                            // Login and email both come from the reply's result,
                                            // not from this screen's intent.
                                            intent.putExtra(UpdatePasswordActivity.LOGIN, responseResult.getLogin());
                                            intent.putExtra(UpdatePasswordActivity.EMAIL, responseResult.getEmail());
                                            startActivity(intent);
                                            // Finished so back from the new-password screen
                                            // doesn't return to a used code.
                                            finish();
                                        }
                                    }
                                });

                        alertDialog.show();

                        if (responseStatus.equalsIgnoreCase("failed")) {
                            // Set after the alert is shown; the same messages stay on the field
                            // once the alert is closed.
                            codeField.setError(networkMessages);
                        }

                    } else {
                        showNotFoundDialogue("could not communicate with server");
                    }
                } else {
                    showNotFoundDialogue("Internet call was unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<Payload> call, Throwable t) {
                // Reached when no HTTP reply arrived or the body could not be converted.
                Dialog.dismiss();
                showNotFoundDialogue("Internet call was unsuccessful");
            }
        });
    }

    //interface to post the email and the code as form fields
    public interface VerifyCodeClient {
        @FormUrlEncoded
        @POST("api/solrotix/verifycode")
        Call<Payload> verifyCode(@Field("email") String email, @Field("verification_code") String verificationCode);
    }

    /**
     * Gson model of the reply's "result" object: the user whose code was verified.
     */
    public class Result {

        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("login")
        @Expose
        private String login;

        public String getEmail() {
            return email;
        }

        public String getLogin() {
            return login;
        }
    }

    /**
     * Gson model of the reply: a status string, a list of message lines and a result object.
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

        public List<String> getMessage() {
            return message;
        }

        public Result getResult() {
            return result;
        }
    }
}
