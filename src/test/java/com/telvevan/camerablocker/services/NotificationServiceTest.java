/*
 * Drives the notification listener through one full lifecycle by hand. It then checks, through
 * Robolectric's captured log, that each callback writes its message under the
 * "NotificationChanged" tag once and in call order.
 */
package com.telvevan.camerablocker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.telvevan.camerablocker.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class NotificationServiceTest extends AppTestBase {

    @Test
    public void logsItsEvents() {
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setClass(app, NotificationService.class);
        // create() runs onCreate, which gives the first expected message; onBind is called
        // separately with the same intent and must return a binder.
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class, bind).create();
        assertNotNull(controller.get().onBind(bind));
        NotificationService service = controller.get();
        service.onListenerConnected();
        // A notification from another package, with id 1 and posting time 1000, is enough here,
        // since only the log line of each callback is checked.
        StatusBarNotification sbn = new StatusBarNotification("other.app", "other.app", 1, null, 1000, 0,
                new Notification(), Process.myUserHandle(), null, 0L);
        service.onNotificationPosted(sbn);
        service.onNotificationRemoved(sbn);
        service.onListenerDisconnected();

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationChanged")) {
            messages.add(item.msg);
        }
        // The list must match exactly, so an extra message under this tag, a missing one or a
        // changed order fails the test.
        assertEquals(List.of("onCreate", "Bind called", "onListenerConnected Changed", "onNotificationPosted",
                "Notification was removed", "onListenerDisconnected Changed"), messages);
    }
}
