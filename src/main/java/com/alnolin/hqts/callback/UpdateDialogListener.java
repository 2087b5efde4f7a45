/*
 * Two no-argument callbacks for a dialog's confirm and cancel choices.
 */
package com.alnolin.hqts.callback;

public interface UpdateDialogListener {

    void onConfirm();

    void onCancel();
}
