/*
 * The text and the icon resource id travel in the arguments. onStart schedules dismissTask after
 * SHOW_MILLIS and onStop cancels it. So a tip that stops early is not dismissed while stopped, and
 * the full delay starts again on the next onStart.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.hqts.R;

/**
 * A short confirmation (icon and text) that goes away by itself.
 */
public class NormalTipDialog extends BaseDialogFragment {

    private static final String KEY_TEXT = "text";
    private static final String KEY_ICON = "icon";
    /**
     * 1.5 seconds on screen.
     */
    private static final long SHOW_MILLIS = 1500;

    /**
     * Uses the looper of the thread that creates the fragment, and dismissTask runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Skips dismissal if the fragment is no longer added.
            if (isAdded()) {
                // Allowing state loss lets the timer close the tip even after the host has saved
                // its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        }
    };

    public static NormalTipDialog newInstance(String text, int mipmapIcon) {
        NormalTipDialog dialog = new NormalTipDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        args.putInt(KEY_ICON, mipmapIcon);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_normal_tip, container, false);
        ((TextView) view.findViewById(R.id.tv_tip_text)).setText(getArguments().getString(KEY_TEXT));
        ((ImageView) view.findViewById(R.id.iv_tip_icon)).setImageResource(getArguments().getInt(KEY_ICON));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.postDelayed(dismissTask, SHOW_MILLIS);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(dismissTask);
        super.onStop();
    }
}
