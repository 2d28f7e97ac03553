package com.bralerix.speedclick;

import static com.bralerix.speedclick.MainActivityTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralerix.speedclick.activity.OrderActivity;
import com.bralerix.speedclick.alipay.AliPayResultActivity;
import com.bralerix.speedclick.util.PreferenceHelper;
import com.bralerix.speedclick.widget.AgreementDialog;
import com.bralerix.speedclick.widget.VipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void assertStarted(Class<?> started, MainActivity activity) {
        assertEquals(started.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidStartNeedsTheVideoOrVip() {
        ClickerTest.grantAndBind(app);
        MainActivity activity = MainActivityTest.launch();
        View start = ClickerTest.home(activity).findViewById(R.id.tv_start);
        start.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        assertStarted(OrderActivity.class, activity);

        start.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look).performClick();
        idleFor(0);
        assertFalse(PreferenceHelper.get(app, "click_data", "open_key", false));
        assertTrue(PreferenceHelper.get(app, "click_data", "isAdShow", false));
        start.performClick();
        idleFor(0);
        assertTrue(PreferenceHelper.get(app, "click_data", "open_key", false));

        // the prompt after 10 s: confirming opens the order page, and the banner loads from then on
        idleFor(10000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertStarted(OrderActivity.class, activity);
        assertTrue(PreferenceHelper.get(app, "click_data", "firstRule", false));
    }

    @Test
    public void bannerAndListShowTheirAds() {
        PreferenceHelper.put(app, "click_data", "firstRule", true);
        MainActivity activity = MainActivityTest.launch();
        ViewGroup flAd = ClickerTest.home(activity).findViewById(R.id.fl_ad);
        ((ViewGroup) flAd.getChildAt(0)).getChildAt(1).performClick();
        idleFor(0);
        assertEquals(View.GONE, flAd.getVisibility());

        ListView list = MainActivityTest.tab(activity, R.id.rb_set).getView().findViewById(R.id.my_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildCount());
    }

    /** Pays on the order page, then opens the result screen that it asks for. */
    private TextView pay() throws InterruptedException {
        OrderActivity order = Robolectric.setupActivity(OrderActivity.class);
        order.findViewById(R.id.tv_pay).performClick();
        Intent result = null;
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            idleFor(0);
            result = shadowOf(order).getNextStartedActivity();
        }
        assertTrue(order.isFinishing());
        AliPayResultActivity activity = Robolectric.buildActivity(AliPayResultActivity.class, result).setup().get();
        idleFor(0);
        return activity.findViewById(R.id.p0);
    }

    @Test
    public void payingShowsAlipaysAnswer() throws InterruptedException {
        assertEquals("支付失败", pay().getText().toString());
        assertFalse(PreferenceHelper.get(app, "click_data", "pay_result", false));
        PayTask.setResultStatus("9000");
        try {
            assertEquals("支付成功", pay().getText().toString());
            assertTrue(PreferenceHelper.get(app, "click_data", "pay_result", false));
            assertNotNull(PreferenceHelper.get(app, "click_data", "vip_data", null));
        } finally {
            PayTask.setResultStatus("6001");
        }
    }
}
