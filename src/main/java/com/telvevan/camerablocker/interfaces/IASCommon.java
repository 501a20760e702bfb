/*
 * Callback with one method that receives an item together with its response object.
 */
package com.telvevan.camerablocker.interfaces;

public interface IASCommon {

    void onResponse(Object item,Object response);
}
