// Stand-in for the vivo ad SDK's splash ad (not served by any registry). It has no network: a load
// reports that no ad was filled.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    final UnifiedVivoSplashAdListener listener;
    final AdParams params;
    boolean destroyed;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        VivoAdError.post(() -> {
            if (!destroyed)
                listener.onAdFailed(VivoAdError.noFill(params));
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
