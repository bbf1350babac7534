/*
 * Holds one page of Gank results as Gson fills it from JSON: field names match the response keys,
 * and keys missing from the reply leave fields null.
 */
package com.yu.yunews.model.bean;

import java.util.ArrayList;

/**
 * Gank 干货一页的结果
 */
public class GankBean {

    private ArrayList<GankItemBean> results;

    public ArrayList<GankItemBean> getResults() {
        return results;
    }

    public static class GankItemBean {

        private String _id;
        private String desc;
        /**
         * May be null or empty; GankFragment then shows no image for the item.
         */
        private ArrayList<String> images;
        private String url;
        private String createdAt;

        public String get_id() {
            return _id;
        }

        public String getDesc() {
            return desc;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getUrl() {
            return url;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
