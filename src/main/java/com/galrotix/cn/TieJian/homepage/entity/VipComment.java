/*
 * Holds the member message list: a status string and entries with a numeric type, a title, content
 * and a post time. The type is kept as an int, and its meaning comes only from the class comment.
 * Nothing here branches on it, so entries with other values pass through unchanged.
 */
package com.galrotix.cn.TieJian.homepage.entity;

import java.util.List;

/**
 * 会员消息 member/getMessageList
 * type：2、3 系统消息，4 物流助手
 */
public class VipComment {

    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int type;
        private String title;
        private String content;
        private String post_time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPost_time() {
            return post_time;
        }

        public void setPost_time(String post_time) {
            this.post_time = post_time;
        }

        /**
         * Leaves out content so that log output stays short and shows no message bodies; unset
         * title or time print as null.
         */
        @Override
        public String toString() {
            return "DataBean{type=" + type + ", title='" + title + "', post_time='" + post_time + "'}";
        }
    }
}
