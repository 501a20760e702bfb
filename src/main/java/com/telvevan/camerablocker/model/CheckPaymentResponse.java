/*
 * Gson model for a payment check reply. It reads only the integer "type" field, and toString
 * prints it for logging.
 */
package com.telvevan.camerablocker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckPaymentResponse {


    @Expose
    @SerializedName("type")
    public int type;

    @Override
    public String toString() {
        return "CheckPaymentResponse{" +
                "type=" + type +
                '}';
    }
}
