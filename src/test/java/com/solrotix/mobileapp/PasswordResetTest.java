/*
 * Robolectric tests of password reset for both brandings, driven through the Portal helpers. The
 * main case walks the whole chain: sign-in screen, EmailActivity, CodeActivity,
 * UpdatePasswordActivity, then a sign-in with the new password. Each step ends in an alert titled
 * from the reply's status, and pressOk moves on. The other cases check that an unknown email, a
 * wrong code and mismatched passwords each fail with a message on the right field. They also cover
 * pageacademy's update screen on success and offline.
 */
package com.solrotix.mobileapp;

import static com.solrotix.mobileapp.Portal.alert;
import static com.solrotix.mobileapp.Portal.click;
import static com.solrotix.mobileapp.Portal.emailedCode;
import static com.solrotix.mobileapp.Portal.follow;
import static com.solrotix.mobileapp.Portal.offline;
import static com.solrotix.mobileapp.Portal.pressOk;
import static com.solrotix.mobileapp.Portal.start;
import static com.solrotix.mobileapp.Portal.title;
import static com.solrotix.mobileapp.Portal.type;
import static com.solrotix.mobileapp.Portal.verifiedReset;
import static com.solrotix.mobileapp.SignInTest.signInAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solrotix.mobileapp.renmoneyacademy.LoginScreen.LoginActivity;
import com.solrotix.mobileapp.renmoneyacademy.PasswordResetScreens.CodeActivity;
import com.solrotix.mobileapp.renmoneyacademy.PasswordResetScreens.EmailActivity;
import com.solrotix.mobileapp.renmoneyacademy.PasswordResetScreens.UpdatePasswordActivity;
import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.Utils.SharedPreferences.StoreUserDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * Built from the application, as LoginActivity builds its own, to read what the screens
     * stored.
     */
    private final StoreUserDetails storage = new StoreUserDetails(RuntimeEnvironment.getApplication());

    private static String error(Activity activity, int field) {
        // String.valueOf turns an unset error into "null", so the contains checks fail instead of
        // throwing.
        return String.valueOf(((EditText) activity.findViewById(field)).getError());
    }

    private static Intent withExtra(String name, String value) {
        return new Intent().putExtra(name, value);
    }

    @Test
    public void theEmailedCodeLetsTheUserSetANewPasswordThatSignsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forgot_password);
        EmailActivity email = follow(login, EmailActivity.class);
        type(email, R.id.email, "mira@example.com");
        // emailedCode runs the send click and returns the code to type on the next screen.
        String code = emailedCode(() -> click(email, R.id.send_email));
        assertEquals("SUCCESS", title(alert()));
        pressOk();

        CodeActivity codeScreen = follow(email, CodeActivity.class);
        // CodeActivity must receive the address typed on EmailActivity under the EMAIL key.
        assertEquals("mira@example.com", codeScreen.getIntent().getStringExtra(EmailActivity.EMAIL));
        type(codeScreen, R.id.code, code);
        click(codeScreen, R.id.verify_code);
        assertEquals("SUCCESS", title(alert()));
        pressOk();

        UpdatePasswordActivity update = follow(codeScreen, UpdatePasswordActivity.class);
        // The login comes from the verify reply, which CodeActivity passes on as the LOGIN extra.
        assertEquals("mira", update.getIntent().getStringExtra(UpdatePasswordActivity.LOGIN));
        type(update, R.id.password, "n3w-mira");
        type(update, R.id.confirm_password, "n3w-mira");
        click(update, R.id.update_password_button);
        assertEquals("SUCCESS", title(alert()));
        pressOk();

        // The reset only counts if the new password signs in.
        signInAgain(update, "mira", "n3w-mira");
    }

    @Test
    public void anUnknownEmailFailsOnTheEmailField() {
        EmailActivity email = start(EmailActivity.class, null);
        type(email, R.id.email, "nobody@example.com");
        click(email, R.id.send_email);

        assertEquals("FAILED", title(alert()));
        // The failure appears both as the alert title and as an error on the email field.
        assertTrue(error(email, R.id.email).contains("No user has this email"));
    }

    @Test
    public void aWrongCodeFails() {
        CodeActivity code = start(CodeActivity.class, withExtra(EmailActivity.EMAIL, "tunde@example.com"));
        type(code, R.id.code, "not-the-code");
        click(code, R.id.verify_code);

        assertEquals("FAILED", title(alert()));
        // OK on a failed reply only closes the alert; no activity may be started.
        pressOk();
        assertTrue(error(code, R.id.code).contains("Wrong verification code"));
        assertNull(org.robolectric.Shadows.shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void twoDifferentNewPasswordsFailOnTheConfirmField() {
        // Puts the account through a verified code first, so only the mismatch can make the update
        // fail.
        verifiedReset("adaeze@example.com");
        UpdatePasswordActivity update = start(UpdatePasswordActivity.class,
                withExtra(UpdatePasswordActivity.LOGIN, "adaeze"));
        type(update, R.id.password, "one");
        type(update, R.id.confirm_password, "two");
        click(update, R.id.update_password_button);

        assertEquals("FAILED", title(alert()));
        // The mismatch is reported on the confirm field, not the first password field.
        assertTrue(error(update, R.id.confirm_password).contains("do not match"));
    }

    @Test
    public void pageacademySetsTheNewPasswordAfterAVerifiedCode() {
        verifiedReset("femi@example.com");
        Activity update = start(com.solrotix.mobileapp.pageacademy.PasswordResetScreens.UpdatePasswordActivity.class,
                withExtra(UpdatePasswordActivity.LOGIN, "femi"));
        type(update, R.id.password, "n3w-femi");
        type(update, R.id.confirm_password, "n3w-femi");
        click(update, R.id.update_password_button);
        assertEquals("SUCCESS", title(alert()));
        pressOk();

        // After OK, the session login is this account's, and the next screen is pageacademy's
        // sign-in screen.
        assertEquals("femi", storage.getSessionLogin());
        follow(update, com.solrotix.mobileapp.pageacademy.LoginScreen.LoginActivity.class);
    }

    @Test
    public void pageacademySaysWhenTheNewPasswordCantReachThePortal() {
        Activity update = start(com.solrotix.mobileapp.pageacademy.PasswordResetScreens.UpdatePasswordActivity.class,
                withExtra(UpdatePasswordActivity.LOGIN, "femi"));
        type(update, R.id.password, "n3w-femi");
        type(update, R.id.confirm_password, "n3w-femi");
        // Only the update click runs offline; the typing before it doesn't need the portal.
        offline(() -> click(update, R.id.update_password_button));

        // Shown as a toast, not an alert.
        assertEquals("Internet call was unsuccessful", ShadowToast.getTextOfLatestToast());
    }
}
