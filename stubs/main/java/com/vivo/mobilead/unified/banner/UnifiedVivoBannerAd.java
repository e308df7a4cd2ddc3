// Stand-in for the vivo ad SDK's banner ad (not served by any registry). It has no network: the banner
// is a plain placeholder view.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    final Activity activity;
    final Listener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdError.post(() -> {
            TextView banner = new TextView(activity);
            banner.setText("AD BANNER");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.DKGRAY);
            listener.onAdReady(banner);
        });
    }

    public interface Listener {
        void onAdReady(View bannerView);
    }
}
