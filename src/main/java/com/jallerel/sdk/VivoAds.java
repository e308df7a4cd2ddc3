/*
 * Hooks the app into the vivo ad SDK and tracks its activities: the constructor registers for
 * lifecycle callbacks, init hands over the activity and banner overlay, initAd loads the
 * interstitial and reward video, and the show methods hand ads out once loaded. Ready flags are
 * set by the SDK's listeners and cleared as each ad is shown. Start and stop counts tell when the
 * whole app goes to the background, so a long absence can bring the splash back.
 */
package com.jallerel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallerel.vivo.R;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * The game's ads and consent over the vivo ad SDK, built once by the Application. The keys are, by
 * index: 0 the SDK's media id, 1 splash, 3 banner, 4 interstitial, 5 reward video; 2, 6 and 7 belong
 * to ad kinds this game does not show. An empty key turns that ad off.
 */
public class VivoAds implements Application.ActivityLifecycleCallbacks {
    public static String TARGET_ACTIVITY;
    public static final String NEED_JUMP = "need_jump";
    /**
     * Copied from keys[1] by the constructor.
     */
    public static String splashId = "";
    /** A return to the front after this long in the background shows the splash again. */
    public static final long BACKGROUND_TIMEOUT = 30000;
    private static final String TAG = "VVSDK";
    /**
     * Set by the constructor, so the last object built is the one getInstance returns.
     */
    private static VivoAds instance;

    final Application application;
    final String[] keys;
    final SharedPreferences prefs;
    int splashType;
    boolean sdkStarted;
    /**
     * activityCount goes up on create and down on destroy; startedCount counts activities between
     * start and stop, and is 0 while the app is in the background.
     */
    int activityCount, startedCount;
    /**
     * Realtime of the last move to the background; 0 before the first, so the first start never
     * counts as a timeout.
     */
    long backgroundSince;
    boolean timeOut;
    Activity activity;
    UnifiedVivoInterstitialAd interAd;
    boolean interReady;
    UnifiedVivoRewardVideoAd videoAd;
    boolean videoReady;
    Runnable videoCallback;

