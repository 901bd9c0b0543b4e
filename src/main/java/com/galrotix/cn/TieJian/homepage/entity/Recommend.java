/*
 * Models a push-content reply: a status string and a list of entries, each holding lines whose
 * content field is raw JSON text rather than parsed objects. Callers therefore parse each content
 * string a second time; its est entries carry the same id, name and postTime fields as
 * RecommmendListItem.
 */
package com.galrotix.cn.TieJian.homepage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐列表（推送内容，与 HotSelll 同一结构）
 * content 是一段 JSON 文本：{"advName","url","est":[{"id","name","postTime"}]}
 */
public class Recommend {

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
        private List<MobilePushLineInfosBean> mobilePushLineInfos;

        public List<MobilePushLineInfosBean> getMobilePushLineInfos() {
            return mobilePushLineInfos;
        }

        public void setMobilePushLineInfos(List<MobilePushLineInfosBean> mobilePushLineInfos) {
            this.mobilePushLineInfos = mobilePushLineInfos;
        }

        /**
         * Serializable, so one line can be passed on alone; its content stays unparsed text and
         * may be null.
         */
        public static class MobilePushLineInfosBean implements Serializable {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
