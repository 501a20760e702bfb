package com.telvevan.camerablocker.services;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's JobScheduler drops the work item of JobIntentService.enqueueWork: this one also
 * keeps the work intents of UseCameraNowService, so a test can check them and run them.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WorkRecorder extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Intent> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        if (job.getService().getClassName().equals(UseCameraNowService.class.getName())) {
            work.add(item.getIntent());
        }
        return super.enqueue(job, item);
    }

    /**
     * For a @Before: JobIntentService keeps the scheduler of the first test that enqueued work
     * (a static map), so it is cleared to reach this test's scheduler.
     */
    public static void reset() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        work.clear();
    }

    public static List<Intent> work() {
        return work;
    }

    public static Intent lastWork() {
        return work.get(work.size() - 1);
    }

    /** Runs the last work on a new service, as JobIntentService would. */
    public static void runLastWork() {
        Robolectric.buildService(UseCameraNowService.class).create().get().onHandleWork(lastWork());
    }
}
