/*
 * One day's Zhihu Daily list as Gson fills it from JSON; ZhihuDailyPresenter stores each story and
 * the date in the Zhihu table.
 */
package com.yu.yunews.model.bean;

import java.util.ArrayList;

/**
 * 知乎日报某一天的消息列表
 */
public class ZhihuDailyNews {

    private String date;
    private ArrayList<Question> stories;

    public String getDate() {
        return date;
    }

    public ArrayList<Question> getStories() {
        return stories;
    }

    public static class Question {

        private int id;
        private String title;
        /**
         * Null or empty falls back to an empty cover url.
         */
        private ArrayList<String> images;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<String> getImages() {
            return images;
        }
    }
}
