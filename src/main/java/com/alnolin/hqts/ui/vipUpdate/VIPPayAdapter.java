/*
 * Backs a grid or list with one row per MoneyOption. It inflates item_vip_choice once per row view
 * and caches that view's ViewHolder in its tag, so recycled views skip both inflation and lookups.
 * Each row's background follows the option's selected flag, and its labels show the option's name
 * and amount. The list is kept by reference, so the caller changes it in place and then calls
 * notifyDataSetChanged.
 */
package com.alnolin.hqts.ui.vipUpdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolin.hqts.R;

import java.util.ArrayList;

public class VIPPayAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MoneyOption> items;

    public VIPPayAdapter(Context context, ArrayList<MoneyOption> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_choice, null);
            holder = new ViewHolder(convertView);
            // The tag stores the holder. The else branch relies on every recycled view having come
            // through this path.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items.get(position).isSelected()) {
            holder.llVipContainer.setBackground(context.getResources().getDrawable(R.drawable.vip_pay_selector_press));
        } else {
            holder.llVipContainer.setBackground(context.getResources().getDrawable(R.drawable.vip_pay_selector_normal));
        }

        // The amount is divided by 100f and printed with String.valueOf, so 1990 shows as 19.9 and
        // 2000 shows as 20.0.
        holder.tvVipTime.setText(items.get(position).getName());
        // amount is stored in cents
        holder.tvVipMoney.setText(String.valueOf(items.get(position).getAmount() / 100f));

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.ll_vip_container)
        LinearLayout llVipContainer;
        @BindView(R.id.tv_vip_money)
        TextView tvVipMoney;
        @BindView(R.id.tv_vip_time)
        TextView tvVipTime;

        public ViewHolder(View view) {
            // ButterKnife.bind fills the three annotated fields from the row view through the
            // generated binding.
            ButterKnife.bind(ViewHolder.this, view);
        }
    }
}
