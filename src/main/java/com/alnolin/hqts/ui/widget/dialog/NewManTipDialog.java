/*
 * newInstance stores the type in the arguments, so it survives recreation, and onCreateView reads
 * it once to pick both the texts and the confirm target. Confirm starts the chosen screen and then
 * dismisses; the close icon only dismisses.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.ui.invite.InviteFriendActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;

/**
 * One-time tips. Type 1 (a grade-2 user's first buy or share): invite friends to earn more,
 * the button opens the invite screen. Type 2 (first start): the beginner's guide, the button
 * opens the guide page. Both close with the close icon.
 */
public class NewManTipDialog extends BaseDialogFragment {

    private static final String KEY_TYPE = "type";

    public static NewManTipDialog newInstance(int type) {
        NewManTipDialog dialog = new NewManTipDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_man_tip, container, false);
        // A missing type reads as 0 and, like any value other than 1, shows the guide.
        final int type = getArguments().getInt(KEY_TYPE);
        TextView title = view.findViewById(R.id.tv_tip_title);
        TextView content = view.findViewById(R.id.tv_tip_content);
        TextView confirm = view.findViewById(R.id.tv_tip_confirm);
        if (type == 1) {
            title.setText("邀请好友");
            content.setText("邀请好友一起使用，升级会员后购物、分享都能赚更多奖励");
            confirm.setText("去邀请");
        } else {
            title.setText("新手指南");
            content.setText("领券购物更省钱，分享好货还能赚奖励，快来看看怎么用吧");
            confirm.setText("去看看");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Tests the same captured type as the texts above, so the button target always
                // matches the text shown.
                if (type == 1) {
                    intent = new Intent(getContext(), InviteFriendActivity.class);
                } else {
                    intent = new Intent(getContext(), LocalWebViewActivity.class);
                    // The guide URL is the base URL with "fresh/index" appended, so the base URL
                    // must end with a slash for the path to join correctly.
                    intent.putExtra("url", EricApp.getBaseUrl() + "fresh/index");
                    intent.putExtra("title", "新手指南");
                }
                // Started before dismiss, while the fragment is still attached to the host that
                // startActivity needs.
                startActivity(intent);
                dismiss();
            }
        });
        view.findViewById(R.id.iv_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
