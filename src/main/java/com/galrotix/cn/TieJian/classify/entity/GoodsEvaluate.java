/*
 * Holds one record's values as a mutable bean: private fields, each with a getter and setter, and
 * no logic, checks or conversions. Numeric ids, scores and flags are ints that read 0 until set,
 * and text fields read null. imageUrl, disAppendList and disReplayList each hold one plain string,
 * so any splitting or parsing of their contents falls to the code that reads this object. No field
 * is final, so anyone holding a reference can change any value.
 */
package com.galrotix.cn.TieJian.classify.entity;

public class GoodsEvaluate {

    /**
     * id is a primitive int, so a record that was never given one reads 0, exactly like an
     * explicit zero.
     */
    private int id;
    /**
     * 商品SKUID
     */
    private int skuId;

    private String skuProperty;


    /**
     * 匿名标识
     */
    private int disAnon;
    /**
     * 修改时间
     */
    private String updateTime;
    /**
     * 评价内容
     */
    private String disContent;


    private int channelId;
    /**
     * 订单号
     */
    private int disOrderid;

    private String disItem;

    private int disType;
    /**
     * 父级ID
     */
    private int disParentid;
    /**
     * 评分类目
     */
    private int disCate;




    /**
     * days is the only long field. It can hold values beyond the int range that the other numeric
     * fields cannot.
     */
    private long days;



    /**
     * disFcontent is a second content string, separate from disContent. The two are set and read
     * independently, and nothing keeps them in step.
     */
    private String disFcontent;
    /**
     * 用户ID
     */
    private int mid;
    /**
     * 创建人
     */
    private String createBy;

    private int disStatus;
    /**
     * 商品ID
     */
    private int disProductid;
    /**
     * 评分
     */
    private int disScore;

    private String account;

    /**
     * 评价图片,多张
     **/
    private String imageUrl;


    /**
     * 用户名称
     **/
    private String mname;

    private int disShopid;

    private String mcname;

    private int replayType;
    /**
     * 追评列表
     */

    private String disAppendList;


    /**
     * disReplayList is stored as given. No method here builds or checks its format, so
     * getDisReplayList returns exactly what the last setter call stored.
     */
    private String disReplayList;

    /**
     * 订单编号
     **/
    private String orderCode;

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDisAppendList() {
        return disAppendList;
    }

    public void setDisAppendList(String disAppendList) {
        this.disAppendList = disAppendList;
    }

    public String getDisReplayList() {
        return disReplayList;
    }

    public void setDisReplayList(String disReplayList) {
        this.disReplayList = disReplayList;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * createTime is declared below its accessors, which is legal because Java field order does not
     * affect access. Like updateTime it is a string, so no date parsing or time-zone handling
     * happens here.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    private String createTime;

    public void setDisStatus(int disStatus) {
        this.disStatus = disStatus;
    }

    public int getDisStatus() {
        return disStatus;
    }

    public void setMcname(String mcname) {
        this.mcname = mcname;
    }

    public String getMcname() {
        return mcname;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setDisShopid(int disShopid) {
        this.disShopid = disShopid;
    }

    public int getDisShopid() {
        return disShopid;
    }

    public void setDisProductid(int disProductid) {
        this.disProductid = disProductid;
    }

    public int getDisProductid() {
        return disProductid;
    }

    public void setDisScore(int disScore) {
        this.disScore = disScore;
    }

    public int getDisScore() {
        return disScore;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setDisAnon(int disAnon) {
        this.disAnon = disAnon;
    }

    public int getDisAnon() {
        return disAnon;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDisContent(String disContent) {
        this.disContent = disContent;
    }

    public String getDisContent() {
        return disContent;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setDisOrderid(int disOrderid) {
        this.disOrderid = disOrderid;
    }

    public int getDisOrderid() {
        return disOrderid;
    }

    public void setDisType(int disType) {
        this.disType = disType;
    }

    public int getDisType() {
        return disType;
    }

    public void setDisParentid(int disParentid) {
        this.disParentid = disParentid;
    }

    public int getDisParentid() {
        return disParentid;
    }

    public void setDisItem(String disItem) {
        this.disItem = disItem;
    }

    public String getDisItem() {
        return disItem;
    }

    public void setSkuProperty(String skuProperty) {
        this.skuProperty = skuProperty;
    }

    public String getSkuProperty() {
        return skuProperty;
    }

    public void setDisCate(int disCate) {
        this.disCate = disCate;
    }

    public int getDisCate() {
        return disCate;
    }

    public void setDisFcontent(String disFcontent) {
        this.disFcontent = disFcontent;
    }

    public String getDisFcontent() {
        return disFcontent;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMid() {
        return mid;
    }

    public void setReplayType(int replayType) {
        this.replayType = replayType;
    }

    public int getReplayType() {
        return replayType;
    }

    /**
     * mcid is declared after its accessors, at the end of the class. Like the other int fields, it
     * reads 0 until setMcid is called.
     */
    public void setMcid(int mcid) {
        this.mcid = mcid;
    }

    public int getMcid() {
        return mcid;
    }

    private int mcid;

}
