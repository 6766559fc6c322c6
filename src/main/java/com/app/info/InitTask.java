/*
 * Saves the app and channel ids to the profile prefs, marks AnalyticsConfig initialized, then runs
 * StatisTask on the same thread, logging any throw.
 */
package com.app.info;

/**
 * Stores the ids in the profile, then posts the device statistics.
 */
final class InitTask implements Runnable {

    @Override
    public void run() {
        try {
            PreferenceStore.putString(AnalyticsConfig.appContext, "TD_app_pefercen_profile", "TD_appId", AnalyticsConfig.appId);
            PreferenceStore.putString(AnalyticsConfig.appContext, "TD_app_pefercen_profile", "TD_channelId", AnalyticsConfig.channelId);
            // Set before StatisTask runs, so a StatisTask failure still leaves the flag set for
            // AnalyticsSubmitter.isReady.
            AnalyticsConfig.initialized = true;
            new StatisTask(AnalyticsConfig.appContext).run();
        } catch (Throwable e) {
            LogUtil.errorWithThrowable("TDLog", "init failed", e);
        }
    }
}
