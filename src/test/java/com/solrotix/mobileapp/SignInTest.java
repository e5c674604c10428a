package com.solrotix.mobileapp;

import static com.solrotix.mobileapp.Portal.alert;
import static com.solrotix.mobileapp.Portal.click;
import static com.solrotix.mobileapp.Portal.follow;
import static com.solrotix.mobileapp.Portal.pressOk;
import static com.solrotix.mobileapp.Portal.start;
import static com.solrotix.mobileapp.Portal.title;
import static com.solrotix.mobileapp.Portal.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solrotix.mobileapp.renmoneyacademy.LoginScreen.LoginActivity;
import com.solrotix.mobileapp.renmoneyacademy.R;
import com.solrotix.mobileapp.renmoneyacademy.UserProfileScreen.AccountActivity;
import com.solrotix.mobileapp.renmoneyacademy.Utils.SharedPreferences.StoreUserDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final StoreUserDetails storage = new StoreUserDetails(RuntimeEnvironment.getApplication());

    static <T extends Activity> T signIn(Class<T> screen, String login, String password) {
        T activity = start(screen, null);
        type(activity, R.id.login, login);
        type(activity, R.id.password, password);
        click(activity, R.id.sign_in_button);
        return activity;
    }

    static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    static void changePassword(Activity account, String current, String next) {
        type(account, R.id.currentPassword, current);
        type(account, R.id.newPassword, next);
        type(account, R.id.repeatPassword, next);
        click(account, R.id.update_profile_button);
    }

    /** The sign-in screen that the given one opened shows the kept login, and the password signs in. */
    static void signInAgain(Activity from, String login, String password) {
        assertEquals(login, new StoreUserDetails(from).getSessionLogin());
        LoginActivity again = follow(from, LoginActivity.class);
        assertEquals(login, text(again, R.id.login));
        type(again, R.id.password, password);
        click(again, R.id.sign_in_button);
        follow(again, AccountActivity.class);
    }

    @Test
    public void signInOpensTheAccountOfTheServersUser() {
        LoginActivity login = start(LoginActivity.class, null);
        View button = login.findViewById(R.id.sign_in_button);
        assertFalse(button.isEnabled());
        type(login, R.id.login, "adaeze");
        assertFalse(button.isEnabled());
        type(login, R.id.password, "secret1");
        click(login, R.id.sign_in_button);

        assertTrue(login.isFinishing());
        AccountActivity account = follow(login, AccountActivity.class);
        assertEquals("Okafor Adaeze", text(account, R.id.nameText));
        assertEquals("adaeze@example.com", text(account, R.id.emailText));
    }

    @Test
    public void aWrongPasswordFailsAndStoresNothing() {
        LoginActivity login = signIn(LoginActivity.class, "adaeze", "wrong");

        assertEquals("FAILED", title(alert()));
        assertTrue(shadowOf(alert()).getMessage().toString().contains("Wrong password"));
        assertNull(storage.getLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void changingThePasswordSignsOutAndTheNewOneSignsIn() {
        AccountActivity account = follow(signIn(LoginActivity.class, "tunde", "secret2"), AccountActivity.class);
        changePassword(account, "secret2", "n3w-tunde");
        assertEquals("SUCCESS", title(alert()));
        pressOk();

        assertNull(storage.getLogin());
        assertNull(storage.getApi_token());
        signInAgain(account, "tunde", "n3w-tunde");
    }

    @Test
    public void aWrongCurrentPasswordFailsAndStaysSignedIn() {
        AccountActivity account = follow(signIn(LoginActivity.class, "adaeze", "secret1"), AccountActivity.class);
        changePassword(account, "wrong", "other");
        assertEquals("FAILED", title(alert()));
        pressOk();

        assertFalse(account.isFinishing());
        assertEquals("adaeze", storage.getLogin());
    }

    @Test
    public void theAccountWithNoStoredUserSendsToSignIn() {
        AccountActivity account = start(AccountActivity.class, null);

        assertTrue(account.isFinishing());
        follow(account, LoginActivity.class);
    }

    @Test
    public void pageacademySignsInAndChangesThePassword() {
        com.solrotix.mobileapp.pageacademy.LoginScreen.LoginActivity login =
                signIn(com.solrotix.mobileapp.pageacademy.LoginScreen.LoginActivity.class, "kemi", "secret4");
        assertEquals(View.GONE, login.findViewById(R.id.forgot_password).getVisibility());
        Activity account = follow(login, com.solrotix.mobileapp.pageacademy.UserProfileScreen.AccountActivity.class);
        assertEquals("Adeyemi Kemi", text(account, R.id.nameText));

        changePassword(account, "secret4", "n3w-kemi");
        assertEquals("SUCCESS", title(alert()));
        pressOk();
        follow(account, com.solrotix.mobileapp.pageacademy.LoginScreen.LoginActivity.class);
        assertEquals("kemi", storage.getSessionLogin());
    }
}
