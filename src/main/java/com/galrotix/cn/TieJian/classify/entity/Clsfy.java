/*
 * Plain id-and-name holder shared by category entries at every level, Serializable so it can
 * travel inside an intent.
 */
package com.galrotix.cn.TieJian.classify.entity;

import java.io.Serializable;

/**
 * 分类（一级、二级、三级共用），手动填充；作为 intent extra "clsfyThird" 传给商品列表。
 */
public class Clsfy implements Serializable {

    private int id;
    private String name;

    public Clsfy() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // For logs only; no equals is defined, so two entries with the same id still compare
        // unequal.
        return "Clsfy{id=" + id + ", name='" + name + "'}";
    }
}
