/*
 * Three taps drive the dialog. The link opens the bundled protocol.html asset in
 * LocalWebViewActivity and leaves the dialog up. Agree records consent and closes. Disagree closes
 * and finishes the host activity. Nothing in this class reads the stored flag.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolin.hqts.R;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.blankj.utilcode.util.SPUtils;

/**
 * Asks the user to accept the user agreement. Agree stores "user_protocol_agree" = true in the
 * default preferences (so it is not asked again); disagree closes the screen. The agreement itself
 * opens in the in-app web view. It cannot be dismissed otherwise.
 */
public class ProtocolDialog extends BaseDialogFragment {

    public static ProtocolDialog newInstance() {
        return new ProtocolDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the dialog is shown, so back presses and outside taps do nothing and only the
        // two buttons can close it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_protocol, container, false);
        view.findViewById(R.id.tv_protocol_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LocalWebViewActivity.class);
                // Loaded from the APK's assets folder, so the agreement shows without a network.
                intent.putExtra("url", "file:///android_asset/protocol.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_protocol_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the default preferences rather than "sp_user_info", so the log-out in
                // SettingActivity does not clear it.
                SPUtils.getInstance().put("user_protocol_agree", true);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_protocol_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the host is finished. getActivity is null if the fragment
                // is already detached, hence the check.
                dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
