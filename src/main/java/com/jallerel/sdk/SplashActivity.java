/*
 * Launch screen that decides whether to show a splash ad and then hands off to the target
 * activity. onCreate does one of four things: jumps straight to the target when the SDK counts
 * other activities, asks for privacy consent on first run, shows an interstitial instead, or
 * schedules FETCH_SPLASH on the main-looper handler. fetchSplashAd loads two splash ads; their
 * listeners either fill mContainer or end the screen through toNextActivity. needJump decides
 * whether ending starts targetIntent or only finishes, and mCanJump, set in onPause, lets onResume
 * move on once the user returns.
 */
package com.jallerel.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.jallerel.vivo.R;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAd;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;
import com.vivo.mobilead.unified.splash.pro.VSplashAd;

public class SplashActivity extends Activity {
    protected UnifiedVivoSplashAd mSplashAd;
    private ViewGroup mContainer;
    private ViewGroup health;
    private View adView;
    /**
     * Replaced in onCreate by the NEED_JUMP intent extra, which defaults to true when the extra is
     * absent.
     */
    private boolean needJump = true;
    private static final String TAG = "VVSDK";
    static final int FETCH_SPLASH = 1;
    boolean isHorizon;
    /**
     * Becomes true at the first onPause, for example when an ad click leaves the app, so the next
     * onResume ends the splash.
     */
    boolean mCanJump = false;
    boolean usePortrait = true;
    Intent targetIntent;

