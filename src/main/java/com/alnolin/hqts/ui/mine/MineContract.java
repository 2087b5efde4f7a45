package com.alnolin.hqts.ui.mine;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

public interface MineContract {
    interface MineView extends BaseContract.BaseView {
        void showMessage(int type, String msg);

        /**
         * flag and type are 1 for user info, 2 for login and 3 for WeChat binding, as
         * MinePresenterImpl sends them.
         */
        void onDataResult(int flag, Object model);
    }

    interface MinePresenter extends BaseContract.BasePresenter<MineView> {
        void requestUserInfo(Map<String, String> map);
        void requestLogin(Map<String, String> map);
        void bindWeChat(Map<String, String> map);
    }
}
