/*
 * The constructor registers for both the activity callbacks and the process lifecycle. The
 * activity callbacks keep currentActivity pointing at the last started or resumed activity. When
 * the process comes to the foreground, a loaded ad is shown on that activity and dropped, so each
 * ad is shown once. If no ad is ready, a load starts and the ad waits for the next foreground.
 */
package com.gv.photovideoeditorwithsong.appopenad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.gv.photovideoeditorwithsong.R;

/**
 * Shows an app-open ad each time the app comes to the foreground, when one has loaded; otherwise
 * asks for one. AppOpenManager_LifecycleAdapter forwards the process's ON_START here.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // If either is missing, a new load starts even when an ad is already held, and the newly
        // loaded ad replaces it.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // Cleared at once so the same ad is never shown twice; the next start fetches again.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    private void fetchAd() {
        // The request comes from ConsentSDK.getAdRequest, and the ad is asked for in portrait
        // orientation only.
        AppOpenAd.load(application, application.getString(R.string.app_open_id), ConsentSDK.getAdRequest(application),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Only a successful load is handled; after a failed load appOpenAd keeps
                        // its previous value.
                        appOpenAd = ad;
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only while it still is the current one, so destroying an older activity leaves
        // the newer reference in place.
        if (currentActivity == activity)
            currentActivity = null;
    }
}
