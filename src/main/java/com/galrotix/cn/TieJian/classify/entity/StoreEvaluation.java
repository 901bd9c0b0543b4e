/*
 * Shop rating response filled by Gson: a state code plus one entry per rating index. Scores arrive
 * as strings, so callers parse avgSorce before arithmetic, and the list is null when the response
 * lacks that key.
 */
package com.galrotix.cn.TieJian.classify.entity;

import java.util.List;

/**
 * 店铺评分（shop/getMemberShopDiscussByShopId）：disIndexList 的 indexName 为
 * 描述相符/服务态度/发货速度，avgSorce 为平均分（字符串）。
 */
public class StoreEvaluation {

    private int state;
    private List<DisIndexListBean> disIndexList;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<DisIndexListBean> getDisIndexList() {
        return disIndexList;
    }

    public void setDisIndexList(List<DisIndexListBean> disIndexList) {
        this.disIndexList = disIndexList;
    }

    public static class DisIndexListBean {
        private String indexName;
        /**
         * The spelling matches the JSON key; renaming the field would leave every score null.
         */
        private String avgSorce;

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        public String getAvgSorce() {
            return avgSorce;
        }

        public void setAvgSorce(String avgSorce) {
            this.avgSorce = avgSorce;
        }
    }
}
