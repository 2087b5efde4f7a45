/*
 * Per-row actions in a coupon list, keyed by row position; the two image actions also carry the
 * image list.
 */
package com.alnolin.hqts.listener;

import java.util.ArrayList;

public interface CouponActionListener {

    void onCopyClick(int position);

    void onSavePicClick(int position, ArrayList<String> images);

    void onShareClick(int position, ArrayList<String> images);
}
