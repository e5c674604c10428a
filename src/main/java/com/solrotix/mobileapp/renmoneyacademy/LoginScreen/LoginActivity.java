/*
 * Signs a user in against the portal and hands off to the account screen. onCreate finds the
 * views, prefills the last login, lets watchFields gate the sign-in button and wires the two
 * buttons. A tap on sign-in calls loginRequest, which posts the form through Retrofit and handles
 * the reply in its callback. The views, the progress dialog and storage are fields because that
 * callback reads them after onCreate has returned. The retrofit and accountActivity fields and the
 * watchFields hook are what a subclass can replace.
 */
package com.solrotix.mobileapp.renmoneyacademy.LoginScreen;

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
import com.solrotix.mobileapp.renmoneyacademy.PasswordResetScreens.EmailActivity;
import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.UserProfileScreen.AccountActivity;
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

/**
 * The launcher. It posts the login and password; on "success" it stores the user from the reply and
 * opens AccountActivity, on "failed" it shows the server's messages and stays.
 */
public class LoginActivity extends AppCompatActivity {

    // Protected, like the hooks below, for the other branding's sign-in screen.
    protected Retrofit retrofit = RetrofitInstance.getRetrofitInstance();
    /**
     * The screen started after a successful sign-in. Field initializers run before a subclass's
     * instance initializer, so a subclass that assigns this there overrides it before onCreate
     * runs.
     */
    protected Class<?> accountActivity = AccountActivity.class;

    public EditText loginField, passwordField;
    protected Button pageButton, forgotPassword;
    public ProgressDialog Dialog;

    StoreUserDetails storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        // Built before the login field is filled, since that text comes from it.
        storage = new StoreUserDetails(getApplicationContext());

        loginField = findViewById(R.id.login);
        passwordField = findViewById(R.id.password);
        pageButton = findViewById(R.id.sign_in_button);
        forgotPassword = findViewById(R.id.forgot_password);

        // The last login that signed in or reset its password; it stays across logout.
        loginField.setText(storage.getSessionLogin());

        // Called after the views are found and the saved login is set, so the first empty-field
        // check already sees a prefilled login.
        watchFields();

        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginRequest(loginField.getText().toString(), passwordField.getText().toString());
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, EmailActivity.class));
            }
        });
    }

    // The sign-in button is enabled only while both fields hold text, from the first frame on.
    protected void watchFields() {
        DisableButtonHelper disableButtonHelper = new DisableButtonHelper();
        loginField.addTextChangedListener(disableButtonHelper.watchFields(loginField, passwordField, pageButton));
        passwordField.addTextChangedListener(disableButtonHelper.watchFields(loginField, passwordField, pageButton));
        // Text watchers fire only on edits, so this call sets the button's state for the text
        // already present.
        disableButtonHelper.checkFieldsForEmptyValues(loginField, passwordField, pageButton);
    }

    //method to show error
    public void showNotFoundDialogue(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void loginRequest(String login, String password) {

        // Not cancelable: it stays up until one of the callbacks below dismisses it.
        Dialog = new ProgressDialog(this);
        Dialog.setMessage("Signing in...");
        Dialog.setCancelable(false);
        Dialog.show();

        // Retrofit builds an implementation of LoginClient from its annotations; the form posts to
        // api/solrotix/login under the shared base URL.
        LoginClient loginClient = retrofit.create(LoginClient.class);

        Call<Payload> call = loginClient.login(login, password);

        call.enqueue(new Callback<Payload>() {
            @Override
            public void onResponse(Call<Payload> call, Response<Payload> response) {
                // Dismissed first so the spinner closes whichever branch follows.
                Dialog.dismiss();
                // The branches are checked in this order: a non-2xx HTTP code, an empty body, a
                // "success" status in any letter case, then any other status. That last case is
                // shown as the server's message list.
                if (!response.isSuccessful()) {
                    showNotFoundDialogue("Internet call was unsuccessful");
                } else if (response.body() == null) {
                    showNotFoundDialogue("could not communicate with server");
                } else if (response.body().getStatus().equalsIgnoreCase("success")) {
                    Result user = response.body().getResult();
                    storage.setId(user.id);
                    storage.setLogin(user.login);
                    // The session login is kept apart from the other details; onCreate prefills
                    // the login field from it on the next visit.
                    storage.setSessionLogin(user.login);
                    storage.setJob_family_ID(user.jobFamilyId);
                    storage.setJob_role_ID(user.jobRoleId);
                    storage.setEmail(user.email);
                    storage.setName(user.name);
                    storage.setSurname(user.surname);
                    storage.setActive(user.active);
                    storage.setUser_type(user.userType);
                    storage.setApi_token(user.apiToken);

                    startActivity(new Intent(LoginActivity.this, accountActivity));
                    // Finishing removes the sign-in screen from the back stack, so back from the
                    // account screen doesn't return here.
                    finish();
                } else {
                    String networkMessages = "";
                    // Each message ends in CRLF, so ["Wrong password", "Try again"] becomes two
                    // lines in the alert.
                    for (String message : response.body().getMessage()) {
                        networkMessages += (message + "\r\n");
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                    // The status in capitals is the title, so "failed" shows as "FAILED".
                    alertDialog.setTitle(response.body().getStatus().toUpperCase());
                    alertDialog.setMessage(networkMessages);
                    // With a null listener, OK only closes the alert and the user stays on this
                    // screen.
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (DialogInterface.OnClickListener) null);
                    alertDialog.show();
                }
            }

            @Override
            public void onFailure(Call<Payload> call, Throwable t) {
                // Reached when no HTTP reply came back or the body could not be converted; the
                // user sees the same toast as for an HTTP error.
                Dialog.dismiss();
                showNotFoundDialogue("Internet call was unsuccessful");
            }
        });
    }

    //interface to post the login and password as form fields
    public interface LoginClient {
        @FormUrlEncoded
        @POST("api/solrotix/login")
        Call<Payload> login(@Field("login") String login, @Field("password") String password);
    }

    /**
     * Gson model of the signed-in user: the fields StoreUserDetails keeps.
     */
    public class Result {
        /**
         * Gson fills these from the snake_case keys named in each annotation; they are
         * package-private so the callback above reads them directly.
         */
        @SerializedName("id") @Expose String id;
        @SerializedName("login") @Expose String login;
        @SerializedName("job_family_ID") @Expose String jobFamilyId;
        @SerializedName("job_role_ID") @Expose String jobRoleId;
        @SerializedName("email") @Expose String email;
        @SerializedName("name") @Expose String name;
        @SerializedName("surname") @Expose String surname;
        @SerializedName("active") @Expose String active;
        @SerializedName("user_type") @Expose String userType;
        @SerializedName("api_token") @Expose String apiToken;
    }

    /**
     * Gson model of the reply: a status string, a list of message lines and the user.
     */
    public class Payload {
        /**
         * Private with getters, unlike Result; a key absent from the reply leaves its field null.
         */
        @SerializedName("status") @Expose private String status;
        @SerializedName("message") @Expose private List<String> message;
        @SerializedName("result") @Expose private Result result;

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
