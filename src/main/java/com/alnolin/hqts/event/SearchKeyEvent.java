/*
 * Immutable event carrying one search string, fixed at construction and possibly null.
 */
package com.alnolin.hqts.event;

public class SearchKeyEvent {

    private String searchKey;

    public SearchKeyEvent(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
