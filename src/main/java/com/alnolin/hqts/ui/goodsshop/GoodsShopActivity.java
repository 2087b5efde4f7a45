/*
 * Shop goods screen that gives its base activity the shop list layout and a presenter, and
 * receives status, data and message callbacks, each tagged with an integer action code.
 */
package com.alnolin.hqts.ui.goodsshop;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;

public class GoodsShopActivity extends BaseActivity implements GoodsShopContract.View2 {



    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void showStatus(int action, int status, String message) {

    }

    @Override
    public void showData(int action, Object data) {

    }

    @Override
    public void showMessage(int action, String data) {

    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Presenter creation goes through newPresenter, so overriding that one method changes
        // which presenter the base activity receives.
        return newPresenter();
    }

    protected GoodsShopPresenter newPresenter() {
        return null;
    }
}
