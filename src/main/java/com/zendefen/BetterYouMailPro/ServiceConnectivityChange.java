/*
 * Scheduled job that reports a network change to App.onNetworkChanged with no network info and
 * completes within onStartJob.
 */
package com.zendefen.BetterYouMailPro;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.net.NetworkInfo;

public class ServiceConnectivityChange extends JobService {
    private static final String TAG = "BetterYouMailConService";

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.logMessage(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.logMessage(TAG, "Service destroyed");
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // active network has changed
        App.onNetworkChanged((NetworkInfo) null);

        // Returning false tells the JobScheduler the work is already done, so jobFinished is never
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks not to reschedule a job that is stopped.
        return false;
    }
}
