/*
 * Holds the four values Gson reads from a product JSON object, with read-only getters and a
 * `toString` that prints all of them.
 */
package com.telvevan.camerablocker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the product reply; price is 0 and the strings are null when their fields are
 * absent.
 */
public class GetProductResponse {


    @Expose
    @SerializedName("price")
    double price;

    @Expose
    @SerializedName("currency")
    String currency;

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("sku_id")
    String skuId;

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getSkuId() {
        return skuId;
    }

    @Override
    public String toString() {
        // Strings are quoted, so a missing name prints as name='null', and price prints as a
        // double, for example 1.99.
        return "GetProductResponse{" +
                "price=" + price +
                ", currency='" + currency + '\'' +
                ", name='" + name + '\'' +
                ", skuId='" + skuId + '\'' +
                '}';
    }
}
