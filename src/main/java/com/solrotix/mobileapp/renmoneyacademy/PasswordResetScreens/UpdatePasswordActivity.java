/*
 * Sends a new password and its confirmation for a login to the reset endpoint and shows the
 * server's reply in an alert. The login is taken from the LOGIN intent extra when the button is
 * pressed. On a "success" status, pressing OK saves the login from the returned result through
 * StoreUserDetails, opens LoginActivity and finishes this screen. On "failed", the messages become
 * the error on the confirmation field. The Dialog field is shared by the request, the OK handler
 * and onDestroy.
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

public class UpdatePasswordActivity extends AppCompatActivity {

    /**
     * Created with the activity instance; doPasswordReset builds the UpdatePasswordClient from it
     * on each call.
     */
    Retrofit retrofit = RetrofitInstance.getRetrofitInstance();

    public static final String EMAIL = "EMAIL";
    /**
     * Intent extra key holding the account login; getStringExtra returns null when the starting
     * intent lacks it.
     */
    public static final String LOGIN= "LOGIN";


    Button pageButton;
    public EditText password;
    public EditText confirmPassword;
    DisableButtonHelper disableButtonHelper;

    /**
     * Replaced on each request; the OK handler reuses it for "Proceed to Login", and onDestroy
     * dismisses the last instance.
     */
    public ProgressDialog Dialog;

    StoreUserDetails storage;

    /**
     * Result of the latest response, kept for the OK handler, which saves its login.
     */
    public Result responseResult = null;
    public String responseStatus;

    public List<String> responseMessage;


    /**
     * Server messages joined line by line, each followed by "\r\n".
     */
    String networkMessages = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Needs the toolbar installed as the support action bar on the line before.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_go_back2);
        setTitle("");

        // Its only use in this class is saving the login after a successful reset.
        storage = new StoreUserDetails(getApplicationContext());



        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirm_password);

        pageButton = findViewById(R.id.update_password_button);


        disableButtonHelper = new DisableButtonHelper();
        // Each of the two watchers gets both fields and the button, so editing either field reruns
        // the same check; the call below applies it once before any typing.
        password.addTextChangedListener(disableButtonHelper.watchFields(password, confirmPassword, pageButton));

        confirmPassword.addTextChangedListener(disableButtonHelper.watchFields(password, confirmPassword, pageButton));

        disableButtonHelper.checkFieldsForEmptyValues(password, confirmPassword, pageButton);


        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //receive login passed with the intent
                Intent intent = getIntent();
                // Read at click time from the intent that started this screen.
                String login = intent.getStringExtra(LOGIN);


                // Cleared on each press so messages from a previous attempt are not repeated.
                networkMessages = "";

                // Both passwords go as typed; no comparison is made here, and the server's status
                // decides the outcome.
                doPasswordReset(login,password.getText().toString(),confirmPassword.getText().toString());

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

    public void doPasswordReset(String login, String password, String confirm_password) {

        Dialog = new ProgressDialog(this);
        Dialog.setMessage("Processing request...");
        // Not cancelable, so the spinner stays up until a callback dismisses it.
        Dialog.setCancelable(false);
        Dialog.show();

        UpdatePasswordClient updatePasswordClient = retrofit.create(UpdatePasswordClient.class);


        Call<Payload> call = updatePasswordClient.triggerPasswordReset(login, password, confirm_password);


        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread, so
        // they may touch views.
        call.enqueue(new Callback<Payload>() {
            @Override
            public void onResponse(Call<Payload> call, Response<Payload> response) {
                // Dismissed first in both callbacks so the spinner never outlasts the request.
                Dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseStatus = response.body().getStatus();

                        responseMessage = response.body().getMessage();

                        responseResult = response.body().getResult();


                        // For messages ["Password updated"] this gives "Password updated\r\n".
                        for (String message : responseMessage) {
                            networkMessages += (message + "\r\n");
                        }

                        // Only "failed", in any case, drops the " Click OK to proceed." suffix;
                        // every other status keeps it.
                        String alertMessage = responseStatus.equalsIgnoreCase("failed") ? networkMessages :
                                networkMessages + "\r\n" + " Click OK to proceed.";


                        AlertDialog alertDialog = new AlertDialog.Builder(UpdatePasswordActivity.this).create();
                        alertDialog.setTitle(responseStatus.toUpperCase());
                        alertDialog.setMessage(alertMessage);
                        // Back can still cancel the alert, in which case the OK handler does not
                        // run.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Statuses other than "success" only close the alert,
                                        // leaving the fields for another try.
                                        if (responseStatus.equalsIgnoreCase("success")) {
                                            //proceed to login
                                            Dialog.setMessage("Proceed to Login");
                                            Dialog.setCancelable(false);
                                            Dialog.show();

                                            Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
                                            //store Login
                                            storage.setSessionLogin(responseResult.getLogin());
                                            startActivity(intent);

                                            // Removes this screen so Back from LoginActivity does
                                            // not return to the reset form.
                                            finish();
                                        }


                                    }
                                });

                        alertDialog.show();

                        //add messages to error field
                        if (responseStatus.equalsIgnoreCase("failed")) {
                            // The error goes on the confirmation field and holds the same joined
                            // messages as the alert.
                            confirmPassword.setError(networkMessages);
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

    //interface to post the login and new passwords as form fields
    public interface UpdatePasswordClient {
        @FormUrlEncoded
        @POST("api/solrotix/doresetpassword")
        Call<Payload> triggerPasswordReset(@Field("login") String login,
                                           @Field("password") String password,
                                           @Field("confirm_password") String confirmPassword);
    }

    /**
     * Gson fills this from the "result" object using the keys email and login; of its getters,
     * this screen calls only getLogin.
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

        public void setEmail(String email) {
            this.email = email;
        }

        public String getLogin() {
            return login;
        }

    }


    /**
     * Top-level reply with the keys status, message and result; message stays null when the server
     * omits it.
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
