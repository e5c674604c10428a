/*
 * Persists signed-in user details as string values in a private SharedPreferences file and reads
 * them back. Each setter writes one key through the shared editor and commits at once, each getter
 * reads that key with null as the default for a missing value, and logoutClearStorage removes the
 * stored keys in one commit.
 */
package com.solrotix.mobileapp.renmoneyacademy.Utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class that stores user details
 */
public class StoreUserDetails {
    SharedPreferences pref;
    /**
     * One editor is created per instance and reused by every setter; since each setter commits
     * right away, no edit is left waiting for a later call.
     */
    SharedPreferences.Editor editor;

    public StoreUserDetails(Context context) {
        // Every instance opens the same "my_pref" file, so values written by one are read by all.
        pref = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

//    USER ID
    public void setId(String _id) {
        editor.putString("userID", _id);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded, a result this method discards.
        editor.commit();
    }

    public String getId() {
        // Returns null until setId has stored a value, and again after logoutClearStorage removes
        // it.
        return pref.getString("userID", null);
    }

//    LOGIN
    public void setLogin(String login) {
        editor.putString("login", login);
        editor.commit();
    }

    public void setSessionLogin(String sessionLogin) {
        editor.putString("session_login", sessionLogin);
        editor.commit();
    }

    public String getLogin() {
        return pref.getString("login", null);
    }

    public String getSessionLogin() {
        return pref.getString("session_login", null);
    }

//    JOB FAMILY ID
    public void setJob_family_ID(String job_family_ID) {
        editor.putString("job_family_ID", job_family_ID);
        editor.commit();
    }

    public String getJob_family_ID() {
        return pref.getString("job_family_ID", null);
    }

//    JOB ROLE ID
    public void setJob_role_ID(String job_role_ID) {
        editor.putString("job_role_ID", job_role_ID);
        editor.commit();
    }

    public String getJob_role_ID() {
        return pref.getString("job_role_ID", null);
    }

//    EMAIL
    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public String getEmail() {
        return pref.getString("email", null);
    }

//    NAME
    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public String getName() {
        return pref.getString("name", null);
    }

//    SURNAME
    public void setSurname(String surname) {
        editor.putString("surname", surname);
        editor.commit();
    }

    public String getSurname() {
        return pref.getString("surname", null);
    }

//    ACTIVE
    public void setActive(String active) {
        editor.putString("active", active);
        editor.commit();
    }

    public String getActive() {
        // The flag is kept as a string, so callers compare text rather than a boolean.
        return pref.getString("active", null);
    }

//    USER TYPE
    public void setUser_type(String user_type) {
        editor.putString("user_type", user_type);
        editor.commit();
    }

    public String getUser_type() {
        return pref.getString("user_type", null);
    }

//    API TOKEN
    public void setApi_token(String api_token) {
        editor.putString("api_token", api_token);
        editor.commit();
    }

    public String getApi_token() {
        return pref.getString("api_token", null);
    }


    public void logoutClearStorage() {
        // The removals are only queued on the editor and take effect at the single commit below,
        // so the keys disappear together.
        editor.remove("userID");
        // "session_login" is not among the removed keys, so getSessionLogin still returns its
        // value after this call.
        editor.remove("login");
        editor.remove("job_family_ID");
        editor.remove("job_role_ID");
        editor.remove("email");
        editor.remove("name");
        editor.remove("surname");
        editor.remove("active");
        editor.remove("user_type");
        editor.remove("api_token");
        editor.commit();
    }
}
