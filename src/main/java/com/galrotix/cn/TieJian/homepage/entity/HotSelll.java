/*
 * Gson target for home news push content, nested like HomeAd: a state plus data entries carrying
 * push lines. Each line's content is itself JSON text with price, product name, product time and
 * product id, which Gson leaves as a string for the caller to parse.
 */
package com.galrotix.cn.TieJian.homepage.entity;

import java.util.List;

/**
 * 首页资讯（推送内容 system/getPushContent，code=mobile_index_rm）
 * content 是一段 JSON 文本：{"price","productName","productTime","productId"}
 */
public class HotSelll {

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

        public static class MobilePushLineInfosBean {
            /**
             * Raw JSON text; a malformed value here does not fail the surrounding Gson parse, only
             * the caller's later parse.
             */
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
