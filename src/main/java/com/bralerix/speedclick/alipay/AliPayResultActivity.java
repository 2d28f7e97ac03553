package com.bralerix.speedclick.alipay;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.speedclick.R;
import com.bralerix.speedclick.base.BaseActivity;

import com.bralerix.speedclick.util.PreferenceHelper;

/**
 * 支付宝支付后的界面
 */
public class AliPayResultActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivStatus, ivClose;
    public TextView tvStatus;

    @Override
    public int getLayoutId() {
        return R.layout.v;
    }

    @Override
    public void initViews() {
        initStatusBar(R.id.t0, Color.TRANSPARENT);
        ivStatus = findViewById(R.id.l);
        tvStatus = findViewById(R.id.p0);
        ivClose = findViewById(R.id.e);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void initData() {
        int backResult = getIntent().getIntExtra("payBack", 0);
        resultHandler.sendEmptyMessage(backResult);
    }

    // what: 0 = payment failed, 1 = payment succeeded
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PreferenceHelper.put(context, "click_data", "pay_result", false);
                ivStatus.setImageResource(R.mipmap.g);
                tvStatus.setText("支付失败");
                Toast.makeText(AliPayResultActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                PreferenceHelper.put(context, "click_data", "pay_result", true);
                String today = System.currentTimeMillis() + "";
                PreferenceHelper.put(context, "click_data", "vip_data", today);
                ivStatus.setImageResource(R.mipmap.i);
                tvStatus.setText("支付成功");
                Toast.makeText(AliPayResultActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.e) {
            finish();
        }
    }
}
