/*
 * Holds the app's fixed settings as interface constants. These include an account string, app key
 * and channel id, base addresses for images, web pages and stores, the full address of each server
 * endpoint in the nested URL interface, and small string and integer codes for sorting, filtering,
 * favourites and ratings. Every field is implicitly public, static and final, so callers read them
 * directly. Only account takes its value from other code, and it reads it when the interface is
 * first initialized.
 */
package com.galrotix.cn.TieJian.other.utils;

import com.galrotix.cn.TieJian.other.application.MyApplication;

/**
 * 常量集合类
 */

public interface Canstants {

    /**
     * Copied from MyApplication.mAccount once, when this interface is initialized. Any later
     * assignment to that field does not show up here, so code that needs the current account
     * should read the application field itself.
     */
    String account = MyApplication.mAccount;
    String appKey = "12345";
    /**
     * The same channel id is kept in two forms: this string and intchannelId below. Change both
     * together so string and numeric requests still agree.
     */
    String channelId = "45";
    int intchannelId = 45;

    /**
     * This address ends with a slash, unlike mallUrl, clsfyIconUrl, storeWebUrl and storeLogoUrl.
     * Callers joining a relative path must add or omit the slash to match each base.
     */
    String localityUrl = "http://mall-oimg.mallhost.example/";

    String mallUrl ="http://mall-www.mallhost.example";

    String clsfyIconUrl = "http://mall-img.mallhost.example";

    String storeWebUrl = "http://mall-my.mallhost.example";

    String storeLogoUrl = "http://mall-so.mallhost.example";

    /**
     * A bare host name with no scheme or path, unlike the full addresses around it. It suits only
     * places that expect a host, not a URL to open.
     */
    String locality = "mall-open.mallhost.example";

    /**
     * This shares its host with storeLogoUrl but adds a trailing slash, so the two are not
     * interchangeable when paths are appended.
     */
    String localityUrlStore = "http://mall-so.mallhost.example/";

    /**
     * Nested interface holding complete endpoint addresses under one router path. Its members are
     * implicitly static, so they are read as Canstants.URL.name with no instance. The scheme
     * differs per entry: login, register, password change, address edit and delete, return
     * request, coin transfer and order list use https, while the rest use http.
     */
    interface URL {

        /**
         * Same address as integralExchangeBRatio. The two are separate strings, so editing one
         * leaves the other unchanged.
         */
        String getSystemConfig = "http://mall-open.mallhost.example/router/rest/system/getSubSysConfigsByCache";
        String vipLogin = "https://mall-open.mallhost.example/router/rest/member/memberLogin";

        String vipRigister = "https://mall-open.mallhost.example/router/rest/member/memberRegister";

        String vipAccountInfo = "http://mall-open.mallhost.example/router/rest/member/getMemberGCInfo";

        String vipRevisePassword = "https://mall-open.mallhost.example/router/rest/member/modPwd";

        String vipMsg = "http://mall-open.mallhost.example/router/rest/member/getMemberList";

        String vipComment = "http://mall-open.mallhost.example/router/rest/member/getMessageList";

        String vipInfo = "http://mall-open.mallhost.example/router/rest/member/getMemberInfo";

        String integral = "http://mall-open.mallhost.example/router/rest/member/getMemberGold";

        String vipAddress = "http://mall-open.mallhost.example/router/rest/member/getMemberConsigneeAddress";

        String vipEditAddress = "https://mall-open.mallhost.example/router/rest/member/updateConsigneeAddress";

        String vipAddAddress = "http://mall-open.mallhost.example/router/rest/member/saveConsigneeAddress";

        String vipDefaultAddress = "http://mall-open.mallhost.example/router/rest/member/getDefaultConsigneeAddressByMid";

        String getShopId = "http://mall-open.mallhost.example/router/rest/shop/getMemberShopFilter";

        /**
         * Product listing endpoint. Most of the endpoints near it carry no query string, so
         * parameters must be added by whoever sends the request.
         */
        String Goodslist = "http://mall-open.mallhost.example/router/rest/product/getProduct";

        String addGoodEvaluate = "http://mall-open.mallhost.example/router/rest/product/addProductDiscuss";

        String upLoadPiture = "http://mall-open.mallhost.example/router/rest/upload/uploadImg";

        /**
         * Unlike its neighbour upLoadPiture, this address already carries a query string with
         * channel, key and type values. Any further parameters must be joined with an ampersand,
         * not a question mark.
         */
        String upLoadPiture1 = "http://mall-open.mallhost.example/router/rest/upload/newUploadImg?channelId=45&appKey=45&type=reject";

        String addShopEvaluate = "http://mall-open.mallhost.example/router/rest/product/addShopDiscuss";

        String payOrder = "http://mall-open.mallhost.example/router/rest/pay/payOrder";

        String payCallBack = "http://mall-open.mallhost.example/router/rest/pay/tradeCallBack";

        String projectPattner = "http://mall-open.mallhost.example/router/rest/project/getProjectList";

