/*
 * Wraps the fund-summary response: a state and message envelope and a list of summary rows. Each
 * row holds two amounts as text and one as a double. Because data is a list, a reader must check
 * that it is non-null and non-empty before taking the first element.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 基金汇总（fund/getFundMemberGoldSum，Gson）：只用 data[0]。
 */
public class FundTotal {

    private String state;
    private String message;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 汇总数据：totalGoldSum 当前基金，goldSum 可用基金，valueStandardSum 已达标准值
     */
    public static class DataBean {
        private String totalGoldSum;
        private String goldSum;
        /**
         * The only numeric field here. A missing key leaves it at 0.0, which looks the same as a
         * real zero, while the two String amounts stay null instead.
         */
        private double valueStandardSum;

        public String getTotalGoldSum() {
            return totalGoldSum;
        }

        public void setTotalGoldSum(String totalGoldSum) {
            this.totalGoldSum = totalGoldSum;
        }

        public String getGoldSum() {
            return goldSum;
        }

        public void setGoldSum(String goldSum) {
            this.goldSum = goldSum;
        }

        public double getValueStandardSum() {
            return valueStandardSum;
        }

        public void setValueStandardSum(double valueStandardSum) {
            this.valueStandardSum = valueStandardSum;
        }

    }
}
