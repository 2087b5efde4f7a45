/*
 * Inflates five buttons that share one onClick, which maps the tapped view's id to a share type
 * and reports it after dismissing the sheet. Cancel, and any other id, maps to 0 and only closes
 * the sheet.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolin.hqts.R;
import com.alnolin.hqts.listener.ShareTypeListener;

/**
 * Bottom sheet that asks where to share: 1 微信好友, 2 朋友圈, 3 QQ, 4 QQ空间.
 * A tap dismisses the sheet and reports the type to the listener.
 */
public class BottomShareDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * A plain field, so a fragment recreated by the system starts without a listener until one is
     * set again.
     */
    private ShareTypeListener shareTypeListener;

    public void setOnShareTypeListener(ShareTypeListener shareTypeListener) {
        this.shareTypeListener = shareTypeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_share, container, false);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean atBottom() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int type;
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            type = 1;
        } else if (id == R.id.tv_share_circle) {
            type = 2;
        } else if (id == R.id.tv_share_qq) {
            type = 3;
        } else if (id == R.id.tv_share_qzone) {
            type = 4;
        } else {
            // 0 covers cancel and any view not mapped above.
            type = 0;
        }
        // Dismissed first, so the sheet is gone before the listener starts sharing.
        dismiss();
        if (type != 0 && shareTypeListener != null) {
            shareTypeListener.onShareType(type);
        }
    }
}
