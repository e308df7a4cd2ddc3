/*
 * Hosts the libGDX game and connects the game's requests to the shared ad SDK. onCreate places an
 * overlay layout above the game view and hands that overlay to the SDK. The game's callbacks then
 * log analytics events, pace interstitials with per-event counters, start rewarded videos and show
 * or hide the overlay. A rewarded video reports back through the callback registered in initAd,
 * which relies on playVideoAd having stored the screen and reward type first. Visibility changes
 * go through MyHandler so they run on the main thread.
 */
package com.garronex.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.game.theflash.IActivityRequestHandler;
import com.garronex.difference.GameScreen;
import com.garronex.difference.MyGame;
import com.garronex.difference.Settings;
import com.jallerel.sdk.VivoAds;

import java.lang.ref.WeakReference;

public class MainActivity extends AndroidApplication implements IActivityRequestHandler {
    RelativeLayout layout;
    static final int RATE = 0;
    static final int SHOW_AD = 1;
    static final int HIDE_AD = 2;
    static final  int SHOW_INTER = 3;
    /**
     * At 0, each "count >= threshold" test in gamePause is true, so every pause, pass and fail
     * tries an interstitial.
     */
    public final int PAUSE_AD_THRESHOLD = 0;
    public int FINISH_AD_THRESHOLD = 0;

    int video_type;
    /**
     * Static, so these counts are shared by all instances and outlive activity recreation for as
     * long as the process lives.
     */
    static int pause_count = 0;
    static int fail_count = 0;
    static int pass_count = 0;
    /**
     * When true, interstitials count as shown and rewarded videos pay out at once, without calling
     * the SDK.
     */
    boolean isTest = false;
    GameScreen gameScreen;

    VivoAds sdk;

