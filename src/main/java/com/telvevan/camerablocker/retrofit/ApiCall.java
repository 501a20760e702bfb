/*
 * Wraps the password endpoint in a lazily created singleton: getInstance builds the shared
 * Retrofit service from RestClient on first use, and setSendPassword sends the request
 * asynchronously and reports the result to an IApiCallback.
 */
package com.telvevan.camerablocker.retrofit;

import com.telvevan.camerablocker.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCall<Req,Res> {

    private static ApiCall apiCall;
    private static IRestInterfaces service;

    private ApiCall() {
        // empty
    }

    public static ApiCall getInstance() {
        if(apiCall == null) {
            apiCall  = new ApiCall();
            service  = RestClient.getClient();
        }
        return apiCall;
    }

    /**
     * Retrofit calls onResponse for any HTTP status, so onSuccess gets the api tag and the body,
     * which is null for non-2xx replies; onFailure gets only the exception message.
     */
    public void setSendPassword (Map<String, String> queryParams, String api, final IApiCallback iApiCallback) {
        Call<String> call = service.setSendPassword(queryParams);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                iApiCallback.onFailure(t.getMessage());
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.d("MainActivity", "Status Code = " + response.code());
                iApiCallback.onSuccess(api, response.body());
            }
        });
    }

}
