/*
 * Shows three stored amounts on one screen. It reads them from a preferences file once, in
 * initView, and formats each with MoneyUtils.format.
 */
package com.alnolin.hqts.ui.accountMoney;

import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.utils.MoneyUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * Account income from the values stored at login in "sp_user_info": balance, accumulated income
 * and estimated income.
 */
public class AccountMoneyActivity extends BaseActivity {

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // No presenter: this screen makes no requests.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_money;
    }

    @Override
    protected void initView() {
        initTitleBar("账户收益");

        // Read only when the view is built, so amounts saved later appear only after the screen is
        // opened again. Each key defaults to 0 when absent, so a missing value shows as
        // MoneyUtils.format(0) rather than failing.
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        ((TextView) findViewById(R.id.tv_balance_money)).setText(MoneyUtils.format(sp.getInt("user_vip_balance_money", 0)));
        ((TextView) findViewById(R.id.tv_total_money)).setText(MoneyUtils.format(sp.getInt("user_vip_7_money", 0)));
        ((TextView) findViewById(R.id.tv_estimate_money)).setText(MoneyUtils.format(sp.getInt("user_vip_estimateProfit", 0)));

    }
}
