/*
 * Plays a bundled help video on a SurfaceView. Once the surface exists, a MediaPlayer is created
 * and prepared asynchronously, and the play icon starts it only after preparation sets isStart.
 * Tapping the video pauses it and shows the icon again. The player is stopped if playing and
 * released when the view is destroyed.
 */
package com.bralerix.speedclick.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.speedclick.R;
import com.bralerix.speedclick.base.BaseFragment;

public class HelpFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener {
    private MediaPlayer mPlayer = null;
    private SurfaceView sfv_show;
    private ImageView ivPlay;
    private ImageView ivBg;
    private SurfaceHolder surfaceHolder;
    /**
     * isStart turns true when the current player finishes preparing. isPlay is true from an icon
     * tap until the next tap on the video.
     */
    private boolean isStart = false;
    private boolean isPlay = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, Color.TRANSPARENT);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sfv_show = view.findViewById(R.id.sv_play);
        ivPlay = view.findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        ivBg = view.findViewById(R.id.iv_bg);
        surfaceHolder = sfv_show.getHolder();
        surfaceHolder.addCallback(this);
        sfv_show.setOnClickListener(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // A surface made again (after the app returns) gets a new player: the last one is
        // released, and play waits for the new one to be prepared.
        if (mPlayer != null) {
            mPlayer.release();
        }
        isStart = false;
        isPlay = false;
        ivPlay.setVisibility(View.VISIBLE);
        // 创建MediaPlayer
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isStart = true;
            }
        });
        // A failure while setting the source or preparing is only printed. isStart then stays
        // false, so the play icon does nothing.
        try {
            Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.help_video);
            mPlayer.setDataSource(getContext(), uri);
            // 设置播放视频显示的SurfaceHolder
            mPlayer.setDisplay(surfaceHolder);
            // 准备
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                // Both flags are needed: start() is not allowed before preparation, and a second
                // icon tap while playing is ignored. The background image stays hidden after a
                // later pause.
                if (isStart && !isPlay) {
                    mPlayer.start();
                    isPlay = true;
                    ivBg.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.sv_play:
                isPlay = false;
                ivPlay.setVisibility(View.VISIBLE);
                // pause() is valid only while playing; before play it would break the player.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                ivPlay.setImageResource(R.mipmap.icon_play);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A player exists only once the surface was created. stop() is called only while playing;
        // release() then frees the decoder and the surface binding.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
    }
}
