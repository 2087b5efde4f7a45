/*
 * All work happens in onCreateView: the clipboard is read, stored and shown once. Both buttons
 * close the dialog; search first opens SearchDetailActivity with the text under "searchKey" and
 * searchType 2.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.ui.search.SearchDetailActivity;
import com.alnolin.hqts.utils.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * Offers a coupon search for the text found on the clipboard. Once shown, the text is stored as
 * "copy_content" in the default preferences, so the same text is not offered again.
 * "搜索" opens the search results (淘宝) for it.
 */
public class CouponsSearchDialog extends BaseDialogFragment {

    /** A fresh dialog each time (a shown instance can not be shown again). */
    public static CouponsSearchDialog getInstance() {
        return new CouponsSearchDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coupons_search, container, false);
        CharSequence clip = ClipboardUtils.getText();
        // A null clip becomes an empty string, so the stored and shown text is never null.
        // Trimming means "  abc " is stored and searched as "abc".
        final String text = clip == null ? "" : clip.toString().trim();
        // Stored as soon as the view is built, even if the user then cancels, so the text counts
        // as offered either way.
        SPUtils.getInstance().put("copy_content", text);
        ((TextView) view.findViewById(R.id.tv_search_content)).setText(text);
        view.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_search_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text skips the search but still closes the dialog.
                if (!TextUtils.isEmpty(text)) {
                    Intent intent = new Intent(getContext(), SearchDetailActivity.class);
                    intent.putExtra("searchKey", text);
                    // searchType is put as an int, so the receiving screen must read it as an int.
                    intent.putExtra("searchType", 2);
                    startActivity(intent);
                }
                dismiss();
            }
        });
        return view;
    }
}
