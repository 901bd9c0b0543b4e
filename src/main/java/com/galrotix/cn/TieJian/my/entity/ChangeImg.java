/*
 * Bean for the image upload reply; data is null when the reply has no data object, so check it
 * before getTempPath.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 退换货图片上传结果 (upload/newUploadImg)：data.tempPath 为服务器上的图片路径。
 */
public class ChangeImg {

    private String state;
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

        private String tempPath;

        public String getTempPath() {
            return tempPath;
        }

        public void setTempPath(String tempPath) {
            this.tempPath = tempPath;
        }

    }
}
