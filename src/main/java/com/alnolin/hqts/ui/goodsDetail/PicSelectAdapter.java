/*
 * Grid adapter that shows picture items, each with a selected or unselected mark, reusing every
 * row view through a holder kept in its tag. Tapping a row's mark reports that row's index to the
 * registered listener. The selection state is read from each item and not stored in the adapter.
 */
package com.alnolin.hqts.ui.goodsDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.EricBaseAdapter;
import com.alnolin.hqts.model.PicWarpModel;
import com.bumptech.glide.Glide;

public class PicSelectAdapter extends EricBaseAdapter<PicWarpModel> {


    /**
     * Null until setPicClickListener is called, and taps are ignored while it is null.
     */
    OnPicClickListener clickListener;

    public PicSelectAdapter(Context context) {
        super(context);}
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        PicViewHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_goods_gv_pic, null);
            holder = new PicViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (PicViewHolder) contentView.getTag();
        }
        // The image is loaded as a bitmap into the reused image view on every bind.
        Glide.with(context).asBitmap().load(list.get(position).getPicUrl()).into(holder.picImage);

        if (list.get(position).getSelect()) {
            holder.selectIcon.setImageResource(R.mipmap.pic_select_icon);
        }else{
            holder.selectIcon.setImageResource(R.mipmap.pic_unselect_icon);
        }

      // A new listener is set on each bind, so a recycled view reports its current position and
      // not the one it was created for.
      holder.selectIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(clickListener!=null){
                  clickListener.onPicClick(position);
              }
          }
      });

        return contentView;
    }

    public void setPicClickListener(OnPicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPicClickListener {
        void onPicClick(int index);
    }

    class PicViewHolder {
        ImageView selectIcon;
        ImageView picImage;

        public PicViewHolder(View view) {
            selectIcon = view.findViewById(R.id.iv_goods_pic_choice);
            picImage = view.findViewById(R.id.iv_goods_pic);
        }
    }

}
