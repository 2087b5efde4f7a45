/*
 * Subclasses supply only their layout. This base removes the title in onCreateDialog and styles
 * the window in onStart, once the window exists. A subclass that returns true from atBottom
 * becomes a full-width sheet at the bottom of the screen.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The app's dialogs: no title, a transparent window so the layout draws its own card, and a full-width
 * window at the bottom for the share sheets.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before the dialog is shown, because window features must be set before its
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background drops the default dialog frame, so only the layout's own
            // shapes are visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (atBottom()) {
                // Width fills the screen and height wraps the content. Dialogs that are not at the
                // bottom keep the default size and centring.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * True for a sheet shown full width at the bottom of the screen.
     */
    protected boolean atBottom() {
        return false;
    }
}
