package com.solrotix.mobileapp.pageacademy.Utils.Retrofit;

import com.solrotix.mobileapp.pageacademy.ScormScreen.ScormFragment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit that every screen shares: it talks to the branding's portal and reads its replies
 * with Gson.
 */
public class RetrofitInstance {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ScormFragment.LMS_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
