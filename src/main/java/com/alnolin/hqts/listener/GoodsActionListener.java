/*
 * Callbacks a goods list raises for adding or removing a favourite and for tapping a row.
 */
package com.alnolin.hqts.listener;

public interface GoodsActionListener {

    void onAddFavorite(int position, String commodityId, int platform, int isMerchants);

    void onRemoveFavorite(int position, String commodityId, int platform);

    void onItemClick(int position);
}