    /**
     * Bound to the main looper, so the delayed fetch and the ad views it adds run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == FETCH_SPLASH) {
                fetchSplashAd();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The requested orientation reflects what the manifest or launcher set. Landscape disables
        // the portrait path and enables the interstitial branch below.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            usePortrait = false;

        setContentView(R.layout.activity_splash_ad);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Based on the current display size. For example, 1920x1080 gives true, so the splash
        // orientation passed below is 2 instead of 1.
        isHorizon = size.x > size.y;
        mContainer = findViewById(R.id.splash_ad_container);
        health = findViewById(R.id.health);
        TextView company = findViewById(R.id.tv_company);
        if(VivoAds.getInstance().getCompanyInfo().equals(""))
            company.setVisibility(View.GONE);
        else {
            company.setVisibility(View.VISIBLE);
            company.setText(VivoAds.getInstance().getCompanyInfo());
        }
        Class targetC = null;
        try {
            targetC = Class.forName(VivoAds.TARGET_ACTIVITY);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // A plain launch has no such extra, so needJump stays true and leaving the splash starts
        // the target activity.
        needJump = getIntent().getBooleanExtra(VivoAds.NEED_JUMP, true);
        targetIntent = new Intent(this,targetC);
        Log.e("ActivityLifecycle","splashActivity onCreate");
        // With a timeout reported and more than one activity counted by the SDK, the splash is
        // treated as shown over a running game: it only finishes and never relaunches the target.
        if(VivoAds.getInstance().isTimeOut() && VivoAds.getInstance().getActivityCount()>1){
            needJump = false;
        }
        // Returning here skips the ad, the title, the age tag and the system-bar setup below,
        // because the target is already being started.
        if(needJump && VivoAds.getInstance().getActivityCount()>1){
            Log.e("ActivityLifecycle","activity count "+VivoAds.getInstance().getActivityCount()+"--->finish");
            startActivity(targetIntent);
            finish();
            return;
        }
        TextView title = findViewById(R.id.title);
        title.setText(getText(R.string.app_name));

        // On first run, confirming stores consent and initializes the SDK before the fetch
        // scheduled 3000 ms later. Declining kills the process.
        if (!VivoAds.getInstance().getPrivacy()) {
            new CommonDialog(this, VivoAds.getInstance()).setPrivacyDialog().setConfirmClick((v) -> {
                VivoAds.getInstance().setPrivacy();
                VivoAds.getInstance().initSdk();
                handler.sendEmptyMessageDelayed(FETCH_SPLASH, 3000);
            }).setCancelClick((v) -> {
                Process.killProcess(Process.myPid());
            })
                    .show();
        } else if (!usePortrait && !needJump) {
            // In landscape, when not jumping, an interstitial replaces the splash and this
            // activity finishes right away.
            VivoAds.getInstance().showInterAd();
            Log.e("ActivityLifecycle","fetch interAd");
            finish();
        } else {
            Log.e("ActivityLifecycle","fetch splash:needJump"+needJump);
            // Waits 3000 ms on a normal launch and 10 ms when only returning to an existing
            // activity.
            handler.sendEmptyMessageDelayed(FETCH_SPLASH, needJump ? 3000 : 10);
        }
        ImageView ageTag = findViewById(R.id.age_tag);
        // Only levels 12 and 16 change the image; any other value keeps the layout's default tag.
        if(VivoAds.getInstance().getAgeLevel()==12) {
            ageTag.setImageResource(R.drawable.age_tag2);
        } else if(VivoAds.getInstance().getAgeLevel()==16){
            ageTag.setImageResource(R.drawable.age_tag3);
        }
        // Tapping the tag opens an age prompt dialog whose confirm handler is empty.
        ageTag.setOnClickListener((View view)-> {
            new CommonDialog(SplashActivity.this, VivoAds.getInstance()).setAgePrompt().setConfirmClick((v) -> {
            }).show();
        });
        hideStatusBar();
    }

    /**
     * Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them briefly and
     * then hides them again.
     */
    void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                ;
        decorView.setSystemUiVisibility(uiOptions);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again on every focus change, because another window such as the privacy dialog
        // can take focus and the bars can reappear.
        hideStatusBar();
    }
    void fetchSplashAd(){
        VivoAds.getInstance().initVivoSdk();
        // The SDK is initialized first. With no splash id configured, no ad is requested and the
        // screen moves on at once.
        if(VivoAds.splashId.equals("")) {
            dismissContainer();
        } else {
            initSplashAd2();
        }
    }

    void initSplashAd(){
        AdParams.Builder builder = new AdParams.Builder(VivoAds.splashId);
        // The ad gets up to 4000 ms to load. Orientation 2 is used for a wider-than-tall display,
        // otherwise 1.
        builder.setFetchTimeout(4000);
        builder.setSplashOrientation(isHorizon?2:1);
        AdParams adParams = builder.build();
        mSplashAd = new UnifiedVivoSplashAd(SplashActivity.this, mSplashAdListener,adParams);
        mSplashAd.loadAd();
    }

    /**
     * Requests two splash ads with the same parameters. Each ready callback clears mContainer
     * before adding its view, so the later one to arrive is the one displayed.
     */
    void initSplashAd2() {
        AdParams.Builder builder = new AdParams.Builder(VivoAds.splashId);
        builder.setFetchTimeout(4000);
        builder.setSplashOrientation(isHorizon?2:1);
        AdParams adParams = builder.build();
        mSplashAd = new UnifiedVivoSplashAd(SplashActivity.this, mSplashAdListener,adParams);
        mSplashAd.loadAd();
        ProVivoSplashAd ad2 = new ProVivoSplashAd(this, new ProVivoSplashAdListener() {
            @Override
            public void onAdLoadSuccess(VSplashAd vSplashAd) {
                Log.d("VVSDK","onAdLoadSuccess");
                vSplashAd.setSplashInteractionListener(adInteractionListener);
                //对接方容错，防止返回空对象时，APP崩溃
                if (vSplashAd.getAdView() != null) {
                    mContainer.setVisibility(View.VISIBLE);
                    mContainer.removeAllViews();
                    mContainer.addView(vSplashAd.getAdView());
                    health.setVisibility(View.GONE);
                } else {
                    toNextActivity();
                }
            }


            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d("VVSDK","onAdFailed");
                toNextActivity();
            }
        }, adParams);
        ad2.loadAd();
    }

    /**
     * Skip, failure and time-over end the splash. Click and show are only logged.
     */
    private VSplashAd.AdInteractionListener adInteractionListener = new VSplashAd.AdInteractionListener() {
        public void onAdClick() {
            Log.d("VVSDK","onSplashAd2Click");
        }

        public void onAdSkip() {
            Log.d("VVSDK","onSplashAd2Skip");
            toNextActivity();
        }

        public void onAdShow() {
            Log.d("VVSDK","onSplashAd2Show");
        }

        public void onAdFailed(VivoAdError vivoAdError) {
            Log.d("VVSDK","onSplashAd2Failed");
            toNextActivity();
        }

        public void onAdTimeOver() {
            Log.d("VVSDK","onSplashAd2TimeOver");
            toNextActivity();
        }
    };

    private UnifiedVivoSplashAdListener mSplashAdListener = new UnifiedVivoSplashAdListener() {

        @Override
        public void onAdShow() {
            log("splash show");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            log("splash fail:" + vivoAdError.getMsg() + ":" + vivoAdError.getCode());
            toNextActivity();
        }

        @Override
        public void onAdReady(View adView) {
            log("splash ready");

            SplashActivity.this.adView = adView;
            //对接方容错，防止返回空对象时，APP崩溃
            if (SplashActivity.this.adView != null) {
                // Showing the ad hides the health view, and from now on the back key is swallowed
                // because mContainer is visible.
                mContainer.setVisibility(View.VISIBLE);
                mContainer.removeAllViews();
                mContainer.addView(SplashActivity.this.adView);
                health.setVisibility(View.GONE);
            } else {
                toNextActivity();
            }
        }

        @Override
        public void onAdClick() {
            log("splash click");
        }

        @Override
        public void onAdSkip() {
            log("splash skip");
            toNextActivity();
        }

        @Override
        public void onAdTimeOver() {
            log("splash timeOver");
            toNextActivity();
        }
    };

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    private void dismissContainer() {
        // runOnUiThread runs the block immediately when already on the main thread, as it is when
        // reached through the handler.
        this.runOnUiThread(() -> {
            mContainer.setVisibility(View.GONE);
            toNextActivity();
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While an ad is displayed, back is consumed so the user cannot leave mid-ad. Otherwise
        // normal dispatch applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mContainer.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stays null when onCreate jumped straight on, when the interstitial path was taken,
        // or before the fetch ran.
        if(mSplashAd != null) {
            mSplashAd.destroy();
        }
    }

    private void toNextActivity() {
        // Every exit path ends here, and only the first one goes on: both splash ads report. Without
        // a jump it just finishes, revealing the activity underneath.
        if(isFinishing())
            return;
        if(needJump)
            startActivity(targetIntent);
        finish();
    }

    @Override
    protected void onResume() {
        Log.d("VVSDK","onResume");
        super.onResume();
        // Requiring consent keeps a return from the background while the privacy dialog is open
        // from bypassing that dialog.
        if (VivoAds.getInstance().getPrivacy() && mCanJump) {
            toNextActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("VVSDK","onPause");
        mCanJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key-down events are consumed here and never reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
