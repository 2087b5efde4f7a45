/*
 * newInstance places the poster path, the detail image URLs and the share info in the fragment
 * arguments. onCreateView rebuilds pics from them each time, with the poster at index 0
 * preselected and each detail image after it unselected, and shows the list in a grid through
 * PicSelectAdapter. Taps toggle selection flags in pics. onClick dismisses, reduces pics to a
 * poster flag plus the list of selected detail URLs, and passes both to the one SaveCallback
 * method chosen by the button id.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.callback.SaveCallback;
import com.alnolin.hqts.model.GoodsShareInfoModel;
import com.alnolin.hqts.model.PicWarpModel;
import com.alnolin.hqts.ui.goodsDetail.PicSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Share sheet of a goods: the generated poster (first, selected) and the detail images, each
 * selectable, plus the share link. Every button dismisses the sheet and reports whether the poster
 * is selected and which detail images are: 微信好友 -> onShareImagesFriend, 朋友圈 -> onShareWeChat,
 * 更多 -> onShareTimeline, QQ -> onShareCircle, 保存 -> onSave.
 */
public class GoodShareDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and onCreateView, so they must stay the same in both.
     */
    private static final String KEY_POSTER = "posterPath";
    private static final String KEY_IMAGES = "detailImages";
    private static final String KEY_SHARE_INFO = "shareInfo";

    private SaveCallback callback;
    /**
     * Index 0 is always the poster, and indexes from 1 are the detail images in argument order.
     */
    private final List<PicWarpModel> pics = new ArrayList<>();

    public static GoodShareDialog newInstance(String posterPath, ArrayList<String> detailImages, GoodsShareInfoModel shareInfo) {
        GoodShareDialog dialog = new GoodShareDialog();
        Bundle args = new Bundle();
        args.putString(KEY_POSTER, posterPath);
        args.putStringArrayList(KEY_IMAGES, detailImages);
        // Passed as Serializable, so GoodsShareInfoModel must implement it.
        args.putSerializable(KEY_SHARE_INFO, shareInfo);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_good_share, container, false);
        Bundle args = getArguments();
        // Cleared first because onCreateView can run again on the same instance, which would
        // otherwise append a second copy of every image.
        pics.clear();
        // A null poster path is still added, which keeps the poster at index 0.
        pics.add(new PicWarpModel(args.getString(KEY_POSTER), true));
        ArrayList<String> images = args.getStringArrayList(KEY_IMAGES);
        if (images != null) {
            for (String image : images) {
                pics.add(new PicWarpModel(image, false));
            }
        }
        final PicSelectAdapter adapter = new PicSelectAdapter(getContext());
        adapter.setItems(pics);
        adapter.setPicClickListener(new PicSelectAdapter.OnPicClickListener() {
            @Override
            public void onPicClick(int index) {
                // Example: tapping index 2 flips the second detail image, so its URL is included
                // in the list sent on the next button press.
                pics.get(index).setSelect(!pics.get(index).getSelect());
                adapter.notifyDataSetChanged();
            }
        });
        ((GridView) view.findViewById(R.id.gv_share_pics)).setAdapter(adapter);

        GoodsShareInfoModel shareInfo = (GoodsShareInfoModel) args.getSerializable(KEY_SHARE_INFO);
        TextView shareText = view.findViewById(R.id.tv_share_text);
        // With no share info or an empty short URL, the link row is hidden rather than left blank.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getShortUrl())) {
            shareText.setText(shareInfo.getShortUrl());
        } else {
            shareText.setVisibility(View.GONE);
        }

        view.findViewById(R.id.tv_share_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_share_more).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_save).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean atBottom() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback check, so every button closes the sheet even when no
        // callback is set.
        dismiss();
        if (callback == null) {
            return;
        }
        boolean posterSelected = pics.get(0).getSelect();
        ArrayList<String> selectedImages = new ArrayList<>();
        // Example: pics [poster on, a off, b on] give posterSelected true and selectedImages [b].
        for (int i = 1; i < pics.size(); i++) {
            if (pics.get(i).getSelect()) {
                selectedImages.add(pics.get(i).getPicUrl());
            }
        }
        int id = v.getId();
        // Each listed button reaches exactly one callback method; cancel, which is not listed,
        // reaches none.
        if (id == R.id.tv_share_friend) {
            callback.onShareImagesFriend(posterSelected, selectedImages);
        } else if (id == R.id.tv_share_circle) {
            callback.onShareWeChat(posterSelected, selectedImages);
        } else if (id == R.id.tv_share_more) {
            callback.onShareTimeline(posterSelected, selectedImages);
        } else if (id == R.id.tv_share_qq) {
            callback.onShareCircle(posterSelected, selectedImages);
        } else if (id == R.id.tv_share_save) {
            callback.onSave(posterSelected, selectedImages);
        }
    }
}
