package com.alnolin.hqts.ui.orderRecord;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;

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
        initTitleBar("订单记录");
    }
}
