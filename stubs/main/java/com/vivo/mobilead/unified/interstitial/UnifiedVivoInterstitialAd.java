// Stand-in for the vivo ad SDK's interstitial ad (not served by any registry). It has no network: a
// load reports that no ad was filled, so an interstitial is never ready.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoInterstitialAd {
    final AdParams params;
    final Listener listener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, Listener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdError.post(() -> listener.onAdFailed(VivoAdError.noFill(params)));
    }

    /** Never reached here: nothing is shown before onAdReady, which this stand-in never calls. */
    public void showAd() {
    }

    public interface Listener {
        void onAdReady();

        void onAdFailed(VivoAdError error);
    }
}
