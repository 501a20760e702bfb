/*
 * Gson model for a delivery reply with status, error_code mapped to code, and an error message.
 * @Expose keeps the fields when Gson excludes fields without @Expose, and toString prints all
 * three.
 */
package com.telvevan.camerablocker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveredResponse {


    @Expose
    @SerializedName("status")
    String status;

    @Expose
    @SerializedName("error_code")
    int code;

    @Expose
    @SerializedName("error")
    String error;

    @Override
    public String toString() {
        return "DeliveredResponse{" +
                "status='" + status + '\'' +
                ", code=" + code +
                ", error='" + error + '\'' +
                '}';
    }
}
