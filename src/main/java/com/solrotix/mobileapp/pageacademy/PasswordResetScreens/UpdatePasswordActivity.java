/*
 * Collects a new password twice and posts it, with the login taken from the launching intent, to a
 * form-encoded reset endpoint. The submit button is enabled or disabled by a helper that watches
 * both fields. The server's status and messages are shown in an alert. On a "success" status,
 * pressing OK stores the returned login as the session login, opens the login screen and finishes
 * this one. On "failed", the same messages also appear as an error on the confirm field. Payload
 * and Result are the Gson-mapped response body, and the progress dialog field is shared by the
 * request, the OK handler and onDestroy.
 */
package com.solrotix.mobileapp.pageacademy.PasswordResetScreens;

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
import com.solrotix.mobileapp.pageacademy.LoginScreen.LoginActivity;
import com.solrotix.mobileapp.pageacademy.R;
import com.solrotix.mobileapp.pageacademy.Utils.Helper.DisableButtonHelper;
import com.solrotix.mobileapp.pageacademy.Utils.Retrofit.RetrofitInstance;
import com.solrotix.mobileapp.renmoneyacademy.Utils.SharedPreferences.StoreUserDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class UpdatePasswordActivity extends AppCompatActivity{

    public EditText password, confirmPassword;
    /**
     * LOGIN is the intent extra key that the click handler reads on every press to get the account
     * being reset.
     */
    public static final String LOGIN = "LOGIN", EMAIL = "EMAIL";
    /**
     * Created anew for each request, reused by the OK handler to show "Proceed to Login", and
     * dismissed in onDestroy.
     */
    public ProgressDialog Dialog;
    public String responseStatus;
    public List<String> responseMessage;
    Retrofit retrofit = RetrofitInstance.getRetrofitInstance();
    public Result responseResult = null;
    /**
     * Accumulates the server's messages for one request; the click handler empties it first, so a
     * second attempt does not show the first attempt's messages again.
     */
    String networkMessages = "";
    StoreUserDetails storage;
    DisableButtonHelper disableButtonHelper;
    Button pageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_go_back2);
        setTitle("");
        storage = new StoreUserDetails(getApplicationContext());
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirm_password);
        pageButton = findViewById(R.id.update_password_button);
        disableButtonHelper = new DisableButtonHelper();

        // Both fields get watchers from the same helper, so editing either one re-evaluates the
        // button against both values.
        password.addTextChangedListener(disableButtonHelper.watchFields(password, confirmPassword, pageButton));
        confirmPassword.addTextChangedListener(disableButtonHelper.watchFields(password, confirmPassword, pageButton));
        // Watchers fire only on text changes, so this call sets the button's state for the
        // initial, untouched fields.
        disableButtonHelper.checkFieldsForEmptyValues(password, confirmPassword, pageButton);

        pageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String login = getIntent().getStringExtra(LOGIN);
                networkMessages = "";
                doPasswordReset(login, password.getText().toString(), confirmPassword.getText().toString());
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

    public void showNotFoundDialogue(String message){

        //show message
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void doPasswordReset(String login, String password, String confirm_password){

        //show a dialog
        Dialog = new ProgressDialog(this);
        Dialog.setMessage("Processing request...");
        Dialog.setCancelable(false);
        Dialog.show();

        //Do an asynchronous network call to the password reset endpoint
        UpdatePasswordClient updatePasswordClient = retrofit.create(UpdatePasswordClient.class);
        Call<Payload> call = updatePasswordClient.triggerPasswordReset(login, password, confirm_password);
        call.enqueue(new Callback<Payload>() {
            @Override
            public void onResponse(Call<Payload> call, Response<Payload> response) {

                // Dismissed before any branch runs, so the spinner is gone whether the body is
                // shown, missing or an error status came back.
                Dialog.dismiss();
                if(response.isSuccessful()){

                    if(response.body() != null){

                        responseStatus = response.body().getStatus();
                        responseMessage = response.body().getMessage();
                        responseResult = response.body().getResult();

                        // Each message is followed by CRLF, e.g. ["Passwords do not match", "Try
                        // again"] becomes "Passwords do not match\r\nTry again\r\n".
                        for (String aResponseMessage : responseMessage){
                            networkMessages += aResponseMessage + "\r\n";
                        }
                        String dialogMessage = "";
                        // Compared case-insensitively. Any status other than "failed" gets the OK
                        // prompt appended, but only "success" leads to navigation when OK is
                        // pressed.
                        if(responseStatus.equalsIgnoreCase("failed")){
                            dialogMessage = networkMessages;
                        }else{
                            dialogMessage = networkMessages + "\r\n Click OK to proceed.";
                        }

                        //Show the server's response messages
                        AlertDialog alertDialog = new AlertDialog.Builder(UpdatePasswordActivity.this).create();
                        // The title is the raw status upper-cased, e.g. "success" shows as
                        // "SUCCESS".
                        alertDialog.setTitle(responseStatus.toUpperCase());
                        alertDialog.setMessage(dialogMessage);
                        // Touching outside the alert does not close it, so by touch the user
                        // leaves through OK, which is where success navigation happens.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK",new DialogInterface.OnClickListener(){

                            public void onClick(DialogInterface dialog,int which){

                                dialog.dismiss();

                                // Proceed to login once the password reset succeeded
                                if(responseStatus.equalsIgnoreCase("success")){

                                    // The dismissed progress dialog is shown again while the login
                                    // screen starts; onDestroy dismisses it once finish() destroys
                                    // this activity.
                                    Dialog.setMessage("Proceed to Login");
                                    Dialog.setCancelable(false);
                                    Dialog.show();

                                    Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
                                    // The login comes from the response's result object, not from
                                    // the intent extra, so a success reply must carry a result.
                                    storage.setSessionLogin(responseResult.getLogin());
                                    startActivity(intent);
                                    UpdatePasswordActivity.this.finish();
                                }

                            }

                        });
                        alertDialog.show();

                        if(responseStatus.equalsIgnoreCase("failed")){
                            // The joined messages, with their trailing CRLFs, become the field
                            // error as well as the alert text.
                            confirmPassword.setError(networkMessages);
                        }

                    }else{
                        // The HTTP status was successful but Retrofit produced no body.
                        showNotFoundDialogue("could not communicate with server");
                    }
                }else {
                    // The server answered with a non-2xx status.
                    showNotFoundDialogue("Internet call was unsuccessful");
                }

            }

            @Override
            public void onFailure(Call<Payload> call, Throwable t) {
                // Reached when no usable response arrived, such as a network error or a body that
                // could not be converted.
                Dialog.dismiss();
                showNotFoundDialogue("Internet call was unsuccessful");
            }
        });


    }

    /**
     * Retrofit generates the implementation. The three values are sent as form fields named login,
     * password and confirm_password to a path relative to the RetrofitInstance base URL.
     */
    public interface UpdatePasswordClient{
        @FormUrlEncoded
        @POST("api/solrotix/doresetpassword")
        Call<Payload> triggerPasswordReset(@Field("login") String login, @Field("password") String password, @Field("confirm_password") String confirm_password);
    }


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

    /**
     * Account data in a reset reply; this screen reads only login from it.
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


}
