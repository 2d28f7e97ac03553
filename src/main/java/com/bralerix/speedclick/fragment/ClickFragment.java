/*
 * Drives the auto-clicker's main screen. onStart checks whether the accessibility service is
 * enabled and overlay drawing is allowed, stores the results in p1, p2 and isOpen, and
 * showPermission repaints the two permission rows and the start button from them. A start tap goes
 * through openClick, which either sends a start or clear broadcast or opens the missing system
 * setting. For users without a stored pay_result after a cutoff date, a VipDialog first offers a
 * reward video or the order screen, mHandler posts a delayed AgreementDialog, and a banner ad can
 * load into flAd. The "click_data" preferences hold the flags these paths share.
 */
package com.bralerix.speedclick.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.speedclick.R;
import com.bralerix.speedclick.activity.OrderActivity;
import com.bralerix.speedclick.ad.ADManager;
import com.bralerix.speedclick.base.BaseFragment;
import com.bralerix.speedclick.service.StatusAccessibilityService;
import com.bralerix.speedclick.util.DateUtil;
import com.bralerix.speedclick.util.PreferenceHelper;
import com.bralerix.speedclick.util.ToolsUtil;
import com.bralerix.speedclick.widget.AgreementDialog;
import com.bralerix.speedclick.widget.DislikeDialog;
import com.bralerix.speedclick.widget.VipDialog;
import com.bralerix.speedclick.widget.WxLoginPopwindow;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import okhttp3.OkHttpClient;

public class ClickFragment extends BaseFragment implements View.OnClickListener {
    private OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
    private TextView tvStart;
    private TextView tvP1, tvP2, tvNoPower;
    private RelativeLayout rlOpen;
    private RelativeLayout rlP1;
    private RelativeLayout rlP2;
    /**
     * True only when both permissions are on; onStart sets it, and showPermission and openClick
     * read it.
     */
    private boolean isOpen = false;
    /**
     * p1 holds whether StatusAccessibilityService is enabled and p2 whether overlay drawing is
     * allowed. Only Android M and later check p2, so below M it stays false.
     */
    private boolean p1 = false, p2 = false;
    /**
     * Created when rl_open is tapped with no stored nickname. The tv_wx_login branch of onClick
     * dismisses it, so that branch relies on this popup having been shown first.
     */
    private WxLoginPopwindow popwindow;
    private IWXAPI api;

    /**
     * Shared ADManager instance: its native loader serves the banner and its reward video slot
     * serves showAd.
     */
    private ADManager manager;

