/*
 * Binds each FindOrderResultModel to an item_order_record row through BaseQuickAdapter. It shares
 * the list the activity appends to, so new pages appear after notifyDataSetChanged.
 */
package com.alnolin.hqts.ui.orderRecord;

import com.alnolin.hqts.R;
import com.alnolin.hqts.model.FindOrderResultModel;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row per order: status, goods name, paid amount and estimated earnings, order number and time.
 */
public class OrderRecordAdapter extends BaseQuickAdapter<FindOrderResultModel, BaseViewHolder> {

    public OrderRecordAdapter(List<FindOrderResultModel> data) {
        super(R.layout.item_order_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindOrderResultModel item) {
        helper.setText(R.id.tv_order_status, item.getOrderStatusDesc());
        helper.setText(R.id.tv_order_goods_name, item.getGoodsName());
        // Price and earnings are joined into the text exactly as the model returns them, with no
        // rounding or formatting.
        helper.setText(R.id.tv_order_money, "付款金额 ¥" + item.getGoodsPrice() + "    预估收益 ¥" + item.getEstAmount());
        helper.setText(R.id.tv_order_number, "订单号：" + item.getOrderSn());
        // As on the order details screen, a time of 0 or less shows "暂无".
        helper.setText(R.id.tv_order_time, "下单时间：" + (item.getCreationTime() <= 0 ? "暂无" : TimeUtils.millis2String(item.getCreationTime())));
    }
}
