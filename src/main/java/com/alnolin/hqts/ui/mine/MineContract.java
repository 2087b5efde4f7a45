package com.alnolin.hqts.ui.mine;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

public interface MineContract {
    interface MineView extends BaseContract.BaseView {
        void showMessage(int type, String msg);

        /**
         * flag and type are 1 for the unread count, 2 for the user info and 3 for WeChat binding,
         * as MinePresenterImpl sends them.
         */
        void onDataResult(int flag, Object model);
    }

    interface MinePresenter extends BaseContract.BasePresenter<MineView> {
        void requestMessageCount(Map<String, String> map);
        void requestUserInfo(Map<String, String> map);
        void bindWeChat(Map<String, String> map);
    }
}
