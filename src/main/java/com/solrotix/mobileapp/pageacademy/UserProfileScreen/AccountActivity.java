/*
 * Lets a signed-in user change their password. onCreate shows the stored name and email and
 * enables the update button only while the current, new and confirm fields are all non-empty. A
 * click posts these values, with the stored login and API token, through Retrofit. The reply's
 * status and message lines appear in an alert, and a status of success clears the stored
 * credentials and opens the login screen. One progress dialog field serves both the request and
 * the logout step.
 */
package com.solrotix.mobileapp.pageacademy.UserProfileScreen;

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
import android.widget.TextView;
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
import retrofit2.http.Query;

public class AccountActivity extends AppCompatActivity {

    private TextView nameText;
    private TextView emailText;
    public EditText passwordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    Button updateProfileButton;
    DisableButtonHelper disableButtonHelper;
    public String updateStatus;
    public List<String> updateMessage;
    /**
     * Built once when the activity object is created; each attempt makes a fresh PasswordClient
     * from it.
     */
    Retrofit retrofit = RetrofitInstance.getRetrofitInstance();
    /**
     * Null until the first update attempt; after that it is shared by the request callbacks, the
     * logout step in the OK handler and onDestroy.
     */
    public ProgressDialog Dialog;
    StoreUserDetails storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_go_back2);
        setTitle("");

        storage = new StoreUserDetails(getApplicationContext());

        // With no stored login the login screen is opened and this one finished, but finish() does
        // not return, so the rest of onCreate still runs and the views are set up anyway.
        if(storage.getLogin()==null)
        {
            Intent loggedInIntent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(loggedInIntent);
            finish();

        }

        //set the name text and the email text to whatever is in storage
        nameText  = findViewById(R.id.nameText);
        emailText = findViewById(R.id.emailText);
        nameText.setText(storage.getSurname()+" "+ storage.getName());
        emailText.setText(storage.getEmail());

        //Declaration for disableButtonHelper
        disableButtonHelper = new DisableButtonHelper();

        passwordField = findViewById(R.id.currentPassword);
        newPasswordField = findViewById(R.id.newPassword);
        confirmPasswordField = findViewById(R.id.repeatPassword);

        //initialize the button
        updateProfileButton = findViewById(R.id.update_profile_button);

        //We watch the three fields and if all are filled, then we enable the button
        passwordField.addTextChangedListener(disableButtonHelper.watchFields(passwordField, newPasswordField, confirmPasswordField, updateProfileButton));
        // Each field gets its own watcher, but every watcher checks all three fields, so typing in
        // any one of them re-evaluates the button.
        newPasswordField.addTextChangedListener(disableButtonHelper.watchFields(passwordField, newPasswordField, confirmPasswordField, updateProfileButton));
        confirmPasswordField.addTextChangedListener(disableButtonHelper.watchFields(passwordField, newPasswordField, confirmPasswordField, updateProfileButton));

        // We check the three fields for values and then we enable the button
        disableButtonHelper.checkFieldsForEmptyValues(passwordField, newPasswordField, confirmPasswordField, updateProfileButton);


        updateProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when the button is pressed, so login and token come from storage
                // at that moment, not from when onCreate ran.
                String api_token = storage.getApi_token();
                String login = storage.getLogin();
                String password = passwordField.getText().toString();
                String new_password = newPasswordField.getText().toString();
                String confirm_password = confirmPasswordField.getText().toString();

                attemptPasswordUpdate(login, password, new_password, confirm_password, api_token);

            }
        });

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
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }


    /**
     * Returns at once after enqueueing; the outcome arrives later on Retrofit's callback, which
     * runs on the main thread on Android and so can touch views and dialogs.
     */
    public void attemptPasswordUpdate(String login, String password, String new_password, String confirm_password, String api_token){
        // showing progress dialog before making http call
        Dialog =new ProgressDialog(AccountActivity.this);
        Dialog.setMessage("Updating Password...");
        Dialog.setCancelable(false);
        Dialog.show();

        PasswordClient passwordClient = retrofit.create(PasswordClient.class);
        Call<Result> call = passwordClient.updatePassword(login, password, new_password, confirm_password, api_token);


        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, final Response<Result> response) {
                Dialog.dismiss();
                // Non-2xx HTTP codes end here with a toast; the error body is never read.
                if (!response.isSuccessful())
                {
                    showNotFoundDialogue("Internet call was unsuccessful");
                    return;
                }
                if(response.body()==null)
                {
                    showNotFoundDialogue("could not communicate with server");
                    return;
                }
                // Kept in fields because the OK handler below reads updateStatus after this
                // callback has returned.
                updateStatus = response.body().getStatus();
                updateMessage = response.body().getMessage();

                String messageString = "";
                // Each message line is followed by CRLF, e.g. ["a", "b"] becomes "a\r\nb\r\n".
                for(String m: updateMessage){
                    messageString = messageString + m + "\r\n";

                }

                // Any status other than "failed" in any letter case, e.g. "Success" or "pending",
                // gets the re-login note after a blank line.
                if (!updateStatus.equalsIgnoreCase("failed"))
                {
                    messageString = messageString + "\r\n" + "You would be redirected to re-login with new password.";

                }

                AlertDialog alertDialog = new AlertDialog.Builder(AccountActivity.this).create();
                alertDialog.setTitle(updateStatus.toUpperCase());
                alertDialog.setMessage(messageString);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only a status equal to "success", ignoring case, logs the user
                                // out; every other status just closes the alert.
                                if (updateStatus.equalsIgnoreCase("success"))
                                {
                                    // Reuses the dialog field set by the request above, so it is
                                    // non-null here.
                                    Dialog.setMessage("Logging you out...");
                                    Dialog.setCancelable(false);
                                    Dialog.show();

                                    //clear all stored credentials and then re direct to login
                                    storage.logoutClearStorage();

                                    // Started after storage is cleared; finish() then removes this
                                    // screen so Back does not return to it.
                                    Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                alertDialog.show();



            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // Called for network errors or a reply that cannot be converted to Result; it
                // shows the same toast as a non-2xx reply.
                Dialog.dismiss();
                showNotFoundDialogue("Internet call was unsuccessful");
            }
        });


    }

    /**
     * Retrofit implements this as a form-encoded POST: login and the three password values go in
     * the request body, and the API token is sent as a query parameter on the URL.
     */
    public interface PasswordClient{

        @FormUrlEncoded
        @POST("api/solrotix/updatepassword")
        Call<Result> updatePassword(@Field("login")String login,
                                     @Field("password")String password,
                                     @Field("new_password")String new_password,
                                     @Field("confirm_password")String confirm_password,
                                     @Query("api_token")String api_token);
    }

    /**
     * Gson fills the private fields by their JSON names: status as a string and message as an
     * array of strings.
     */
    public class Result{
        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("message")
        @Expose
        private List<String> message;

        public String getStatus(){
            return status;
        }

        public List<String> getMessage(){
            return message;
        }
    }


}
