/*
 * Gives bound clients the service through a weak reference; getService returns null before onBind
 * runs or after the service is garbage-collected.
 */
package com.telvevan.camerablocker.services;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class CameraDisableServiceBinder extends Binder {

    private WeakReference<CameraDisableService> weakService;

    public CameraDisableService getService() {
        return weakService == null ? null : weakService.get();
    }

    public void onBind(CameraDisableService service) {
        weakService = new WeakReference<>(service);
    }
}
