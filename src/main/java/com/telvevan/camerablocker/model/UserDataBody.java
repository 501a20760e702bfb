/*
 * Gson request body holding email, phone and userId under the same JSON keys. All three are set
 * once through the constructor.
 */
package com.telvevan.camerablocker.model;

import com.google.gson.annotations.SerializedName;

public class UserDataBody {



    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    @SerializedName("userId")
    String userId;

    public UserDataBody(String email, String phone, String userId)
    {
        this.email=email;
        this.phone=phone;
        this.userId=userId;
    }

}
