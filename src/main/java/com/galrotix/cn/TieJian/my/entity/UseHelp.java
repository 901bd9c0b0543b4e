/*
 * Wraps an article response, keeping only the state and a data object with the article's content.
 * data can be null even when state is set, so both need checking before the content is read.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 文章详情(服务协议、使用帮助): state "0" means the article was found; articleContent is HTML.
 */
public class UseHelp {

    private String state;
    /**
     * Null when the response carries no data object.
     */
    private DataBean data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * 文章内容(HTML)
         */
        private String articleContent;

        public String getArticleContent() {
            return articleContent;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }
    }
}
