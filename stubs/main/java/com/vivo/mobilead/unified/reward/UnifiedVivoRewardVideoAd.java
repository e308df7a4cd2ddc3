// Stand-in for the vivo ad SDK's reward video (not served by any registry). It has no network: a load
// is ready at once, and the video "plays" as a plain placeholder dialog for a second, then pays out.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd {
    public static final long PLAY_MILLIS = 1000;
    final Listener listener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdError.post(listener::onAdReady);
    }

    public void showAd(Activity activity) {
        TextView video = new TextView(activity);
        video.setText("REWARD VIDEO");
        video.setGravity(Gravity.CENTER);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        Dialog player = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        player.setContentView(video);
        player.setCancelable(false);
        player.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            player.dismiss();
            listener.onRewardVerify();
            listener.onAdClose();
        }, PLAY_MILLIS);
    }

    public interface Listener {
        void onAdReady();

        void onRewardVerify();

        void onAdClose();
    }
}
