/*
 * Receives ApiCall results: the request tag and body, or a failure message.
 */
package com.telvevan.camerablocker.retrofit;

public interface IApiCallback {

    void onSuccess(Object apiName, Object output);

    void onFailure(Object output);

}
