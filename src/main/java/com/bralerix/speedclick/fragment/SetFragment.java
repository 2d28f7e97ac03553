/*
 * Builds the auto-clicker's settings screen: six tab buttons store which picture is used for the
 * click marker and for the home button, two rows open a dialog that stores the click and scroll
 * intervals, and a list shows one express feed ad. onCreateView inflates the layout and calls
 * initView, which wires every control to this fragment's onClick and starts the ad request. When
 * the ad arrives, onNativeExpressAdLoad appends a null placeholder to mData and bindAdListener
 * fills that slot, so the load callback and the adapter share one list. Every setting is written
 * under a key of the "click_data" preference group.
 */
package com.bralerix.speedclick.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralerix.speedclick.R;
import com.bralerix.speedclick.ad.ADManager;
import com.bralerix.speedclick.adapter.MyAdapter;
import com.bralerix.speedclick.base.BaseFragment;
import com.bralerix.speedclick.util.PreferenceHelper;
import com.bralerix.speedclick.util.TToast;
import com.bralerix.speedclick.widget.LoadMoreListView;
import com.bralerix.speedclick.widget.SettingDialog;
import com.bralerix.speedclick.widget.TabRadioButton;

import java.util.ArrayList;
import java.util.List;

public class SetFragment extends BaseFragment implements View.OnClickListener {
    private TabRadioButton rbClick1;
    private TabRadioButton rbClick2;
    private TabRadioButton rbClick3;
    private TabRadioButton rbBack1;
    private TabRadioButton rbBack2;
    private TabRadioButton rbBack3;
    private RelativeLayout rlClick;
    private RelativeLayout rlScroll;
    private TextView tvTime;
    private TextView tvScrollTime;
    /**
     * Holds the most recently opened dialog; each click on a time row replaces it with a new one.
     */
    private SettingDialog mDialog;
    private ADManager manager;
    private LoadMoreListView mListView;
    private MyAdapter myAdapter;
    /**
     * Backing list of myAdapter; a null entry is a slot reserved for an ad that bindAdListener has
     * not yet put in place.
     */
    private List<TTNativeExpressAd> mData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, Color.TRANSPARENT);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rbClick1 = view.findViewById(R.id.rb_click1);
        rbClick2 = view.findViewById(R.id.rb_click2);
        rbClick3 = view.findViewById(R.id.rb_click3);
        rbBack1 = view.findViewById(R.id.rb_back1);
        rbBack2 = view.findViewById(R.id.rb_back2);
        rbBack3 = view.findViewById(R.id.rb_back3);

        rbClick1.setOnClickListener(this);
        rbClick2.setOnClickListener(this);
        rbClick3.setOnClickListener(this);
        rbBack1.setOnClickListener(this);
        rbBack2.setOnClickListener(this);
        rbBack3.setOnClickListener(this);


        rlClick = view.findViewById(R.id.rl_time);
        rlScroll = view.findViewById(R.id.rl_scroll_time);
        tvTime = view.findViewById(R.id.tv_time);
        tvScrollTime = view.findViewById(R.id.tv_scroll_time);
        rlClick.setOnClickListener(this);
        rlScroll.setOnClickListener(this);
        manager = ADManager.getInstance();


        mListView = view.findViewById(R.id.my_list);
        mData = new ArrayList<>();
        // The adapter is given this same list object, so later add and set calls on mData appear
        // once notifyDataSetChanged runs.
        myAdapter = new MyAdapter(getContext(), mData);
        mListView.setAdapter(myAdapter);

        // The ad is requested at the full display width, in dp, so it spans the list row.
        float expandWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() / getResources().getDisplayMetrics().density;
        // Only the width is fixed here, the height is passed as 0, and at most one ad is
        // requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("947014764")
                .setExpressViewAcceptedSize(expandWidth, 0)
                .setAdCount(1)
                .build();

        manager.mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is only reported as a toast with the SDK's message; the list stays
                // empty.
                TToast.show(getActivity(), message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result ends here with a toast and leaves mData unchanged.
                if (list == null || list.isEmpty()) {
                    TToast.show(getActivity(), "on FeedAdLoaded: ad is null!");
                    return;
                }
                // One null placeholder is appended per reserved row; bindAdListener depends on it
                // to have a last slot to overwrite.
                for (int i = 0; i < 1; i++) {
                    mData.add(null);
                }
                bindAdListener(list);
            }

        });
    }

    /**
     * 将拿到的广告添加到列表中
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int index = mData.size();
        for (TTNativeExpressAd ad : ads) {
            // The slot written is index - 1, the last element. For example, after one placeholder
            // mData has size 1, so the ad goes into slot 0. Calling this with an empty mData would
            // give set(-1) and throw, so a null placeholder must be added first.
            mData.set(index - 1, ad);
            // The list is refreshed after each set so the row picks up the ad view.
            myAdapter.notifyDataSetChanged();
            // Only a render failure is acted on, by showing its message and code; the other
            // callbacks do nothing.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    TToast.show(getContext(), msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {

                }
            });
            // The listener is attached before render because the render outcome is reported
            // through onRenderSuccess or onRenderFail.
            ad.render();
        }
    }


    @Override
    public void onClick(View v) {
        // Every control wired in initView lands here and is told apart by its view id.
        switch (v.getId()) {
            case R.id.rl_time:
                // A fresh dialog is built on each click. A confirmed value below 100 is refused
                // with a toast and nothing is stored; for example 50 is rejected, while 150 shows
                // "150ms" and stores 150.
                mDialog = new SettingDialog(mContext, new SettingDialog.DialogListener() {
                    @Override
                    public void onConfirmClick(int time) {
                        if (time < 100) {
                            Toast.makeText(mContext, "间隔不能小于100ms", Toast.LENGTH_SHORT).show();
                        } else {
                            tvTime.setText(time + "ms");
                            // Stored as an int under click_time; the toast says the change takes
                            // effect when the clicker is started again.
                            PreferenceHelper.put(mContext, "click_data", "click_time", time);
                            Toast.makeText(mContext, "修改成功,再次开启连点器生效", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

                mDialog.show();
                break;
            case R.id.rl_scroll_time:
                // Same rule as the click interval, but the value updates tvScrollTime and is
                // stored under scroll_time.
                mDialog = new SettingDialog(mContext, new SettingDialog.DialogListener() {
                    @Override
                    public void onConfirmClick(int time) {
                        if (time < 100) {
                            Toast.makeText(mContext, "间隔不能小于100ms", Toast.LENGTH_SHORT).show();
                        } else {
                            tvScrollTime.setText(time + "ms");
                            PreferenceHelper.put(mContext, "click_data", "scroll_time", time);
                            Toast.makeText(mContext, "修改成功,再次开启连点器生效", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

                mDialog.show();
                break;
            // Each click-marker button stores its number, 1 to 3, under clickPic; a later click
            // overwrites the earlier value.
            case R.id.rb_click1:
                PreferenceHelper.put(mContext, "click_data", "clickPic", 1);
                break;
            case R.id.rb_click2:
                PreferenceHelper.put(mContext, "click_data", "clickPic", 2);
                break;
            case R.id.rb_click3:
                PreferenceHelper.put(mContext, "click_data", "clickPic", 3);
                break;
            // The home-button pictures work the same way, storing 1 to 3 under homePic.
            case R.id.rb_back1:
                PreferenceHelper.put(mContext, "click_data", "homePic", 1);
                break;
            case R.id.rb_back2:
                PreferenceHelper.put(mContext, "click_data", "homePic", 2);
                break;
            case R.id.rb_back3:
                PreferenceHelper.put(mContext, "click_data", "homePic", 3);
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }
}
