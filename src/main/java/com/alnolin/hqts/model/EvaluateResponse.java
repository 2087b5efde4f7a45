/*
 * Maps the evaluation response: a list of DataBean entries, each with a reviewer's avatar, name
 * and comment text.
 */
package com.alnolin.hqts.model;

import java.util.List;

/**
 * 商品评价 {"data":[{"avatar","name","comment"}]}
 */
public class EvaluateResponse {

    /**
     * Nothing else sets it, so callers get null rather than an empty list until setData runs.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One review entry. It is static so it can be created without an enclosing EvaluateResponse.
     */
    public static class DataBean {

        private String avatar;
        private String name;
        private String comment;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
