/*
 * Draws each home-screen widget instance with a camera icon that reflects the saved blocking
 * state, and wires up its two buttons. The state comes from StateFile.txt when that file exists;
 * otherwise the icon falls back to the enable image. The first button opens
 * TransparentWidgetActivity and the second opens LaunchUseCamServiceActivity. Each goes through an
 * immutable PendingIntent with its own request code. The same views are rebuilt and pushed for
 * every widget id passed in.
 */
package com.telvevan.camerablocker;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.ui.activity.TransparentWidgetActivity;
import com.telvevan.camerablocker.utils.FileUtils;

import java.io.File;

public class CameraWidgetProvider extends AppWidgetProvider {
    private static final int FIRST_BUTTON_REQUEST_CODE = 23;
    private static final int SECOND_BUTTON_REQUEST_CODE = 27;
    /**
     * Static array shared across updates; it is overwritten with the file's contents on each
     * update where StateFile.txt exists.
     */
    static String[] appState = new String[16];

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            File stateFile = context.getFileStreamPath("StateFile.txt");
            if (stateFile.exists()) {
                appState = FileUtils.getInstance().getStateFromTxtFile(context, "StateFile.txt");

                // A null slot 6 triggers one more read of the file before slot 6 is compared
                // below.
                if (appState[6] == null) {
                    appState = FileUtils.getInstance().getStateFromTxtFile(context, "StateFile.txt");
                }

                // The disable icon requires slots 6 and 0 to both be "1" and slot 1 not to be "0".
                // Example: with slot 1 = "2" and cameraStatus = 1, no icon is set here, so the
                // layout's own background stays. With slot 1 = "1", the disable icon is set.
                if (appState[6].equals("1") && appState[0].equals("1") &&
                        !appState[1].equals("0")) {
                    if (!appState[1].equals("2") ||
                            CameraDisableService.cameraStatus != 1) {
                        views.setInt(R.id.button1, "setBackgroundResource", R.drawable.ic_widget_camera_disable);
                    }
                } else {
                    views.setInt(R.id.button1, "setBackgroundResource", R.drawable.ic_widget_camera_enable);
                }
            } else {
                views.setInt(R.id.button1, "setBackgroundResource", R.drawable.ic_widget_camera_enable);
            }

            Intent lightsOn = new Intent(context, TransparentWidgetActivity.class);
            lightsOn.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            lightsOn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lightsOn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request codes 23 and 27 differ, so the two button intents map to separate
            // PendingIntents.
            PendingIntent buttonClick = PendingIntent.getActivity(context,
                    FIRST_BUTTON_REQUEST_CODE, lightsOn, PendingIntent.FLAG_IMMUTABLE);

            Intent useCamIntent = new Intent(context, LaunchUseCamServiceActivity.class);
            // Marks the launch as a user action rather than an alarm; LaunchUseCamServiceActivity
            // sets the same extra again on the service intent it builds.
            useCamIntent.putExtra("ThisIsAnAlarm", "NO");
            useCamIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            useCamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent buttonClickCamIntent = PendingIntent.getActivity(context,
                    SECOND_BUTTON_REQUEST_CODE, useCamIntent, PendingIntent.FLAG_IMMUTABLE);

            views.setOnClickPendingIntent(R.id.button1, buttonClick);
            views.setOnClickPendingIntent(R.id.button2, buttonClickCamIntent);

            // Pushes the views for this id only; the loop repeats the file read and view setup for
            // every id passed in.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
