/*
 * Builds one Retrofit proxy for PaymentwallInterface against the configured payment base URL the
 * first time it is asked for, then hands that same proxy to every later caller.
 */
package com.telvevan.camerablocker.retrofit;

import com.telvevan.camerablocker.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the payment service; bodies are JSON read and written by Gson.
 */
public class PaymentwallClient {

    private static PaymentwallInterface client;

    public static PaymentwallInterface getClient() {
        if (client == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.PAYMENTWALL_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // The proxy is kept in the static field, so the builder runs only once per process.
            client = retrofit.create(PaymentwallInterface.class);
        }
        return client;
    }
}
