/* Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: the members the app calls, no more. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** Every answer comes later, on the main thread, never inside the call that asked for it. */
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
