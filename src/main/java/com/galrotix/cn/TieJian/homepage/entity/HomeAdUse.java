/*
 * Pairs a product id link with an image address for one ad slot, set only through the constructor
 * and Serializable so it can go into an intent or Bundle.
 */
package com.galrotix.cn.TieJian.homepage.entity;

import java.io.Serializable;

/**
 * 广告位的一条：link 为商品id，url 为图片地址
 */
public class HomeAdUse implements Serializable {
    private String link;
    private String url;

    public HomeAdUse(String link, String url) {
        this.link = link;
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "HomeAdUse{link='" + link + "', url='" + url + "'}";
    }
}