    /**
     * Built during field initialization on the thread that creates the activity (its main thread),
     * so handled messages can touch views.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // This local root shadows the field. It gets the game view first and the overlay second,
        // so the overlay is drawn above the game.
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        config.useImmersiveMode = true;

        layout.addView(initializeForView(new MyGame(MainActivity.this),config));
        this.layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(this.layout, lp);
        // MyApplication.onCreate runs before any activity is created, so the shared SDK already
        // exists here.
        sdk = MyApplication.application.sdk;
        // The SDK receives the overlay. showBanner and hideBanner only toggle the overlay's
        // visibility through the handler.
        sdk.init(this,this.layout);
    }


    @Override
    public String getChannel() {
        return sdk.getChannel();
    }


    @Override
    protected void onResume() {
        super.onResume();

        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void rate() {
    }

    @Override
    public void setSysClipboardText(String text) {

    }

    @Override
    public void commentNow() {
    }

    @Override public void commentLater() {
    }

    @Override public boolean isOppo() {
        return false;
    }
    @Override public boolean isHuawei(){
        return false;
    }
    @Override
    public void gamePause(int type,int level,boolean hard){
        //type= 1 暂停
        //type= 2 通关
        //type= 4 失败
        //type= 5 提示Ad
        //level 当前关卡
        switch(type){
            case Settings.GAME_PAUSE:
                sdk.onEvent("pause",level+"");
                // A shown ad resets the counter to 0. A failed ad leaves it unchanged, so the next
                // event tries again. The pass and fail branches below work the same way with their
                // own counters.
                if(pause_count>=PAUSE_AD_THRESHOLD) {
                    if(showFullAd())
                        pause_count = 0;
                }else
                    pause_count++;
                break;
            case Settings.GAME_PASS:
                if(hard){
                    // Hard levels are split by number: below 801 uses suffix 2, 801 to 1600 uses
                    // 3, and above 1600 uses 4. For example, level 801 logs pass_level3.
                    if(level<801)
                        sdk.onEvent("pass_level2",level+"");
                    else if(level>1600)
                        sdk.onEvent("pass_level4",level+"");
                    else
                        sdk.onEvent("pass_level3",level+"");
                }else
                    sdk.onEvent("pass_level",level+"");
                if(pass_count>=FINISH_AD_THRESHOLD ){
                    if(showFullAd())
                        pass_count=0;
                }else {
                    pass_count++;
                }
                break;
            case Settings.GAME_FAIL:
                if(hard){
                    if(level<801)
                        sdk.onEvent("fail_level2",level+"");
                    else if(level>1600)
                        sdk.onEvent("fail_level4",level+"");
                    else
                        sdk.onEvent("fail_level3",level+"");
                }else
                    sdk.onEvent("fail_level",level+"");
                if(fail_count>=FINISH_AD_THRESHOLD ){
                    if(showFullAd())
                        fail_count=0;
                }else {
                    fail_count++;
                }
                break;
            // Hints only log an event and never trigger an interstitial.
            case Settings.GAME_HINT:
                if(hard){
                    if(level<801)
                        sdk.onEvent("use_hint2",level+"");
                    else if(level>1600)
                        sdk.onEvent("use_hint4",level+"");
                    else
                        sdk.onEvent("use_hint3",level+"");
                }else
                    sdk.onEvent("use_hint",level+"");
                break;
        }
    }
    private boolean showFullAd(){
        if(isTest)
            return true;
        return sdk.showInterAd();
    }
    @Override
    public void initAd() {
        sdk.initAd();
        // The SDK calls this after a rewarded video. onReward then uses whatever screen and type
        // playVideoAd stored most recently.
        sdk.setVideoCallback(()->
            onReward()
        );
    }
    void onReward(){
        // If playVideoAd has stored no screen, nothing is rewarded and no event is logged.
        if(gameScreen!=null) {
            gameScreen.onRewarded(video_type);
                // The Toast and event are posted to the main thread, since nothing here fixes
                // which thread delivers the callback.
                this.runOnUiThread(()-> {
                    if (video_type == Settings.TYPE_HINT) {
                        sdk.onEvent("useProp","hint");
                        Toast.makeText(this, "恭喜，您获得了1次提示！", Toast.LENGTH_LONG).show();
                    } else if (video_type == Settings.TYPE_HEART){
                        sdk.onEvent("useProp","heart");
                        Toast.makeText(this, "恭喜，复活成功！", Toast.LENGTH_LONG).show();
                    }
                });
        }
    }

    @Override
    public boolean isChildMode() {
        // Reads this activity's private preferences and returns false until setChildMode has
        // stored a value.
        return getPreferences(MODE_PRIVATE).getBoolean("child_mode", false);
    }

    @Override
    public void gameTime(String sceneName, int sec) {
    }

    @Override
    public void unlock(String key) {

    }

    @Override
    public boolean isChinese() {
        return true;
    }

    @Override
    public void setChildMode(boolean b) {
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // isChildMode already sees the new value.
        getPreferences(MODE_PRIVATE).edit().putBoolean("child_mode", b).apply();
    }

    @Override
    public boolean isAdOpen() {
        return true;
    }

    @Override
    public boolean isVideoAvailable() {
        return sdk.isAdOpen();
    }

    @Override
    public void showBanner() {
        // The overlay is shown only when the SDK reports banners as on. Posting to mHandler keeps
        // the view change on the main thread whatever thread calls this.
        if(sdk.isBannerOpen())
            mHandler.sendEmptyMessage(SHOW_AD);
    }

    @Override
    public void hideBanner() {
        mHandler.sendEmptyMessage(HIDE_AD);
    }

    @Override
    public void hideNative() {

    }

    @Override
    public void esc() {
        sdk.esc();
    }

    @Override
    public void showPrivacy(int type) {
        // Negative types open feedback, 2 opens rating, and every other value (for example 0, 1 or
        // 3) goes to the SDK's privacy screen.
        if(type<0) {
            sdk.showFeedback();
        }else if(type==2){
            sdk.rate();
        } else {
            sdk.showPrivacy(type);
        }
    }

    @Override
    public boolean isSignIn() {
        return true;
    }

    @Override
    public boolean playVideoAd(GameScreen gameScreen, int flag) {
        // These are saved before the ad starts because onReward reads them when the video callback
        // arrives.
        this.gameScreen = gameScreen;
        video_type = flag;
        if(isTest) {
            // In test mode the reward is granted synchronously, before true is returned.
            onReward();
            return true;
        }else
            return sdk.showRewardAd();
    }

    @Override
    public boolean splashFinished() {
        return true;
    }

    @Override
    public boolean isCommentOpen() {
        return false;
    }

    @Override
    public String getCommentKey() {
        return "xiaomi";
    }

    /**
     * Holds the activity only through a weak reference, so pending messages do not keep a
     * destroyed activity reachable.
     */
    static class MyHandler extends Handler {
        private WeakReference<MainActivity> activity;


        MyHandler(MainActivity activity) {
            this.activity = new WeakReference<>(activity);
        }


        @Override

        public void handleMessage(Message msg) {
            Intent intent;
            MainActivity a = activity.get();
            switch(msg.what) {

                // Opens a fixed store address with ACTION_VIEW and returns instead of breaking.
                case RATE:
                    intent=new Intent();
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sevenstar.carspa"));
                    intent.setAction(Intent.ACTION_VIEW);
                    a.startActivity(intent);
                    return;
                case SHOW_AD:
                    a.layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_AD:
                    a.layout.setVisibility(View.GONE);
                    break;
                case SHOW_INTER:
                    a.sdk.showInterAd();
                    break;

            }
        }
    }



}
