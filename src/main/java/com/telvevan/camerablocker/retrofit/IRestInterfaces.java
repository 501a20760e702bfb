/*
 * Retrofit GET for the password endpoint; each map entry becomes a query parameter.
 */
package com.telvevan.camerablocker.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IRestInterfaces {
    @GET("/androidpassword/password.cshtml")
    Call<String> setSendPassword(@QueryMap Map<String, String> queryParams);
}
