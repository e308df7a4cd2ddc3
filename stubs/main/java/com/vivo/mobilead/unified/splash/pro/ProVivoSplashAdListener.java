// Stand-in for the vivo ad SDK's second splash listener (not served by any registry).
package com.vivo.mobilead.unified.splash.pro;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface ProVivoSplashAdListener {
    void onAdLoadSuccess(VSplashAd vSplashAd);

    void onAdFailed(VivoAdError vivoAdError);
}
