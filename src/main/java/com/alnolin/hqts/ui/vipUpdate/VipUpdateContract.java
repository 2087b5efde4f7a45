/*
 * Pairs the VIP update screen's presenter, which loads VIP info and creates new or continued
 * orders, with the view callbacks it reports to.
 */
package com.alnolin.hqts.ui.vipUpdate;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

public interface VipUpdateContract {
  interface View2 extends BaseContract.BaseView {
    // type 1: VIP info, type 2: order and payment
    void onResult(int type, Object object);
    void onError(int type, String msg);
  }

  interface Presenter extends BaseContract.BasePresenter<View2> {
    void loadVipInfo(Map<String, String> params);
    void createOrder(Map<String, String> params);
    void createContinueOrder(Map<String, String> params);
  }
}
