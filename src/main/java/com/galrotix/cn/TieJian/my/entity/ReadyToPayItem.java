/*
 * Maps a JSON payload that has state, message, total and a data array onto plain Java objects
 * through Gson, one class per level: ReadyToPayItem holds the envelope, DataBean holds each
 * element of data, OrderLineInfoListBean holds each entry of a record's orderLineInfoList, and
 * OrderExpandMapBean holds the orderExpandMap object. Each level has the same four static
 * factories. They parse a whole string as one object or as a list, or they first read the string
 * with org.json, take the value under a key and hand that text to Gson. Gson fills fields by their
 * names, so the getters and setters only expose what parsing produced. Each factory builds its own
 * Gson instance and no state is shared, so calls need no order. On the keyed paths a JSONException
 * is caught and gives null or an empty list, while a Gson syntax error is unchecked and reaches
 * the caller on every path.
 */
package com.galrotix.cn.TieJian.my.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope level of the payload. It has no explicit constructor, so Gson uses the implicit no-arg
 * one and writes the private fields directly by reflection.
 */
public class ReadyToPayItem {
    /**
     * state and message are kept as raw text. Nothing in this class checks them, so callers must
     * read state themselves before relying on data.
     */
    private String state;
    private String message;
    /**
     * total is a String even when the server sends a JSON number, because Gson stores a number
     * token in a String field as its text form. For example, 12 becomes "12".
     */
    private String total;
    /**
     * This is null when the JSON has no data key, and an empty list when data is []. Callers must
     * handle both cases before iterating.
     */
    private List<DataBean> data;

    /**
     * Parses the whole string as one envelope. Gson returns null for null or empty input.
     * Malformed text raises Gson's unchecked syntax exception, which this method does not catch.
     */
    public static ReadyToPayItem objectFromData(String str) {

        return new Gson().fromJson(str, ReadyToPayItem.class);
    }

