/*
 * Builds the update dialog with its release notes kept in the fragment arguments, shows them in
 * the layout's content text view, and turns the confirm and cancel taps into calls on a listener
 * that the caller supplies after construction.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.callback.UpdateDialogListener;

/**
 * Offers a new app version with its release notes. The buttons only report to the listener;
 * the caller decides whether the dialog closes. Back and outside taps do not close it.
 */
public class UpdateAppDialog extends BaseDialogFragment {

    private static final String KEY_CONTENT = "content";

    private UpdateDialogListener updateListener;

    /**
     * Keeps the text in the argument bundle rather than a field, since the framework restores
     * arguments when it recreates the fragment.
     */
    public static UpdateAppDialog newInstance(String content) {
        UpdateAppDialog dialog = new UpdateAppDialog();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is a plain field, so a recreated dialog has none until this is called again,
     * and until then both buttons do nothing.
     */
    public void setOnUpdateListener(UpdateDialogListener updateListener) {
        this.updateListener = updateListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_update_app, container, false);
        ((TextView) view.findViewById(R.id.tv_update_content)).setText(getArguments().getString(KEY_CONTENT));
        view.findViewById(R.id.tv_update_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog; with no listener set, a tap is ignored and
                // the dialog stays on screen.
                if (updateListener != null) {
                    updateListener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    updateListener.onCancel();
                }
            }
        });
        return view;
    }
}
