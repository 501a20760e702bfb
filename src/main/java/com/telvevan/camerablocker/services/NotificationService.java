/*
 * Notification listener whose callbacks log service lifecycle, listener connection, posted and
 * removed notifications and configuration changes under the NotificationChanged tag, then defer to
 * the base class where it has an implementation. onCreate keeps the application context in a
 * field.
 */
package com.telvevan.camerablocker.services;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationService extends NotificationListenerService {
    Context context;

    @Override
    public void onListenerDisconnected() {
        Log.d("NotificationChanged","onListenerDisconnected Changed");
        super.onListenerDisconnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("NotificationChanged","onCreate");
        // The application context outlives the service, so this field does not hold a reference
        // tied to this service instance.
        context = getApplicationContext();
    }

    @Override
    public void onListenerConnected() {
        Log.d("NotificationChanged","onListenerConnected Changed");
        // The system calls this once the listener is connected; calls such as
        // getActiveNotifications work only between this callback and onListenerDisconnected.
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d("NotificationChanged","onNotificationPosted");
        // Reads the package that posted the notification and the notification's extras bundle.
        String pack = sbn.getPackageName();
        Bundle extras = sbn.getNotification().extras;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("NotificationChanged","Notification was removed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("NotificationChanged","Configuration Changed");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("NotificationChanged","Bind called");

        // The binder returned by the superclass is the one the system binds to as a notification
        // listener; returning anything else would stop the listener callbacks.
        return super.onBind(intent);
    }
}
