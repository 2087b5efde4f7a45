/*
 * Writes and reads the primary clip through the clipboard service, fetched on each call from the
 * application context.
 */
package com.alnolin.hqts.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alnolin.hqts.EricApp;

/**
 * The system clipboard, reached through the application context.
 */
public class ClipboardUtils {

    /** Puts plain text on the clipboard. */
    public static void copyText(String text) {
        ClipboardManager manager = (ClipboardManager) EricApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without the service, the copy is silently skipped.
        if (manager != null) {
            // The label "text" is only the clip's description, not its content.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The text now on the clipboard, or null when it holds none. */
    public static CharSequence getText() {
        ClipboardManager manager = (ClipboardManager) EricApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        // Only the first item is read; coerceToText also turns a URI or intent item into text.
        if (clip != null && clip.getItemCount() > 0) {
            return clip.getItemAt(0).coerceToText(EricApp.getAppContext());
        }
        return null;
    }
}