        String myProjectPattner = "http://mall-open.mallhost.example/router/rest/member/getMemberProjectList";

        String myProjectInfo = "http://mall-open.mallhost.example/router/rest/member/getMemberProjectById";

        String updateMemberInfo = "http://mall-open.mallhost.example/router/rest/member/updateMemberInfo";

        String discountCoupon = "http://mall-open.mallhost.example/router/rest/coupons/getCouponsByMid";

        String fund = "http://mall-open.mallhost.example/router/rest/fund/getFundLogList";

        String fundList = "http://mall-open.mallhost.example/router/rest/fund/getFundMemberList";

        String fundTotal = "http://mall-open.mallhost.example/router/rest/fund/getFundMemberGoldSum";

        String getCode = "http://mall-open.mallhost.example/router/rest/member/sendCode";

        String changeBoundPhone = "http://mall-open.mallhost.example/router/rest/member/updateAccountMobile";

        /**
         * Identical to changeShopCar. Adding to the cart and changing it hit the same endpoint.
         */
        String addShoppingCart = "http://mall-open.mallhost.example/router/rest/member/addShopCartList";

        /**
         * Identical to submitOrder, and isShopEvaluate below is identical to shopIsEv. Each pair
         * is two names for one address.
         */
        String addOrder = "http://mall-open.mallhost.example/router/rest/order/addOrder";

        String isShopEvaluate = "http://mall-open.mallhost.example/router/rest/member/isShopDiscussed";

        String shopIsEv = "http://mall-open.mallhost.example/router/rest/member/isShopDiscussed";

        String changeShopCar = "http://mall-open.mallhost.example/router/rest/member/addShopCartList";

        String delecteShopCar = "http://mall-open.mallhost.example/router/rest/member/deleteCartProduct";

        String shopCart = "http://mall-open.mallhost.example/router/rest/member/getCartList";

        String goodsInfo = "http://mall-open.mallhost.example/router/rest/product/getEvaluationListByOid";

        /**
         * Same address as getShopId.
         */
        String storeInfo = "http://mall-open.mallhost.example/router/rest/shop/getMemberShopFilter";

        String updateBoundThird = "http://mall-open.mallhost.example/router/rest/member/updateAccountOauth";

        String md5Validate = "http://mall-open.mallhost.example/router/rest/member/setMD5Validate";

        String submitOrder = "http://mall-open.mallhost.example/router/rest/order/addOrder";

        String addRechargDeal = "http://mall-open.mallhost.example/router/rest/pay/addRechargTrade";

        String addPayDeal = "http://mall-open.mallhost.example/router/rest/pay/addOrderTrade";

        String vipIncomeInfo = "http://mall-open.mallhost.example/router/rest/member/getMemberTradeDetail";

        String thirdLogin = "http://mall-open.mallhost.example/router/rest/member/memberSsoLogin";

        String addReturnGood = "https://mall-open.mallhost.example/router/rest/reject/addReject";

        String changeGoodsLogs = "http://mall-open.mallhost.example/router/rest/reject/getLogs";

        String useHelp = "http://mall-open.mallhost.example/router/rest/system/getArticleDetail";

        String getEvaluate = "http://mall-open.mallhost.example/router/rest/product/getEvaluationListByPid";

        String remainDeliveGoods = "http://mall-open.mallhost.example/router/rest/member/addremain";

        String consult = "http://mall-open.mallhost.example/router/rest/system/getCmsArticleList";

        String goodsCollectionList = "http://mall-open.mallhost.example/router/rest/member/getProductFavoryList";

        String storeCollectionList = "http://mall-open.mallhost.example/router/rest/member/getShopFavoryList";

        /**
         * Same address as getSkuListByProductId further down. sku, by contrast, points to a
         * different product SKU endpoint.
         */
        String skulist = "http://mall-open.mallhost.example/router/rest/product/getSkuListByProductId";

        String submitOpinion = "http://mall-open.mallhost.example/router/rest/member/saveFeedbackInfo";

        String classifyleft = "http://mall-open.mallhost.example/router/rest/product/getClassTree";

        String getStoreEvaluation = "http://mall-open.mallhost.example/router/rest/shop/getMemberShopDiscussByShopId";

        String clsfySecondandThird = "http://mall-open.mallhost.example/router/rest/product/getClassAndModify";

        String hotSearch = "http://mall-open.mallhost.example/router/rest/system/getHotSeach";

        String returnOrChangeGoods = "http://mall-open.mallhost.example/router/rest/reject/getRejectList";

        String withdrawApply = "http://mall-open.mallhost.example/router/rest/member/addCashWithdraw";

        String collect = "http://mall-open.mallhost.example/router/rest/member/setFavoryByMid";

        String deletCollect = "http://mall-open.mallhost.example/router/rest/member/removeFavory";

        String maxStock = "http://mall-open.mallhost.example/router/rest/product/getProductSkuStockList";

        //获取首页的推送内容
        String homeAd = "http://mall-open.mallhost.example/router/rest/system/getPushContent";


