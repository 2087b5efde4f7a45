/*
 * Shows each search key as one tag in a flow layout, inflating a TextView from item_search_history
 * per key.
 */
package com.alnolin.hqts.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Search history keys as tags. The list is kept by reference; call refresh after changing it.
 */
public class SearchHistoryAdapter extends TagAdapter<String> {
    private Context context;

    public SearchHistoryAdapter(Context context, List<String> keys) {
        // The base adapter receives this same list, so the caller's later edits to it appear only
        // after refresh.
        super(keys);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String key) {
        // Inflated against the parent but not attached (false), so the flow layout adds the view
        // itself while the item's layout params still apply.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        textView.setText(key);
        return textView;
    }

    public void refresh() {
        // Makes the flow layout rebuild every tag from the list's current contents.
        notifyDataChanged();
    }
}
