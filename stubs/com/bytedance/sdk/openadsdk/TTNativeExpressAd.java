/* Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: the members the app calls, no more. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A placeholder ad: the word 广告 and a close mark ×. */
public class TTNativeExpressAd {
    private final LinearLayout view;
    private final TextView close;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText("广告");
        close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 0, 24, 0);
        view.addView(label);
        view.addView(close);
    }

    public View getExpressAdView() {
        return view;
    }

    /** Placeholder ads open nothing, so they are never of the download type. */
    public int getInteractionType() {
        return 0;
    }

    /** Placeholder ads offer no dislike reasons. */
    public DislikeInfo getDislikeInfo() {
        return null;
    }

    public void setDislikeDialog(Dialog dislikeDialog) {
        close.setOnClickListener(v -> dislikeDialog.show());
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        close.setOnClickListener(v -> TTAdSdk.later(() -> {
            callback.onShow();
            callback.onSelected(0, "不感兴趣", false);
        }));
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdSdk.later(() -> listener.onRenderSuccess(view, view.getWidth(), view.getHeight()));
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
