package com.telvevan.camerablocker.utils.appforground;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls the usage events on the main looper every timeout ms until stop(), and hands the listener
 * the packages recently brought to the foreground, newest first. Needs usage access.
 */
public class AppChecker {

    // How far back the foreground events are read on each poll.
    private static final long WINDOW_MS = 60 * 60 * 1000;

    public interface Listener {
        /**
         * list.get(0) is the app in front, list.get(1) the one before it, and so on; each package
         * appears once. Never called with an empty list.
         */
        void onForeground(ArrayList<String> list);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int timeout = 1000;
    private Context context;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // The next poll is queued before the listener runs, so a stop() from inside the
            // listener removes it.
            handler.postDelayed(this, timeout);
            ArrayList<String> list = getForegroundPackages();
            if (listener != null && !list.isEmpty()) {
                listener.onForeground(list);
            }
        }
    };

    public AppChecker whenOther(Listener listener) {
        this.listener = listener;
        return this;
    }

    public AppChecker timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * The first poll runs after one timeout, giving the app just launched time to come to the
     * front.
     */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, timeout);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }

    private ArrayList<String> getForegroundPackages() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long end = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(end - WINDOW_MS, end);
        List<String> resumed = new ArrayList<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // ACTIVITY_RESUMED has the same value as MOVE_TO_FOREGROUND before Android 10.
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                resumed.add(event.getPackageName());
            }
        }
        // Events come oldest first: walk back from the newest, keeping each package once.
        ArrayList<String> list = new ArrayList<>();
        for (int i = resumed.size() - 1; i >= 0; i--) {
            String packageName = resumed.get(i);
            if (!list.contains(packageName)) {
                list.add(packageName);
            }
        }
        return list;
    }
}
