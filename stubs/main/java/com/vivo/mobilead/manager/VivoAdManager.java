// Stand-in for the vivo ad SDK's entry point (not served by any registry): starting it only records
// the media id, since this stand-in has no network.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();
    String mediaId;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, String mediaId) {
        this.mediaId = mediaId;
        Log.d("VivoAdManager", "started with media id " + mediaId);
    }
}
