/*
 * Shows the signed-in user's name and email and lets them change their password. onCreate reads
 * the stored session and wires the three password fields to DisableButtonHelper, so the update
 * button is enabled only when all three are filled. A click passes the values to
 * attemptPasswordUpdate, which posts them through PasswordClient, parses the reply into Result and
 * shows its messages in an alert. On a "success" status, pressing OK clears the stored user
 * details and opens LoginActivity. The Dialog field is shared by the request progress, the logout
 * progress and onDestroy.
 */
package com.solrotix.mobileapp.renmoneyacademy.UserProfileScreen;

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
import retrofit2.http.Query;

public class AccountActivity extends AppCompatActivity {
    DisableButtonHelper disableButtonHelper ;
    private TextView nameText, emailText;
    public EditText passwordField, newPasswordField, confirmPasswordField;
    Button updateProfileButton;
    StoreUserDetails storage;
    /**
     * Status and message lines from the latest reply are kept in fields because the alert's OK
     * listener reads updateStatus after onResponse has returned.
     */
    public String updateStatus;
    public List<String> updateMessage;
    /**
     * One progress dialog is reused: it is replaced on each update attempt, shown again with a
     * logout message after success, and dismissed in onDestroy.
     */
    public ProgressDialog Dialog;
    /**
     * Built once per activity instance during field initialisation, before onCreate runs.
     */
    Retrofit retrofit =  RetrofitInstance.getRetrofitInstance();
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

        // No stored login means there is no session, so the user is sent to the login screen and
        // this activity is finished.
        if (storage.getLogin() == null) {
            Intent loggedInIntent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(loggedInIntent);
            finish();
        }

        nameText = findViewById(R.id.nameText);
        emailText = findViewById(R.id.emailText);

        // Surname comes first, then the given name, with one space between, e.g. "Doe Jane".
        nameText.setText(storage.getSurname()+" "+storage.getName());
        emailText.setText(storage.getEmail());


        disableButtonHelper = new DisableButtonHelper();

        passwordField = findViewById(R.id.currentPassword);
        newPasswordField = findViewById(R.id.newPassword);
        confirmPasswordField = findViewById(R.id.repeatPassword);

        updateProfileButton = findViewById(R.id.update_profile_button);


        // Each field gets its own watcher over all three, so an edit in any one of them
        // re-evaluates the button against every field.
        passwordField.addTextChangedListener(disableButtonHelper.watchFields(passwordField, newPasswordField, confirmPasswordField, updateProfileButton));
        newPasswordField.addTextChangedListener(disableButtonHelper.watchFields(passwordField, newPasswordField, confirmPasswordField, updateProfileButton));
        confirmPasswordField.addTextChangedListener(disableButtonHelper.watchFields(passwordField, newPasswordField, confirmPasswordField, updateProfileButton));

        // Watchers fire only on edits, so this call sets the button's starting state; with all
        // fields empty it starts disabled.
        disableButtonHelper.checkFieldsForEmptyValues(passwordField, newPasswordField, confirmPasswordField, updateProfileButton);

        updateProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time, so the request carries whatever is in the fields
                // and storage at that moment; the confirm value is sent as typed and is not
                // compared here.
                String api_token = storage.getApi_token();
                String login = storage.getLogin();
                String password = passwordField.getText().toString();
                String new_password = newPasswordField.getText().toString();
                String confirm_password = confirmPasswordField.getText().toString();
                attemptPasswordUpdate(login,password,new_password,confirm_password,api_token);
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

    /**
     * Shows a long Toast, not a dialog.
     */
    public void showNotFoundDialogue(String message){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void attemptPasswordUpdate(final String login, final String password, final String new_password, final String confirm_password, final String api_token){
        // A new non-cancelable dialog blocks the screen until one of the callbacks dismisses it.
        Dialog = new ProgressDialog(this);
        Dialog.setMessage("Updating Password...");
        Dialog.setCancelable(false);
        Dialog.show();


        PasswordClient passwordClient = retrofit.create(PasswordClient.class);
        Call<Result> call = passwordClient.updatePassword(login, password, new_password, confirm_password, api_token);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Dialog.dismiss();
                if(response.isSuccessful()){
                    if(response.body() != null){
                        updateStatus = response.body().getStatus();
                        updateMessage = response.body().getMessage();
                        String message = "";

                        // Each message line ends with CRLF, e.g. ["Password changed"] becomes
                        // "Password changed\r\n".
                        for (String item : updateMessage) {
                            message += item + "\r\n";
                        }
                        // The re-login note is added for any status except "failed", compared
                        // case-insensitively.
                        if(!updateStatus.equalsIgnoreCase("failed")) {
                            message += "\r\n"+"You would be redirected to re-login with new password.";
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(AccountActivity.this ).create();
                        // The title is the raw status in upper case, e.g. "success" shows as
                        // "SUCCESS".
                        alertDialog.setTitle(updateStatus.toUpperCase() );
                        alertDialog.setMessage(message);
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Only a "success" status, in any case, logs out; any
                                        // other status just closes the alert and leaves the user
                                        // on this screen.
                                        if(updateStatus.equalsIgnoreCase("success")) {

                                            Dialog.setMessage("Logging you out...");
                                            Dialog.setCancelable(false);
                                            Dialog.show();

                                            // Stored details are cleared before LoginActivity
                                            // starts, and finish removes this screen from the back
                                            // stack.
                                            storage.logoutClearStorage();
                                            Intent intent = new Intent(AccountActivity.this,LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                        alertDialog.show();
                    }else{
                        // A 2xx reply with no body lands here.
                        showNotFoundDialogue("could not communicate with server");
                    }
                }else{
                    // Reached for any non-2xx HTTP status.
                    showNotFoundDialogue("Internet call was unsuccessful");
                }
            }
            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // Network or conversion error.
                Dialog.dismiss();
                showNotFoundDialogue("Internet call was unsuccessful");
            }
        });
    }
    public interface PasswordClient{
        /**
         * Login and the three passwords go as form fields in the POST body, while the API token
         * goes in the URL query string.
         */
        @FormUrlEncoded
        @POST("api/solrotix/updatepassword")
        Call<Result> updatePassword(@Field("login") String login, @Field("password") String password,
                                    @Field("new_password") String new_password, @Field("confirm_password") String confirm_password, @Query("api_token") String token);
    }
    /**
     * Gson fills this from the reply: the JSON key "status" is a string and "message" is an array
     * of strings.
     */
    public  class  Result{
        @SerializedName("status")
        @Expose
        private String status;

        public String getStatus(){
            return this.status;
        }

        @SerializedName("message")
        @Expose
        private List<String> message;

        public List<String> getMessage(){
            return this.message;
        }
    }
}
