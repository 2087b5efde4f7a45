package com.alnolin.hqts.ui.orderRecord;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.blankj.utilcode.util.BarUtils;

/**
 * Order records. The app keeps no orders on the device, so the screen shows the empty state.
 */
public class OrderRecordActivity extends BaseActivity {

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // No presenter: this screen makes no requests.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_record;
    }

    @Override
    protected void initView() {
        TextView statusBar = findViewById(R.id.tv_status_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        statusBar.setLayoutParams(layoutParams);
        ((TextView) findViewById(R.id.tv_layout_title)).setText("订单记录");
        findViewById(R.id.iv_layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
