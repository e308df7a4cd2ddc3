// Stand-in for the vivo ad SDK's loaded splash (not served by any registry). The stand-in SDK never
// fills a splash, so none is ever handed out; it holds only the members the game calls.
package com.vivo.mobilead.unified.splash.pro;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

public class VSplashAd {
    View adView;
    AdInteractionListener listener;

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public interface AdInteractionListener {
        void onAdClick();

        void onAdSkip();

        void onAdShow();

        void onAdFailed(VivoAdError vivoAdError);

        void onAdTimeOver();
    }
}