    /**
     * Holds the banner ad view and is hidden when the user picks a dislike reason.
     */
    private FrameLayout flAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_click, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, Color.TRANSPARENT);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Each time the view is built, the label is reset to 0 and open_key to false, so stored
        // values from an earlier view do not carry over.
        PreferenceHelper.put(mContext, "click_data", "label_key", 0);
        PreferenceHelper.put(mContext, "click_data", "open_key", false);
        // WeChat API handle, used only by the tv_wx_login branch of onClick.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        tvStart = view.findViewById(R.id.tv_start);
        tvNoPower = view.findViewById(R.id.tv_no_power);
        tvStart.setOnClickListener(this);
        rlP1 = view.findViewById(R.id.rl_p1);
        rlP2 = view.findViewById(R.id.rl_p2);
        tvP1 = view.findViewById(R.id.tv_p1);
        tvP2 = view.findViewById(R.id.tv_p2);
        rlOpen = view.findViewById(R.id.rl_open);
        rlOpen.setOnClickListener(this);
        rlP1.setOnClickListener(this);
        rlP2.setOnClickListener(this);
        manager = ADManager.getInstance();

        flAd = view.findViewById(R.id.fl_ad);
        // Ads and the agreement prompt apply only to users with no stored pay_result, and only
        // after the cutoff date. The parsed date is scaled by 1000 so it can be compared with
        // System.currentTimeMillis().
        if (!PreferenceHelper.get(mContext, "click_data", "pay_result", false) && System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2023-01-13") * 1000L) {
            manager = ADManager.getInstance();
            // With firstRule stored, the banner is requested and the prompt follows after 5000 ms.
            // Otherwise no banner is loaded and the prompt follows after 10000 ms.
            if (PreferenceHelper.get(getContext(), "click_data", "firstRule", false)) {
                loadAd();
                mHandler.sendEmptyMessageDelayed(0, 5000);
            } else {
                mHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    /**
     * Any message posted here, whatever its what value, opens the agreement prompt through
     * showRule.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showRule();
        }
    };

    /** A prompt still pending when the view goes is dropped; a new view posts its own. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void showRule() {
        // The condition is read again when the delayed message fires, so a pay_result stored
        // during the delay keeps the prompt from showing.
        if (!PreferenceHelper.get(mContext, "click_data", "pay_result", false) && System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2023-01-13") * 1000L) {
            AgreementDialog dialog = new AgreementDialog(mContext, new AgreementDialog.DialogListener() {
                @Override
                public void onConfirmClick(Dialog dialog) {
                    // Confirming the agreement prompt opens the order screen.
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                }
            });
            dialog.show();
        }
    }

    /**
     * Asks the shared loader for one express ad and passes the result to bindAdListener; load
     * errors are only logged. The width is screen pixels divided by density: a 1080-pixel-wide
     * screen at density 3.0 requests 360 dp.
     */
    private void loadAd() {
        // The express ad is asked for at the full display width in dp, with height 0 so the SDK
        // picks the height.
        int screenWidth = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / getResources().getDisplayMetrics().density);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")//广告的唯一标识id
                .setExpressViewAcceptedSize(screenWidth, 0)//期望模板广告view的size,单位dp
                .setAdCount(1)//请求广告数量为1条
                .build();
        manager.mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ADManager", " code = " + code + "  ,message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.e("ADManager", " onNativeExpressAdLoad = " + ads.size());
                // A null or empty result stops here and leaves flAd empty.
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                bindAdListener(ads);
            }
        });
    }

    /**
     * Each ad gets an interaction listener whose callbacks do nothing, is rendered, and is then
     * placed in flAd. setAdCount(1) asks for one ad; if more came, each would replace the one
     * before, since getVideoView clears the container.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });

            ad.render();

            getVideoView(flAd, ad);
        }
    }

    /**
     * 绑定并将模板广告视图放入容器
     */
    private View getVideoView(FrameLayout flExpressAd, @NonNull TTNativeExpressAd mTTAd) {
        // The dislike and download callbacks are attached before the ad view is put into the
        // container.
        bindData(flExpressAd, mTTAd);
        if (flExpressAd != null) {
            View adView = mTTAd.getExpressAdView();
            if (null != adView) {
                // Clearing first keeps at most one ad in the container. A view that already has a
                // parent is not added, because addView throws for a child that has a parent.
                flExpressAd.removeAllViews();
                if (adView.getParent() == null) {
                    flExpressAd.addView(adView);
                }
            }
        }
        return flExpressAd;
    }

    private void bindData(FrameLayout flExpressAd, TTNativeExpressAd ad) {
        // With customStyle false, the SDK's own dislike flow is used, and its callback hides flAd.
        bindDislike(ad, false);
        // Only ads whose interaction starts an app download get a download listener.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(ad);
        }

    }

    /**
     * With customStyle true, a DislikeDialog built from the ad's filter words is set on the ad;
     * nothing is set if there are no filter words. Otherwise the SDK dislike callback is
     * registered, and the cast requires mContext to be an Activity.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {

                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {

                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                flAd.setVisibility(View.GONE);
                if (enforce) {
                    return;
                }

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }
        });

    }

    /**
     * Attaches a download listener whose callbacks each check isValid first.
     * mHasShowDownloadActive flips to true on the first active-download report and stays true.
     */
    private void bindDownloadListener(TTNativeExpressAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @SuppressLint("SetTextI18n")
            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            private boolean isValid() {
                return true;
            }
        });
    }

    /**
     * Repaints only from p1, p2 and isOpen and reads no system state, so onStart must refresh
     * those fields first. onClick compares the row labels set here to decide whether a row tap
     * opens settings.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPermission() {
        if (p1) {
            rlP1.setBackground(getContext().getDrawable(R.drawable.bg_permiss_open));
            tvP1.setText("已开启");
        } else {
            rlP1.setBackground(getContext().getDrawable(R.drawable.bg_permiss_close));
            tvP1.setText("去开启");
        }
        if (p2) {
            rlP2.setBackground(getContext().getDrawable(R.drawable.bg_permiss_open));
            tvP2.setText("已开启");
        } else {
            rlP2.setBackground(getContext().getDrawable(R.drawable.bg_permiss_close));
            tvP2.setText("去开启");
        }
        // With both permissions on, the button reads 开启 and tvNoPower is hidden. Otherwise the
        // button reads 设置 and the warning shows. openClick compares against the 开启 label to tell
        // start from stop.
        if (isOpen) {
            tvStart.setBackgroundResource(R.drawable.bg_set_over);
            tvStart.setText("开启");
            tvNoPower.setVisibility(View.GONE);
        } else {
            tvNoPower.setVisibility(View.VISIBLE);
            tvStart.setBackgroundResource(R.drawable.bg_set_permiss);
            tvStart.setText("设置");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible, including on return from the settings
        // screens, so the rows show permissions granted there.
        super.onStart();
        // Below Android M, p2 keeps its previous value, which is false at first, so isOpen cannot
        // become true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            p2 = Settings.canDrawOverlays(getContext());
        }
        p1 = ToolsUtil.isAccessibilitySettingsOn(mContext, StatusAccessibilityService.class);
        isOpen = p1 && p2;
        showPermission();
    }

    /**
     * Offers a reward video (onLook) or the order screen (onOpen). Touching outside does not
     * dismiss it.
     */
    private void showDialog() {
        VipDialog dialog = new VipDialog(mContext, new VipDialog.DialogListener() {
            @Override
            public void onLook(Dialog dialog) {
                showAd();
            }

            @Override
            public void onOpen(Dialog dialog) {
                startActivity(new Intent(getActivity(), OrderActivity.class));
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the preloaded reward video only when the manager holds one and mIsLoaded is set.
     * Otherwise a new load is started so a later tap can succeed.
     */
    private void showAd() {
        manager = ADManager.getInstance();
        if (manager.mttRewardVideoAd != null && manager.mIsLoaded) {
            manager.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d("ADManager", "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("ADManager", "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("ADManager", "Callback --> rewardVideoAd close");
                    // Closing the video starts loading the next one and stores isAdShow, so the
                    // next start tap skips the dialog and goes to openClick.
                    manager.loadRewardVideoAd(mContext);
                    PreferenceHelper.put(mContext, "click_data", "isAdShow", true);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("ADManager", "Callback --> rewardVideoAd complete");
                    // A new load also starts when the video completes.
                    manager.loadRewardVideoAd(mContext);

                }

                @Override
                public void onVideoError() {
                    Log.e("ADManager", "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e("ADManager", "Callback --> " + logString);
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                }

                @Override
                public void onSkippedVideo() {
                    Log.e("ADManager", "Callback --> rewardVideoAd has onSkippedVideo");

                }
            });
            manager.mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // The slot is cleared right after showing, so the same ad object is not shown again.
            // The next showAd then depends on the reload started in onAdClose or onVideoComplete.
            manager.mttRewardVideoAd = null;

        } else {
            Log.e("ADManager", "-----------------------广告加载失败------------------------");
            manager.loadRewardVideoAd(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles this fragment's own views and also the popup's tv_wx_login, because the popup is
        // given this fragment as its listener.
        switch (v.getId()) {
            case R.id.rb_click:
                PreferenceHelper.put(mContext, "click_data", "label_key", 1);
                break;
            case R.id.tv_start:
                // Paid users, and any tap before the cutoff date, go straight to openClick. Later
                // unpaid users need isAdShow, which is set when a reward video closes and cleared
                // when clicking stops; without it the VipDialog shows.
                if (!PreferenceHelper.get(mContext, "click_data", "pay_result", false)) {
                    if (System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2023-01-13") * 1000L) {
                        if (PreferenceHelper.get(mContext, "click_data", "isAdShow", false)) {
                            openClick();
                        } else {
                            showDialog();
                        }
                    } else {
                        openClick();
                    }
                } else {
                    openClick();
                }
                break;
            case R.id.rl_open:
                // An empty stored nickname means no login yet, so loginType 1 is stored and the
                // WeChat login popup is shown. With a nickname the order screen opens.
                if (TextUtils.isEmpty(PreferenceHelper.get(mContext, "click_data", "nickname", ""))) {
                    PreferenceHelper.put(mContext, "click_data", "loginType", 1);
                    popwindow = new WxLoginPopwindow(getActivity(), this);
                    popwindow.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);//设置layout在PopupWindow中显示的位置
                    //popwindow关闭事件
                    popwindow.setOnDismissListener(() -> popwindow.backgroundAlpha(getActivity(), 1f));
                } else {
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                }
                break;
            case R.id.rl_p1:
                // A row opens settings only while its label shows 去开启; once the permission is
                // granted, taps on the row are ignored.
                if ("去开启".equals(tvP1.getText().toString())) {
                    startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1001);
                }
                break;
            case R.id.rl_p2:
                if ("去开启".equals(tvP2.getText().toString())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // The package URI opens the overlay settings directly at this app's entry.
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 1002);
                    } else {
                        Toast.makeText(mContext, "手机Android系统版本过低,请升级系统版本", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_wx_login:
                popwindow.dismiss();                         // 微信登录
                // Without the WeChat app a toast is shown. Otherwise an auth request with scope
                // snsapi_userinfo is sent through the SDK.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
                break;
        }
    }

    /**
     * With both permissions on, the start label decides. 开启 sends the start broadcast and relabels
     * the button 关闭. Any other label sends the clear broadcast, clears isAdShow and open_key, and
     * relabels it 开启. Clearing isAdShow means an unpaid user after the cutoff date must watch
     * another reward video before starting again.
     */
    private void openClick() {
        if (isOpen) {
            if (tvStart.getText().toString().equals("开启")) {//点击开启连点
                getActivity().sendBroadcast(new Intent("com.bralerix.speedclick.action.mnclick"));
                tvStart.setText("关闭");
            } else {//关闭连点器
                PreferenceHelper.put(mContext, "click_data", "isAdShow", false);
                getActivity().sendBroadcast(new Intent("com.bralerix.speedclick.action.clear"));
                PreferenceHelper.put(getContext(), "click_data", "open_key", false);
                tvStart.setText("开启");
                Toast.makeText(mContext, "连点器已关闭", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without both permissions, the overlay permission is requested first. The
            // accessibility screen opens only once p2 holds.
            if (!p2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 1001);
                } else {
                    Toast.makeText(mContext, "手机Android系统版本过低,请升级系统版本", Toast.LENGTH_SHORT).show();
                }
            } else {
                startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1002);
                return;
            }
        }
    }

}
