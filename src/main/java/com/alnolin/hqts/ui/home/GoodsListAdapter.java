/*
 * Binds each row of a goods list built on BaseQuickAdapter, using the item_goos_list_layout row
 * layout. convert casts every item to GoodsBeanInfo and passes it to bindGoods. bindGoods loads an
 * image into item_img with Glide and sets the title with a leading icon span. It then fills the
 * coupon, sales, price and earnings texts and strikes through the second price.
 */
package com.alnolin.hqts.ui.home;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.model.GoodsBeanInfo;
import com.alnolin.hqts.ui.widget.IconSpan;
import com.alnolin.hqts.utils.ImageTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter {

    public static final int  ITEM_TYPE = 1000;
    private Context context;
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if the list holds any item that is not a
        // GoodsBeanInfo.
        bindGoods(helper, (GoodsBeanInfo) item);
    }

    public GoodsListAdapter(Context context,@Nullable List<GoodsBeanInfo> data) {
        super(R.layout.item_goos_list_layout, data);
        this.context = context;
    }

    protected void bindGoods(BaseViewHolder helper,  GoodsBeanInfo info) {
        RequestOptions options = new RequestOptions();
        options.transform(new ImageTransform());
        Glide.with(context).load("http://img2.imgtn.bdimg.com/it/u=667982944,3953475284&fm=11&gp=0.jpg")
                .apply(options).into((ImageView) helper.getView(R.id.item_img));
        SpannableString spannableString = new SpannableString("  日式色织水洗棉条纹四件套纯棉水洗感、柔软吸汗");

        IconSpan span = new IconSpan(context,R.mipmap.pdd_icon);
        // The span covers index 0 to 1, the first of the two leading spaces, so the icon replaces
        // that character and the second space separates it from the title text.
        spannableString.setSpan(span,0,1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.item_title,spannableString);
        helper.setText(R.id.item_quan,"40元券");
        helper.setText(R.id.tv_seal_num,"15330");
        helper.setText(R.id.tv_quanhoujia,"¥59.9");
        helper.setText(R.id.tv_tao_bao_price,"¥59.9");
        helper.setText(R.id.tv_eran_money_left,"赚¥59.9");
        helper.setText(R.id.tv_eran_money_right,"升级赚¥59.9");

        TextView tv_old_price = helper.getView(R.id.tv_tao_bao_price);
        // setFlags replaces every paint flag with the strike-through flag, which clears
        // anti-aliasing, so the next line turns it back on.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_old_price.getPaint().setAntiAlias(true);//抗锯齿

    }
}
