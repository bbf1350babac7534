/*
 * Holds one page of picture results as Gson fills it from JSON, each item's url being the picture
 * MitoFragment shows.
 */
package com.yu.yunews.model.bean;

import java.util.ArrayList;

/**
 * Gank 福利一页的结果，url 即图片地址
 */
public class MitoBean {

    private ArrayList<MitoItemBean> results;

    public ArrayList<MitoItemBean> getResults() {
        return results;
    }

    public static class MitoItemBean {

        private String _id;
        private String desc;
        /**
         * DetailPresenter finds a picture's bookmark row by comparing a url with the url in stored
         * mito_info JSON.
         */
        private String url;
        private String createdAt;

        public String get_id() {
            return _id;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
