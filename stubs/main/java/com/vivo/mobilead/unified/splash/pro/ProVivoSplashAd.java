// Stand-in for the vivo ad SDK's second splash ad (not served by any registry). It has no network: a
// load reports that no ad was filled.
package com.vivo.mobilead.unified.splash.pro;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class ProVivoSplashAd {
    final ProVivoSplashAdListener listener;
    final AdParams params;

    public ProVivoSplashAd(Activity activity, ProVivoSplashAdListener listener, AdParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        VivoAdError.post(() -> listener.onAdFailed(VivoAdError.noFill(params)));
    }
}
