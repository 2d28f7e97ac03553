package com.bralerix.speedclick;

import static com.bralerix.speedclick.MainActivityTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.speedclick.util.PreferenceHelper;
import com.bralerix.speedclick.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetHelpLoginTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void setClickTime(View set, String time) {
        set.findViewById(R.id.rl_time).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_time)).setText(time);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void settingsStoreIntervalsAndPictures() {
        MainActivity activity = MainActivityTest.launch();
        View set = MainActivityTest.tab(activity, R.id.rb_set).getView();
        for (String rejected : new String[]{"50", ""}) {
            setClickTime(set, rejected);
            assertEquals("间隔不能小于100ms", ShadowToast.getTextOfLatestToast());
            assertEquals("1000ms", ((TextView) set.findViewById(R.id.tv_time)).getText().toString());
            assertNull(PreferenceHelper.get(app, "click_data", "click_time", null));
        }
        setClickTime(set, "250");
        assertEquals(250, (int) PreferenceHelper.get(app, "click_data", "click_time", 0));
        assertEquals("250ms", ((TextView) set.findViewById(R.id.tv_time)).getText().toString());

        set.findViewById(R.id.rb_click2).performClick();
        set.findViewById(R.id.rb_back3).performClick();
        assertEquals(2, (int) PreferenceHelper.get(app, "click_data", "clickPic", 0));
        MainActivityTest.tab(activity, R.id.rb_home);
        assertEquals(R.drawable.home_pic3,
                shadowOf(activity.findViewById(R.id.fl_content).getBackground()).getCreatedFromResId());
    }

    @Test
    public void helpVideoPlaysAndPauses() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://com.bralerix.speedclick/" + R.raw.help_video)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
        View help = MainActivityTest.tab(MainActivityTest.launch(), R.id.rb_help).getView();
        SurfaceView surface = help.findViewById(R.id.sv_play);
        View play = help.findViewById(R.id.iv_play);
        Runnable surfaceCreated = () -> {
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        };
        surfaceCreated.run();
        surface.performClick();
        idleFor(0);
        play.performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.iv_bg).getVisibility());
        surface.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());

        // back from the background while playing: a new player, and play waits until it is prepared
        play.performClick();
        surfaceCreated.run();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        idleFor(0);
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void weChatLoginNeedsWeChatAndASuccessfulReply() {
        MainActivity activity = MainActivityTest.launch();
        ClickerTest.home(activity).findViewById(R.id.rl_open).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals("", PreferenceHelper.get(app, "click_data", "nickname", ""));
    }
}
