/*
 * Retrofit declarations for the payment server: product lookup, payment check by user id,
 * user-data upload and delivery status. The paths have no leading slash, so they resolve relative
 * to the base URL of the Retrofit instance that creates this interface.
 */
package com.telvevan.camerablocker.retrofit;

import com.telvevan.camerablocker.model.CheckPaymentResponse;
import com.telvevan.camerablocker.model.DeliveredResponse;
import com.telvevan.camerablocker.model.GetProductResponse;
import com.telvevan.camerablocker.model.UserDataBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PaymentwallInterface {

    @GET("getproduct/")
    Call<GetProductResponse> getProduct();

    @GET("checkpayment")
    Call<CheckPaymentResponse> checkPaymentForUser(@Query("id") String userId);

    /**
     * The converter of that Retrofit instance serializes the body object into the POST body.
     */
    @POST("userinfo/")
    Call<DeliveredResponse> sendUserDataToServer(@Body UserDataBody userDataBody);

    @GET("delivered/")
    Call<DeliveredResponse> deliveredState(@Query("id") String userId);

}
