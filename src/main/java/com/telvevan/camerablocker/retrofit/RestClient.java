package com.telvevan.camerablocker.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.telvevan.camerablocker.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Client of the password service; replies are plain text read as String.
 */
public class RestClient {

    private static IRestInterfaces client;

    public static IRestInterfaces getClient() {
        if (client == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    // callers touch views: answers come on the main thread, as on Android
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            client = retrofit.create(IRestInterfaces.class);
        }
        return client;
    }
}
