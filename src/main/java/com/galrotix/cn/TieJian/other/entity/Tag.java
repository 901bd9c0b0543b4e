/*
 * Holds the fields of one evaluation tag: a numeric id, a title, a text id and two flags. Being
 * Serializable, it can be passed in an Intent extra or a Bundle, and TagListView reads only its
 * title.
 */
package com.galrotix.cn.TieJian.other.entity;

import java.io.Serializable;

/**
 * 评价标签：标题、标签id（服务器的标签id，文本）、是否选中。
 */
public class Tag implements Serializable {

    /**
     * A numeric id, kept apart from titleId, which holds an id as text.
     */
    private int id;
    /**
     * Two independent flags; nothing in this class links isChecked to isSelecte.
     */
    private boolean isChecked;
    private boolean isSelecte;
    private String title;
    private String titleId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isSelecte() {
        return isSelecte;
    }

    public void setSelecte(boolean isSelecte) {
        this.isSelecte = isSelecte;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
