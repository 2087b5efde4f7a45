/*
 * Draws the bottom tab bar from a list of MainTabInfo. Each cell shows the selected or normal icon
 * and text color depending on selectedIndex, plus a red dot when the tab asks for one. Cells are
 * reused through a view holder stored in the view's tag.
 */
package com.alnolin.hqts.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.EricBaseAdapter;
import com.alnolin.hqts.model.MainTabInfo;

public class MainTabAdapter extends EricBaseAdapter {

    /**
     * Starts at 0, so the first tab is drawn as selected until told otherwise.
     */
    private int selectedIndex;
    private MainTabInfo currentItem;
    private ViewHolder holder;


    public MainTabAdapter(Context context) {
        super(context);
    }


    /**
     * Redraws every cell so the old and new selected tabs both change.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getTabInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MainTabInfo getTabInfo(int position) {
        return (MainTabInfo) list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when there is no reused view; later calls read the holder
        // back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_tab, null);
            holder.icon = convertView.findViewById(R.id.iv_tab_icon);
            holder.title = convertView.findViewById(R.id.tv_tab_name);
            holder.dot = convertView.findViewById(R.id.dot_goods_coupons);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        currentItem = (MainTabInfo) list.get(position);
        // Exactly one position matches; an index outside the list leaves every tab unselected.
        if (selectedIndex == position) {
            holder.icon.setBackgroundResource(currentItem.getSelectedImg());
            holder.title.setTextColor(parent.getResources().getColor(R.color.yun_text_red));
        } else {
            holder.icon.setBackgroundResource(currentItem.getNormalImg());
            holder.title.setTextColor(parent.getResources().getColor(R.color.yun_text_555));
        }

        if (currentItem.isShowRed()) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the layout does not shift when
            // it appears.
            holder.dot.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(currentItem.getTabName());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        View dot;
    }
}