        /**
         * Coupon batch listing. receiveCoupon below is the separate endpoint for claiming one, and
         * discountCoupon reads coupons by member.
         */
        String getCouponList = "http://mall-open.mallhost.example/router/rest/coupons/getCouponsBatchList";

        String receiveCoupon = "http://mall-open.mallhost.example/router/rest/coupons/receiveCoupons";

        //推荐列表
        String recommend = "http://mall-open.mallhost.example/router/rest/system/getPushContent?code=mobile_index_ad";

        //热销商品列表
        String hotSell = "http://mall-open.mallhost.example/router/rest/system/getPushContent?code=mobile_index_rm";

        //优品店铺列表
        String goodStore = "http://mall-open.mallhost.example/router/rest/system/getPushContent?code=mobile_index_hd";

        /**
         * Same address as useHelp.
         */
        String articleDetail = "http://mall-open.mallhost.example/router/rest/system/getArticleDetail";

        String storeCollectedNum = "http://mall-open.mallhost.example/router/rest/member/getFavoryCount";

        String yhById = "http://mall-open.mallhost.example/router/rest/coupons/getOrderSalesList";

        String orderById = "http://mall-open.mallhost.example/router/rest/order/getOrderInfoById";

        String orderList = "https://mall-open.mallhost.example/router/rest/order/getOrderInfoList";


        /**
         * Reuses the system config address; which setting is read depends on the request the
         * caller sends.
         */
        String integralExchangeBRatio = "http://mall-open.mallhost.example/router/rest/system/getSubSysConfigsByCache";

        String integralExchangeB = "http://mall-open.mallhost.example/router/rest/coins/convertCoins";

        String transferConSumeB = "https://mall-open.mallhost.example/router/rest/coins/transferForCoins";

        String consumeB = "http://mall-open.mallhost.example/router/rest/coins/getMemberCoinsLog";

        String fundRule = "http://mall-open.mallhost.example/router/rest/fund/getFundRule";

        String lookFundInfo = "http://mall-open.mallhost.example/router/rest/fund/getFundValueLogList";

        String vipDelecteAddress = "https://mall-open.mallhost.example/router/rest/member/delConsigneeAddress";

        String getSkuListByProductId = "http://mall-open.mallhost.example/router/rest/product/getSkuListByProductId";

        String sku = "http://mall-open.mallhost.example/router/rest/product/getProductSkuList";

        String getShippingInfo = "http://mall-open.mallhost.example/router/rest/order/getCompanyComputeLogis";

        //查找售后和退货单子
        String searchRejectById = "http://mall-open.mallhost.example/router/rest/reject/searchRejectById";

        String cancelOrder = "http://mall-open.mallhost.example/router/rest/order/orderCancel";

        String verifyTakeGoods = "http://mall-open.mallhost.example/router/rest/order/updateOrderForm";

        String upLoadImage = "http://mall-open.mallhost.example/router/rest/upload/uploadImgByBase64";

    }

    /**
     * These six flow codes are all different from each other (2, 1, 100, 101, 4 and 3), so one
     * switch can tell them apart. Keep any new code clear of these values.
     */
    int ADD_ADDRESS = 2;
    int ADDRESSCODE = 1;
    int BUY_NOW = 100;
    int ADD_SHOPPINGCART = 101;
    int GET_COUPONS = 4;
    int USE_COUPONS = 3;
    //列表类型 的常量
    String NEWS = "news";
    /**
     * Each list key has a numeric twin below with the same suffix: news 1, price order 2, price
     * reverse 3, buys 5, all 0.
     */
    String PRICESORDER = "pricesorder";
    String PRICESREVERSE = "pricesreverse";
    String BUYS = "buys";
    String ALL = "all";
    int SORT_NEWS = 1;
    int SORT_PRICESORDER = 2;
    int SORT_PRICESREVERSE = 3;
    /**
     * The numbering skips 4, so code must not treat the sort values as a contiguous range or as
     * array indexes.
     */
    int SORT_BUYS = 5;
    int SORT_ALL = 0;

    //筛选资产列表条件
    String CAPITAL = "capital";
    /**
     * Filter keys for the asset list, next to CAPITAL. They are compared as plain strings.
     */
    String UP = "up";
    String DOWN = "down";

    //收藏类型
    String COLLECT_GOODS = "1";
    String COLLECT_STORE = "2";

    //评论类型
    String evaluateType = "1";

    /**
     * Rating grades as strings, falling from "9" for good through "8" to "7" for bad. The order is
     * only meaningful once they are parsed as numbers.
     */
    String EVA_NICE = "9";
    String EVA_MEDIUM = "8";
    String EVA_BAD = "7";

    /**
     * Equals the code fixed into the recommend address in URL.
     */
    String code = "mobile_index_ad";

    /**
     * YES is the digit string "1", the same text as COLLECT_GOODS and evaluateType. A check
     * against it will match those values too.
     */
    String YES = "1";
    String NO = "no";

}