    /**
     * Parses in two stages: org.json reads the outer object, the string form of the value under
     * key is taken, and Gson parses that string as the envelope. For example, with input
     * {"result":"{\"state\":...}"} and key result, only the inner text reaches Gson.
     */
    public static ReadyToPayItem objectFromData(String str, String key) {

        try {
            // Malformed outer text throws JSONException here, so control goes to the null return
            // below.
            JSONObject jsonObject = new JSONObject(str);

            // getString throws JSONException when key is absent, and that also ends in null. A
            // failure inside Gson is not a JSONException, so it passes through this catch and out
            // of the method.
            return new Gson().fromJson(jsonObject.getString(key), ReadyToPayItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException. A null result therefore means the outer parse or the
        // key lookup failed, and the printed stack trace is the only record of which one.
        return null;
    }

    /**
     * Parses a top-level JSON array of envelopes. For example, [{"state":...},{"state":...}]
     * yields a list of size 2, in array order.
     */
    public static List<ReadyToPayItem> arrayReadyToPayItemFromData(String str) {

        // The empty anonymous subclass keeps the generic argument ArrayList<ReadyToPayItem>
        // available at run time despite erasure. With a raw ArrayList.class, Gson would not know
        // the element type and would not build ReadyToPayItem elements.
        Type listType = new TypeToken<ArrayList<ReadyToPayItem>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Keyed list form. It uses the same two stages as the keyed objectFromData, but after a
     * JSONException it returns an empty list instead of null, so an empty result can mean either a
     * failed lookup or an empty array.
     */
    public static List<ReadyToPayItem> arrayReadyToPayItemFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ReadyToPayItem>>() {
            }.getType();

            // If the text under key is [], Gson returns an empty list. If Gson cannot parse that
            // text, its unchecked exception leaves the method, because the catch below handles
            // only JSONException.
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new ArrayList is created on each failure, so a caller that adds to it affects no other
        // result.
        return new ArrayList<>();
    }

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

    /**
     * Returns total as text, or null when the key was missing. Any arithmetic needs an explicit
     * parse by the caller.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it change this envelope's
     * data.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the given list by reference without copying it, so later changes by the caller show
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One element of the data array. It implements Serializable so that Java serialization can
     * write a whole record. That serialization also walks into orderExpandMap and each
     * orderLineInfoList entry, so both nested types implement Serializable too.
     */
    public static class DataBean  implements Serializable {

        /**
         * Nearly every field is a String, including ids, amounts, flags and times. Gson keeps
         * number and boolean tokens here as their text, so comparing or adding values needs a
         * parse first.
         */
        private String cityId;
        private String orderCode;
        private String remark;
        private String shipping;
        private String warnCount;
        private String ssid;
        private String payTypeName;
        private String updateBy;
        private String receiveEmail;
        private String updateDept;
        /**
         * Field names are the JSON keys exactly as spelled. Renaming a field such as sumAmout
         * changes the key Gson looks for, and the value is then left null.
         */
        private String sumAmout;
        private String creatorDept;
        private String lastReturnAmount;
        private String channelId;
        private String updateTime;
        private String orderType;
        private String receiveType;
        private String useCoinsFee;
        private String isComment;
        private String payId;
        private String useCoins;
        private String deliveryTime;
        private String payStatus;
        private String receiveTime;
        private String payType;
        private String receiveAddress;
        private String isShowReceipt;
        private String provinceId;
        private String createTime;
        private String fundsPay;
        private String accountId;
        private String consignee;
        private String receiveMobile;
        private String actualPay;
        /**
         * Gson maps a nested JSON object onto OrderExpandMapBean here. That class declares no
         * fields, so none of the object's keys are kept. The field is null when the key is absent.
         */
        private OrderExpandMapBean orderExpandMap;
        private String useFundFee;
        private String createBy;
        private String areaId;
        private String useFund;
        private String handleStatus;
        private String id;
        private String postIp;
        private String isDel;
        private String receivePostcode;
        private String usePointsFee;
        private String receiveName;
        private String fundsAmout;
        private String receiveNote;
        private String onlinePay;
        private String postTime;
        private String sourceType;
        private String payName;
        private String useFundId;
        private String receivePhone;
        private String account;
        private String deliveryTypeText;
        private String companyId;
        private String mid;
        private String productAmout;
        /**
         * Each element of the JSON array becomes an OrderLineInfoListBean. The field is null when
         * the key is absent, and Gson supplies an ArrayList when the key is present.
         */
        private List<OrderLineInfoListBean> orderLineInfoList;
        /**
         * The three recv text fields, proType and the shopName field declared further down are
         * parsed like the others, but toString leaves them out, so log output of a DataBean never
         * shows them.
         */
        private  String recvProvinceText;
        private  String recvCityText;
        private  String recvAreaText;
        /**
         * proType is a primitive int, so it is never null. When the key is missing it stays at 0,
         * which cannot be told apart from a sent 0.
         */
        private int proType;

        public String getRecvProvinceText() {
            return recvProvinceText;
        }

        public void setRecvProvinceText(String recvProvinceText) {
            this.recvProvinceText = recvProvinceText;
        }

        public String getRecvCityText() {
            return recvCityText;
        }

        public void setRecvCityText(String recvCityText) {
            this.recvCityText = recvCityText;
        }

        public String getRecvAreaText() {
            return recvAreaText;
        }

        public void setRecvAreaText(String recvAreaText) {
            this.recvAreaText = recvAreaText;
        }

        public int getProType() {
            return proType;
        }

        public void setProType(int proType) {
            this.proType = proType;
        }

        public String getUsePointsFee() {
            return usePointsFee;
        }

        public void setUsePointsFee(String usePointsFee) {
            this.usePointsFee = usePointsFee;
        }

        @Override
        public String toString() {
            // Builds a debug string by concatenation, with no escaping. Some values are wrapped in
            // single quotes and others are not, so a value that contains a quote or comma makes
            // the text ambiguous. usePointsFee appears twice, under the labels usePoStrings and
            // usePointsFee. orderExpandMap prints through Object's default toString because its
            // class defines none. orderLineInfoList prints each element through
            // OrderLineInfoListBean.toString.
            return "DataBean{" +
                    "cityId=" + cityId +
                    ", orderCode='" + orderCode + '\'' +
                    ", remark='" + remark + '\'' +
                    ", shipping=" + shipping +
                    ", warnCount=" + warnCount +
                    ", ssid=" + ssid +
                    ", payTypeName='" + payTypeName + '\'' +
                    ", updateBy='" + updateBy + '\'' +
                    ", receiveEmail='" + receiveEmail + '\'' +
                    ", updateDept=" + updateDept +
                    ", sumAmout=" + sumAmout +
                    ", creatorDept=" + creatorDept +
                    ", lastReturnAmount='" + lastReturnAmount + '\'' +
                    ", channelId=" + channelId +
                    ", updateTime='" + updateTime + '\'' +
                    ", orderType=" + orderType +
                    ", receiveType=" + receiveType +
                    ", useCoinsFee=" + useCoinsFee +
                    ", isComment=" + isComment +
                    ", payId=" + payId +
                    ", useCoins=" + useCoins +
                    ", deliveryTime='" + deliveryTime + '\'' +
                    ", payStatus=" + payStatus +
                    ", receiveTime='" + receiveTime + '\'' +
                    ", payType=" + payType +
                    ", receiveAddress='" + receiveAddress + '\'' +
                    ", isShowReceipt=" + isShowReceipt +
                    ", provinceId=" + provinceId +
                    ", createTime='" + createTime + '\'' +
                    ", fundsPay=" + fundsPay +
                    ", accountId=" + accountId +
                    ", consignee=" + consignee +
                    ", receiveMobile='" + receiveMobile + '\'' +
                    ", actualPay=" + actualPay +
                    ", orderExpandMap=" + orderExpandMap +
                    ", usePoStrings=" + usePointsFee +
                    ", useFundFee=" + useFundFee +
                    ", createBy='" + createBy + '\'' +
                    ", areaId=" + areaId +
                    ", useFund=" + useFund +
                    ", handleStatus=" + handleStatus +
                    ", id=" + id +
                    ", postIp='" + postIp + '\'' +
                    ", isDel=" + isDel +
                    ", receivePostcode='" + receivePostcode + '\'' +
                    ", usePointsFee=" + usePointsFee +
                    ", receiveName='" + receiveName + '\'' +
                    ", fundsAmout=" + fundsAmout +
                    ", receiveNote='" + receiveNote + '\'' +
                    ", onlinePay=" + onlinePay +
                    ", postTime='" + postTime + '\'' +
                    ", sourceType=" + sourceType +
                    ", payName='" + payName + '\'' +
                    ", useFundId=" + useFundId +
                    ", receivePhone='" + receivePhone + '\'' +
                    ", account='" + account + '\'' +
                    ", deliveryTypeText='" + deliveryTypeText + '\'' +
                    ", companyId=" + companyId +
                    ", mid=" + mid +
                    ", productAmout=" + productAmout +
                    ", orderLineInfoList=" + orderLineInfoList +
                    '}';
        }

        /**
         * This field is declared after toString, but Gson binds it from the key shopName like any
         * other field. It is not part of the toString output.
         */
        private String shopName;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        /**
         * Parses text that holds one record on its own, without the envelope. It behaves like the
         * envelope's objectFromData: null for null or empty input, and an unchecked exception for
         * malformed text.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        /**
         * Keyed form. org.json takes the value under key and Gson parses it. A malformed outer
         * string or a missing key prints a stack trace and returns null.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // null here always means a JSONException on the outer parse or on the key lookup,
            // never a Gson failure.
            return null;
        }

        /**
         * Parses a bare array of records, such as the text of an envelope's data value. It returns
         * one DataBean per element, in array order.
         */
        public static List<DataBean> arrayDataBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Keyed list form. On a JSONException it returns an empty ArrayList rather than null,
         * which matches the envelope level.
         */
        public static List<DataBean> arrayDataBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                // Captures ArrayList<DataBean> through an anonymous subclass so that Gson knows
                // the element type at run time.
                Type listType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new empty list is returned on each failure, so callers may change it freely.
            return new ArrayList<>();
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShipping() {
            return shipping;
        }

        public void setShipping(String shipping) {
            this.shipping = shipping;
        }

        public String getWarnCount() {
            return warnCount;
        }

        public void setWarnCount(String warnCount) {
            this.warnCount = warnCount;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getPayTypeName() {
            return payTypeName;
        }

        public void setPayTypeName(String payTypeName) {
            this.payTypeName = payTypeName;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public String getReceiveEmail() {
            return receiveEmail;
        }

        public void setReceiveEmail(String receiveEmail) {
            this.receiveEmail = receiveEmail;
        }

        public String getUpdateDept() {
            return updateDept;
        }

        public void setUpdateDept(String updateDept) {
            this.updateDept = updateDept;
        }

        public String getSumAmout() {
            return sumAmout;
        }

        public void setSumAmout(String sumAmout) {
            this.sumAmout = sumAmout;
        }

        public String getCreatorDept() {
            return creatorDept;
        }

        public void setCreatorDept(String creatorDept) {
            this.creatorDept = creatorDept;
        }

        public String getLastReturnAmount() {
            return lastReturnAmount;
        }

        public void setLastReturnAmount(String lastReturnAmount) {
            this.lastReturnAmount = lastReturnAmount;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getReceiveType() {
            return receiveType;
        }

        public void setReceiveType(String receiveType) {
            this.receiveType = receiveType;
        }

        public String getUseCoinsFee() {
            return useCoinsFee;
        }

        public void setUseCoinsFee(String useCoinsFee) {
            this.useCoinsFee = useCoinsFee;
        }

        public String getIsComment() {
            return isComment;
        }

        public void setIsComment(String isComment) {
            this.isComment = isComment;
        }

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        public String getUseCoins() {
            return useCoins;
        }

        public void setUseCoins(String useCoins) {
            this.useCoins = useCoins;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public void setReceiveAddress(String receiveAddress) {
            this.receiveAddress = receiveAddress;
        }

        public String getIsShowReceipt() {
            return isShowReceipt;
        }

        public void setIsShowReceipt(String isShowReceipt) {
            this.isShowReceipt = isShowReceipt;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFundsPay() {
            return fundsPay;
        }

        public void setFundsPay(String fundsPay) {
            this.fundsPay = fundsPay;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getReceiveMobile() {
            return receiveMobile;
        }

        public void setReceiveMobile(String receiveMobile) {
            this.receiveMobile = receiveMobile;
        }

        public String getActualPay() {
            return actualPay;
        }

        public void setActualPay(String actualPay) {
            this.actualPay = actualPay;
        }

        /**
         * Returns the bean Gson created for orderExpandMap. Because the bean has no fields, a
         * non-null result only shows that the JSON held an object under that key.
         */
        public OrderExpandMapBean getOrderExpandMap() {
            return orderExpandMap;
        }

        public void setOrderExpandMap(OrderExpandMapBean orderExpandMap) {
            this.orderExpandMap = orderExpandMap;
        }

        public String getUseFundFee() {
            return useFundFee;
        }

        public void setUseFundFee(String useFundFee) {
            this.useFundFee = useFundFee;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getUseFund() {
            return useFund;
        }

        public void setUseFund(String useFund) {
            this.useFund = useFund;
        }

        public String getHandleStatus() {
            return handleStatus;
        }

        public void setHandleStatus(String handleStatus) {
            this.handleStatus = handleStatus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPostIp() {
            return postIp;
        }

        public void setPostIp(String postIp) {
            this.postIp = postIp;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        public String getReceivePostcode() {
            return receivePostcode;
        }

        public void setReceivePostcode(String receivePostcode) {
            this.receivePostcode = receivePostcode;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getFundsAmout() {
            return fundsAmout;
        }

        public void setFundsAmout(String fundsAmout) {
            this.fundsAmout = fundsAmout;
        }

        public String getReceiveNote() {
            return receiveNote;
        }

        public void setReceiveNote(String receiveNote) {
            this.receiveNote = receiveNote;
        }

        public String getOnlinePay() {
            return onlinePay;
        }

        public void setOnlinePay(String onlinePay) {
            this.onlinePay = onlinePay;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getUseFundId() {
            return useFundId;
        }

        public void setUseFundId(String useFundId) {
            this.useFundId = useFundId;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getDeliveryTypeText() {
            return deliveryTypeText;
        }

        public void setDeliveryTypeText(String deliveryTypeText) {
            this.deliveryTypeText = deliveryTypeText;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getProductAmout() {
            return productAmout;
        }

        public void setProductAmout(String productAmout) {
            this.productAmout = productAmout;
        }

        /**
         * Returns Gson's list directly. It is null when the record had no orderLineInfoList key,
         * so iterate only after a null check.
         */
        public List<OrderLineInfoListBean> getOrderLineInfoList() {
            return orderLineInfoList;
        }

        public void setOrderLineInfoList(List<OrderLineInfoListBean> orderLineInfoList) {
            this.orderLineInfoList = orderLineInfoList;
        }

        /**
         * Declares no instance fields. Gson therefore builds an empty instance from any JSON
         * object and discards every key in it. All four factories below return objects that carry
         * no values.
         */
        public static class OrderExpandMapBean implements Serializable{
            /**
             * Null or empty input gives null. A JSON object gives an instance with nothing stored
             * in it.
             */
            public static OrderExpandMapBean objectFromData(String str) {

                return new Gson().fromJson(str, OrderExpandMapBean.class);
            }

            /**
             * Keyed form with the same handling as the other levels: a JSONException from the
             * outer parse or from a missing key prints a stack trace and returns null.
             */
            public static OrderExpandMapBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), OrderExpandMapBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * An array of N objects becomes a list of N empty instances. For example,
             * [{"a":1},{"b":2}] yields two instances, so only the count carries information.
             */
            public static List<OrderExpandMapBean> arrayOrderExpandMapBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<OrderExpandMapBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Returns an empty list after a JSONException. Otherwise it returns one empty instance
             * per array element.
             */
            public static List<OrderExpandMapBean> arrayOrderExpandMapBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Captures ArrayList<OrderExpandMapBean> so that Gson creates instances of
                    // this class rather than generic maps.
                    Type listType = new TypeToken<ArrayList<OrderExpandMapBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }
        }

        /**
         * One entry of a record's orderLineInfoList. Like DataBean, it is mostly Strings, plus int
         * counts and flags and one long. It implements Serializable so that a serialized DataBean
         * can carry its lines.
         */
        public static class OrderLineInfoListBean implements Serializable{

            private String createTime;
            private String orderCode;
            /**
             * This int and the other primitive fields in this class default to 0 when their key is
             * absent, so a missing key and a sent 0 look the same.
             */
            private int totalReject;
            private String brandId;
            private String createBy;
            private String skuSalesPrice;
            private String id;
            private String isDel;
            private String skuPrice;
            private String logisticsId;
            private String skuId;
            private String productTime;
            private String orderId;
            private String updateBy;
            private String updateDept;
            private String creatorDept;
            private String updateTime;
            private String productCode;
            private String channelId;
            private String classId;
            private String property;
            /**
             * skuQty is an int, unlike the String price fields. Gson therefore needs an integer
             * value here, and a fractional number such as 1.5 makes the whole parse fail with an
             * exception.
             */
            private int skuQty;
            private String productId;
            private String deductPrice;
            private String sourceCompanyId;
            private String skuAmout;
            private String companyId;
            private String productName;
            private String mCompanyId;
            /**
             * reciveName, name, mobile and the address fields below are read only from this line's
             * own JSON object. Gson never copies a value into a line from its parent record.
             */
            private String reciveName;
            private String mobile;
            private String name;
            private String address;
            private String city;
            private String districe;
            private String province;
            private int lineDisState;
            private String shopName;
            /**
             * useFundFee, useCoinsFee, shipping and productAmout repeat key names that DataBean
             * also uses. Each level is still filled only from its own object, so the values can
             * differ.
             */
            private String useFundFee;
            private String useCoinsFee;
            private String shipping;
            private String productAmout;
            /**
             * usePointFee here and usePointsFee on DataBean are different keys. Each field matches
             * only its exact spelling.
             */
            private String usePointFee;
            /**
             * sumAmount here reads the key sumAmount, while DataBean reads sumAmout. A payload
             * that uses one spelling fills only the matching field.
             */
            private String sumAmount;
            /**
             * id1 is bound from its own key and is independent of id, so setting either one leaves
             * the other unchanged.
             */
            private String id1;
            /**
             * Held as a long, so values beyond the int range parse without overflow. A missing key
             * leaves 0.
             */
            private long resultRejectRowCount;
            private int proType;
            private String mid;

            public int getProType() {
                return proType;
            }

            public void setProType(int proType) {
                this.proType = proType;
            }

            public long getResultRejectRowCount() {
                return resultRejectRowCount;
            }

            public void setResultRejectRowCount(long resultRejectRowCount) {
                this.resultRejectRowCount = resultRejectRowCount;
            }

            public String getId1() {
                return id1;
            }

            public void setId1(String id1) {
                this.id1 = id1;
            }

            public String getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(String sumAmount) {
                this.sumAmount = sumAmount;
            }

            public String getUsePointFee() {
                return usePointFee;
            }

            public void setUsePointFee(String usePointFee) {
                this.usePointFee = usePointFee;
            }

            public String getShipping() {
                return shipping;
            }

            public void setShipping(String shipping) {
                this.shipping = shipping;
            }

            public String getProductAmout() {
                return productAmout;
            }

            public void setProductAmout(String productAmout) {
                this.productAmout = productAmout;
            }

            public String getUseFundFee() {
                return useFundFee;
            }

            public void setUseFundFee(String useFundFee) {
                this.useFundFee = useFundFee;
            }

            public String getUseCoinsFee() {
                return useCoinsFee;
            }

            public void setUseCoinsFee(String useCoinsFee) {
                this.useCoinsFee = useCoinsFee;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getReciveName() {
                return reciveName;
            }

            public void setReciveName(String reciveName) {
                this.reciveName = reciveName;
            }

            public int getLineDisState() {
                return lineDisState;
            }

            public void setLineDisState(int lineDisState) {
                this.lineDisState = lineDisState;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrice() {
                return districe;
            }

            public void setDistrice(String districe) {
                this.districe = districe;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            @Override
            public String toString() {
                // Prints only the fields from createTime through mCompanyId. reciveName, mobile,
                // name, the address fields, lineDisState, shopName, the fee and amount fields,
                // id1, resultRejectRowCount, proType and mid are left out. The int values
                // totalReject and skuQty are also wrapped in quotes, so the output does not show
                // which values were numbers in the JSON.
                return "OrderLineInfoListBean{" +
                        "createTime='" + createTime + '\'' +
                        ", orderCode='" + orderCode + '\'' +
                        ", totalReject='" + totalReject + '\'' +
                        ", brandId='" + brandId + '\'' +
                        ", createBy='" + createBy + '\'' +
                        ", skuSalesPrice='" + skuSalesPrice + '\'' +
                        ", id='" + id + '\'' +
                        ", isDel='" + isDel + '\'' +
                        ", skuPrice='" + skuPrice + '\'' +
                        ", logisticsId='" + logisticsId + '\'' +
                        ", skuId='" + skuId + '\'' +
                        ", productTime='" + productTime + '\'' +
                        ", orderId='" + orderId + '\'' +
                        ", updateBy='" + updateBy + '\'' +
                        ", updateDept='" + updateDept + '\'' +
                        ", creatorDept='" + creatorDept + '\'' +
                        ", updateTime='" + updateTime + '\'' +
                        ", productCode='" + productCode + '\'' +
                        ", channelId='" + channelId + '\'' +
                        ", classId='" + classId + '\'' +
                        ", property='" + property + '\'' +
                        ", skuQty='" + skuQty + '\'' +
                        ", productId='" + productId + '\'' +
                        ", deductPrice='" + deductPrice + '\'' +
                        ", sourceCompanyId='" + sourceCompanyId + '\'' +
                        ", skuAmout='" + skuAmout + '\'' +
                        ", companyId='" + companyId + '\'' +
                        ", productName='" + productName + '\'' +
                        ", mCompanyId='" + mCompanyId + '\'' +
                        '}';
            }

            /**
             * The accessor names follow the field name mCompanyId. Gson ignores accessors and
             * binds the key mCompanyId through the field itself, so renaming these methods does
             * not affect parsing.
             */
            public String getmCompanyId() {
                return mCompanyId;
            }

            public void setmCompanyId(String mCompanyId) {
                this.mCompanyId = mCompanyId;
            }

            /**
             * Parses one line object on its own. It returns null for null or empty input, and
             * malformed text raises Gson's unchecked exception.
             */
            public static OrderLineInfoListBean objectFromData(String str) {

                return new Gson().fromJson(str, OrderLineInfoListBean.class);
            }

            /**
             * Keyed form. It returns null after a JSONException from the outer parse or a missing
             * key, and it prints the stack trace first.
             */
            public static OrderLineInfoListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), OrderLineInfoListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Parses a bare array of lines. For example, the orderLineInfoList text taken from a
             * record's JSON yields the same line values that Gson stores in that record.
             */
            public static List<OrderLineInfoListBean> arrayOrderLineInfoListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<OrderLineInfoListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<OrderLineInfoListBean> arrayOrderLineInfoListBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Captures ArrayList<OrderLineInfoListBean> so that each element is built as
                    // this class.
                    Type listType = new TypeToken<ArrayList<OrderLineInfoListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On this failure path the result is never null, only an empty new list.
                return new ArrayList<>();
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            /**
             * Returns 0 either when the JSON held 0 or when totalReject was absent.
             */
            public int getTotalReject() {
                return totalReject;
            }

            public void setTotalReject(int totalReject) {
                this.totalReject = totalReject;
            }

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public String getCreateBy() {
                return createBy;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy;
            }

            public String getSkuSalesPrice() {
                return skuSalesPrice;
            }

            public void setSkuSalesPrice(String skuSalesPrice) {
                this.skuSalesPrice = skuSalesPrice;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsDel() {
                return isDel;
            }

            public void setIsDel(String isDel) {
                this.isDel = isDel;
            }

            public String getSkuPrice() {
                return skuPrice;
            }

            public void setSkuPrice(String skuPrice) {
                this.skuPrice = skuPrice;
            }

            public String getLogisticsId() {
                return logisticsId;
            }

            public void setLogisticsId(String logisticsId) {
                this.logisticsId = logisticsId;
            }

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getProductTime() {
                return productTime;
            }

            public void setProductTime(String productTime) {
                this.productTime = productTime;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getUpdateBy() {
                return updateBy;
            }

            public void setUpdateBy(String updateBy) {
                this.updateBy = updateBy;
            }

            public String getUpdateDept() {
                return updateDept;
            }

            public void setUpdateDept(String updateDept) {
                this.updateDept = updateDept;
            }

            public String getCreatorDept() {
                return creatorDept;
            }

            public void setCreatorDept(String creatorDept) {
                this.creatorDept = creatorDept;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getProductCode() {
                return productCode;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public String getChannelId() {
                return channelId;
            }

            public void setChannelId(String channelId) {
                this.channelId = channelId;
            }

            public String getClassId() {
                return classId;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public String getProperty() {
                return property;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            /**
             * Returns the integer quantity. Combining it with skuPrice or skuSalesPrice needs
             * those Strings parsed first, because this class does no arithmetic.
             */
            public int getSkuQty() {
                return skuQty;
            }

            public void setSkuQty(int skuQty) {
                this.skuQty = skuQty;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            /**
             * Returns deductPrice as the text Gson read, or null when the key was missing.
             */
            public String getDeductPrice() {
                return deductPrice;
            }

            public void setDeductPrice(String deductPrice) {
                this.deductPrice = deductPrice;
            }

            public String getSourceCompanyId() {
                return sourceCompanyId;
            }

            public void setSourceCompanyId(String sourceCompanyId) {
                this.sourceCompanyId = sourceCompanyId;
            }

            /**
             * Returns skuAmout as the raw text under the key skuAmout, with no check that it
             * matches the quantity and price.
             */
            public String getSkuAmout() {
                return skuAmout;
            }

            public void setSkuAmout(String skuAmout) {
                this.skuAmout = skuAmout;
            }

            public String getCompanyId() {
                return companyId;
            }

            public void setCompanyId(String companyId) {
                this.companyId = companyId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }
        }
    }
}
