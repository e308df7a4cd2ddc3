// Stand-in for the vivo ad SDK's error report (not served by any registry).
package com.vivo.mobilead.unified.base;

import android.os.Handler;
import android.os.Looper;

public class VivoAdError {
    /** The only error this stand-in reports: it has no network, so no ad is ever filled. */
    public static final int NO_FILL = 402;
    final int code;
    final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static VivoAdError noFill(AdParams params) {
        return new VivoAdError(NO_FILL, "no ad filled for " + params.getPositionId());
    }

    /** Ad callbacks arrive later on the main thread, as the SDK's own do. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
