/*
 * Article detail that Gson fills from the response data: id, title, creation time and an HTML
 * body, all as strings. The body needs an HTML-capable view such as a WebView; a plain TextView
 * would show the tags.
 */
package com.galrotix.cn.TieJian.homepage.entity;

/**
 * 资讯文章详情 system/getArticleDetail 的 data
 */
public class InfoDetail {
    private String id;
    private String articleName;
    /**
     * Raw server text; StringTool.friendly_time can turn it into relative wording.
     */
    private String createTime;
    private String articleContent;//HTML

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }
}