    public VivoAds(Application application, String[] keys) {
        instance = this;
        this.application = application;
        this.keys = keys;
        splashId = keys[1];
        // The consent flag lives in this private preferences file and survives restarts.
        prefs = application.getSharedPreferences("vivo_ads", Application.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(this);
    }

    public static VivoAds getInstance() {
        return instance;
    }

    public boolean getPrivacy() {
        return prefs.getBoolean("privacy", false);
    }

    public void setPrivacy() {
        prefs.edit().putBoolean("privacy", true).apply();
    }

    /** Starts the ad SDK; only after the player has agreed to the privacy policy. */
    public void initSdk() {
        VivoAdManager.getInstance().init(application, keys[0]);
        sdkStarted = true;
    }

    public void initVivoSdk() {
        // Guards against a second start and against a start before consent.
        if (!sdkStarted && getPrivacy())
            initSdk();
    }

    public void setSplashType(int type) {
        splashType = type;
    }

    public int getActivityCount() {
        return activityCount;
    }

    /** Whether the last return to the front came after more than BACKGROUND_TIMEOUT away. */
    public boolean isTimeOut() {
        return timeOut;
    }

    /** Puts the banner, when it is on, at the bottom of the overlay the activity hands over. */
    public void init(Activity activity, ViewGroup overlay) {
        // The activity is kept before the banner check, since initAd, the show methods and the
        // dialogs all run on it even with no banner.
        this.activity = activity;
        if (!isBannerOpen())
            return;
        new UnifiedVivoBannerAd(activity, params(3), banner -> overlay.addView(banner,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL))).loadAd();
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    /** Prepares the interstitial and the reward video; the game may call it from its render thread. */
    public void initAd() {
        // Every ad object is made and loaded on the UI thread; init must already have run, or
        // activity is null here.
        activity.runOnUiThread(() -> {
            // The null checks make repeated calls harmless: each ad is created once.
            if (interAd == null && !keys[4].equals("")) {
                interAd = new UnifiedVivoInterstitialAd(activity, params(4), new UnifiedVivoInterstitialAd.Listener() {
                    public void onAdReady() {
                        interReady = true;
                    }

                    public void onAdFailed(VivoAdError error) {
                        Log.d(TAG, "interstitial: " + error.getMsg());
                    }
                });
                interAd.loadAd();
            }
            if (videoAd == null && isAdOpen()) {
                videoAd = new UnifiedVivoRewardVideoAd(activity, params(5), new UnifiedVivoRewardVideoAd.Listener() {
                    public void onAdReady() {
                        videoReady = true;
                    }

                    public void onRewardVerify() {
                        // The reward callback runs on verification only; closing the video runs
                        // none.
                        if (videoCallback != null)
                            videoCallback.run();
                    }

                    public void onAdClose() {
                        // Loading the next video on close keeps one ready for the following
                        // request.
                        videoAd.loadAd();
                    }
                });
                videoAd.loadAd();
            }
        });
    }

    public void setVideoCallback(Runnable callback) {
        // One slot: each call replaces the callback used for every later reward.
        videoCallback = callback;
    }

    public boolean showRewardAd() {
        // The flag is cleared before the show, so a second call before the next onAdReady returns
        // false instead of showing the same ad.
        if (!videoReady)
            return false;
        videoReady = false;
        activity.runOnUiThread(() -> videoAd.showAd(activity));
        return true;
    }

    public boolean showInterAd() {
        if (!interReady)
            return false;
        interReady = false;
        activity.runOnUiThread(() -> {
            interAd.showAd();
            // Loading starts right after the show, and onAdReady sets the flag again when the next
            // one arrives.
            interAd.loadAd();
        });
        return true;
    }

    public boolean isAdOpen() {
        return !keys[5].equals("");
    }

    public boolean isBannerOpen() {
        return !keys[3].equals("");
    }

    public void onEvent(String name, String value) {
        Log.i(TAG, "event " + name + ": " + value);
    }

    public String getChannel() {
        return "vivo";
    }

    public String getCompanyInfo() {
        return application.getString(R.string.company_info);
    }

    public int getAgeLevel() {
        return application.getResources().getInteger(R.integer.age_level);
    }

    public void esc() {
        activity.runOnUiThread(activity::finish);
    }

    /** 0 shows the user agreement, any other type the privacy policy. */
    public void showPrivacy(int type) {
        if (type == 0)
            showText(R.string.user_agreement_title, R.string.user_agreement);
        else
            showText(R.string.privacy_title, R.string.privacy_policy);
    }

    public void showFeedback() {
        showText(R.string.feedback_title, R.string.feedback);
    }

    private void showText(int title, int text) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(R.string.ok, null).show());
    }

    /** Opens this game's page in the store. */
    public void rate() {
        // With no app that handles market links, startActivity throws ActivityNotFoundException on
        // the UI thread.
        activity.runOnUiThread(() -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()))));
    }

    private AdParams params(int key) {
        return new AdParams.Builder(keys[key]).build();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first activity to start after all had stopped checks the time. Example: stopped
        // at 100000 ms, back at 131000 ms, 31000 > 30000, so the splash opens with NEED_JUMP false
        // unless the splash itself is the one starting.
        if (startedCount++ == 0 && backgroundSince > 0) {
            timeOut = SystemClock.elapsedRealtime() - backgroundSince > BACKGROUND_TIMEOUT;
            if (timeOut && !(activity instanceof SplashActivity))
                activity.startActivity(new Intent(activity, SplashActivity.class).putExtra(NEED_JUMP, false));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last started activity stops, the app has left the front and the time is noted.
        if (--startedCount == 0)
            backgroundSince = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }
}
