package com.solrotix.mobileapp.pageacademy.LoginScreen;

import android.os.Bundle;
import android.view.View;

import com.solrotix.mobileapp.pageacademy.UserProfileScreen.AccountActivity;
import com.solrotix.mobileapp.pageacademy.Utils.Helper.DisableButtonHelper;
import com.solrotix.mobileapp.pageacademy.Utils.Retrofit.RetrofitInstance;

/**
 * This branding's launcher: renmoneyacademy's sign-in screen with this branding's portal, button
 * colours and account screen. This branding has no password reset, so its button is hidden.
 */
public class LoginActivity extends com.solrotix.mobileapp.renmoneyacademy.LoginScreen.LoginActivity {

    {
        retrofit = RetrofitInstance.getRetrofitInstance();
        accountActivity = AccountActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forgotPassword.setVisibility(View.GONE);
    }

    @Override
    protected void watchFields() {
        DisableButtonHelper disableButtonHelper = new DisableButtonHelper();
        loginField.addTextChangedListener(disableButtonHelper.watchFields(loginField, passwordField, pageButton));
        passwordField.addTextChangedListener(disableButtonHelper.watchFields(loginField, passwordField, pageButton));
        disableButtonHelper.checkFieldsForEmptyValues(loginField, passwordField, pageButton);
    }
}
