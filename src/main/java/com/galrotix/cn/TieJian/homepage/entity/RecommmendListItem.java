/*
 * Plain holder for one recommended product with an id, a name and a post time, all strings. The
 * explicit no-argument constructor is the only one, so instances start with every field null and
 * are filled through the setters.
 */
package com.galrotix.cn.TieJian.homepage.entity;

/**
 * 推荐商品列表的一项
 */
public class RecommmendListItem {
    private String id;
    private String name;
    private String postTime;

    public RecommmendListItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }
}
