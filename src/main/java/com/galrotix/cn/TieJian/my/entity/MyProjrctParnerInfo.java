/*
 * Holds a response made of a status text, a message, one DataBean record, a path string and a list
 * of MemberChangeListBean entries, with a plain getter and setter for each field. DataBean in turn
 * owns a list of MEMBERRIGHTSBean items, so the data forms a tree three levels deep under the
 * outer object, with a flat list beside it. No method checks, converts or copies a value: each
 * setter stores the reference or number it is given, and each getter returns it unchanged.
 * Instances start empty from the default constructor and are filled through setters, so any field
 * not yet set reads as null, 0 or 0.0.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

//我的会员、合作 明细实体类
public class MyProjrctParnerInfo {

    /**
     * Top-level status text, kept as a String; it is separate from DataBean's int STATE and from
     * the _state strings in MEMBERRIGHTSBean, and nothing here links them.
     */
    private String state;
    private String message;
    /**
     * Single detail record; it stays null until setData is called, so callers must check it before
     * reading its members.
     */
    private DataBean data;
    /**
     * Stored as plain text; no joining or checking of path parts happens here.
     */
    private String fullPath;
    /**
     * The change entries sit beside data rather than inside it, so a response can carry entries
     * even when data is null; the list is null, not empty, when it was never set.
     */
    private List<MemberChangeListBean> memberChangeList;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * object's state.
     */
    public List<MemberChangeListBean> getMemberChangeList() {
        return memberChangeList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getMemberChangeList.
     */
    public void setMemberChangeList(List<MemberChangeListBean> memberChangeList) {
        this.memberChangeList = memberChangeList;
    }

    /**
     * Static nested type, so it can be created without an outer instance; it holds the record's
     * identifiers, amounts, times, places and the MEMBER_RIGHTS list.
     */
    public static class DataBean {

        /**
         * The only camel-case field in DataBean; its accessors getProjectId and setProjectId
         * follow that spelling, while every other field's accessors keep the upper-case name, e.g.
         * getPROJECT_APPLY_ID.
         */
        private int projectId;
        private int PROJECT_APPLY_ID;
        private String NAME;
        private String PROJECT_DESC;
        private String APPLY_NAME;
        private String APPLY_MOBILE;
        /**
         * PRICE, QTY and AMOUT are set independently, and no method derives AMOUT from the other
         * two. With PRICE 2.5 and QTY 4, AMOUT still reads whatever was last set, or 0.0 if
         * nothing was.
         */
        private double PRICE;
        private int QTY;
        private double AMOUT;
        private String SCENE1;
        private String SCENE2;
        private String SCENE3;
        /**
         * Times are kept as raw strings; nothing here parses them or checks that START_TIME comes
         * before END_TIME.
         */
        private String START_TIME;
        private String BUY_TIME;
        /**
         * PROVINCE and PROVINCE_TEXT are two independent strings; setting one leaves the other
         * unchanged.
         */
        private String PROVINCE;
        private String PROVINCE_TEXT;
        private String CITY;
        /**
         * DAYS, VIEWS, TOTAL and APPLY_PERSON_NUM are int, so a record where they were never set
         * reads 0, which cannot be told apart from a real zero.
         */
        private int DAYS;
        private int VIEWS;
        private int PROJECT_TYPE_ID;
        private String PROJECT_TYPE_NAME;
        private int COMPANY_ID;
        private String CONTEXT;
        private int APPLY_PERSON_NUM;
        private String CREATE_TIME;
        /**
         * Separate from AMOUT and not computed from APPLY_PERSON_NUM or any other field.
         */
        private double APPLY_SUM_AMOUT;
        private int TOTAL;
        /**
         * Three int identifiers, ID, projectId and PROJECT_APPLY_ID, are stored side by side with
         * no rule tying them together.
         */
        private int ID;
        private int CHANNEL_ID;
        /**
         * Int status for this record, apart from the outer String state.
         */
        private int STATE;
        /**
         * Typed as Object, so it accepts a value of any type; callers must check its runtime type
         * before casting.
         */
        private Object URL;
        /**
         * Null until setMEMBER_RIGHTS is called; the getter hands back this same list, not a copy.
         */
        private List<MEMBERRIGHTSBean> MEMBER_RIGHTS;

        public int getVIEWS() {
            return VIEWS;
        }

        public void setVIEWS(int VIEWS) {
            this.VIEWS = VIEWS;
        }

        public String getAPPLY_MOBILE() {
            return APPLY_MOBILE;
        }

        public void setAPPLY_MOBILE(String APPLY_MOBILE) {
            this.APPLY_MOBILE = APPLY_MOBILE;
        }

        public int getSTATE() {
            return STATE;
        }

        public void setSTATE(int STATE) {
            this.STATE = STATE;
        }

        /**
         * Declared between methods but still an ordinary instance field of DataBean, with
         * accessors getEND_TIME and setEND_TIME further down.
         */
        private String END_TIME;

        public double getPRICE() {
            return PRICE;
        }

        public void setPRICE(double PRICE) {
            this.PRICE = PRICE;
        }

        public int getCHANNEL_ID() {
            return CHANNEL_ID;
        }

        public void setCHANNEL_ID(int CHANNEL_ID) {
            this.CHANNEL_ID = CHANNEL_ID;
        }

        public String getCREATE_TIME() {
            return CREATE_TIME;
        }

        public void setCREATE_TIME(String CREATE_TIME) {
            this.CREATE_TIME = CREATE_TIME;
        }

        public int getPROJECT_APPLY_ID() {
            return PROJECT_APPLY_ID;
        }

        public void setPROJECT_APPLY_ID(int PROJECT_APPLY_ID) {
            this.PROJECT_APPLY_ID = PROJECT_APPLY_ID;
        }

        public String getPROJECT_TYPE_NAME() {
            return PROJECT_TYPE_NAME;
        }

        public void setPROJECT_TYPE_NAME(String PROJECT_TYPE_NAME) {
            this.PROJECT_TYPE_NAME = PROJECT_TYPE_NAME;
        }


        public int getTOTAL() {
            return TOTAL;
        }

        public void setTOTAL(int TOTAL) {
            this.TOTAL = TOTAL;
        }

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public double getAPPLY_SUM_AMOUT() {
            return APPLY_SUM_AMOUT;
        }

        public void setAPPLY_SUM_AMOUT(double APPLY_SUM_AMOUT) {
            this.APPLY_SUM_AMOUT = APPLY_SUM_AMOUT;
        }

        public double getAMOUT() {
            return AMOUT;
        }

        public void setAMOUT(double AMOUT) {
            this.AMOUT = AMOUT;
        }

        public int getQTY() {
            return QTY;
        }

        public void setQTY(int QTY) {
            this.QTY = QTY;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public Object getURL() {
            return URL;
        }

        public void setURL(Object URL) {
            this.URL = URL;
        }

        public String getCONTEXT() {
            return CONTEXT;
        }

        public void setCONTEXT(String CONTEXT) {
            this.CONTEXT = CONTEXT;
        }

        public String getAPPLY_NAME() {
            return APPLY_NAME;
        }

        public void setAPPLY_NAME(String APPLY_NAME) {
            this.APPLY_NAME = APPLY_NAME;
        }

        public int getDAYS() {
            return DAYS;
        }

        public void setDAYS(int DAYS) {
            this.DAYS = DAYS;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public int getCOMPANY_ID() {
            return COMPANY_ID;
        }

        public void setCOMPANY_ID(int COMPANY_ID) {
            this.COMPANY_ID = COMPANY_ID;
        }

        public String getSTART_TIME() {
            return START_TIME;
        }

        public void setSTART_TIME(String START_TIME) {
            this.START_TIME = START_TIME;
        }

        public String getSCENE1() {
            return SCENE1;
        }

        public void setSCENE1(String SCENE1) {
            this.SCENE1 = SCENE1;
        }

        public String getSCENE2() {
            return SCENE2;
        }

        public void setSCENE2(String SCENE2) {
            this.SCENE2 = SCENE2;
        }

        public String getSCENE3() {
            return SCENE3;
        }

        public void setSCENE3(String SCENE3) {
            this.SCENE3 = SCENE3;
        }

        public String getBUY_TIME() {
            return BUY_TIME;
        }

        public void setBUY_TIME(String BUY_TIME) {
            this.BUY_TIME = BUY_TIME;
        }

        public String getPROVINCE() {
            return PROVINCE;
        }

        public void setPROVINCE(String PROVINCE) {
            this.PROVINCE = PROVINCE;
        }

        public String getPROVINCE_TEXT() {
            return PROVINCE_TEXT;
        }

        public void setPROVINCE_TEXT(String PROVINCE_TEXT) {
            this.PROVINCE_TEXT = PROVINCE_TEXT;
        }

        public String getCITY() {
            return CITY;
        }

        public void setCITY(String CITY) {
            this.CITY = CITY;
        }

        public int getAPPLY_PERSON_NUM() {
            return APPLY_PERSON_NUM;
        }

        public void setAPPLY_PERSON_NUM(int APPLY_PERSON_NUM) {
            this.APPLY_PERSON_NUM = APPLY_PERSON_NUM;
        }

        public String getEND_TIME() {
            return END_TIME;
        }

        public void setEND_TIME(String END_TIME) {
            this.END_TIME = END_TIME;
        }

        public String getPROJECT_DESC() {
            return PROJECT_DESC;
        }

        public void setPROJECT_DESC(String PROJECT_DESC) {
            this.PROJECT_DESC = PROJECT_DESC;
        }

        public int getPROJECT_TYPE_ID() {
            return PROJECT_TYPE_ID;
        }

        public void setPROJECT_TYPE_ID(int PROJECT_TYPE_ID) {
            this.PROJECT_TYPE_ID = PROJECT_TYPE_ID;
        }

        public List<MEMBERRIGHTSBean> getMEMBER_RIGHTS() {
            return MEMBER_RIGHTS;
        }

        public void setMEMBER_RIGHTS(List<MEMBERRIGHTSBean> MEMBER_RIGHTS) {
            this.MEMBER_RIGHTS = MEMBER_RIGHTS;
        }

        /**
         * Static nested inside DataBean, and each instance is one entry of MEMBER_RIGHTS. Its
         * accessors keep the field names as spelled, so the underscore fields use get_state and
         * get_uid.
         */
        public static class MEMBERRIGHTSBean {

            private String name;
            /**
             * Quantity is kept as a String, unlike DataBean's int QTY; any numeric use needs
             * parsing by the caller, and a null or non-numeric value is not guarded here.
             */
            private String qty;
            private String unit;
            private String deliveryTimes;
            /**
             * Text state for one entry, a different type from DataBean's int STATE.
             */
            private String _state;
            /**
             * Primitive int, so an entry built without set_uid reads 0.
             */
            private int _uid;

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String get_state() {
                return _state;
            }

            public void set_state(String _state) {
                this._state = _state;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getQty() {
                return qty;
            }

            public void setQty(String qty) {
                this.qty = qty;
            }

            public String getDeliveryTimes() {
                return deliveryTimes;
            }

            public void setDeliveryTimes(String deliveryTimes) {
                this.deliveryTimes = deliveryTimes;
            }

            public int get_uid() {
                return _uid;
            }

            public void set_uid(int _uid) {
                this._uid = _uid;
            }
        }


    }

    /**
     * Static nested type for one entry of memberChangeList; many of its fields are typed Object,
     * so those getters return whatever object was set, possibly null.
     */
    public static class MemberChangeListBean {

        /**
         * ID is this entry's own key, while PROJECT_APPLY_ID shares its name with a DataBean
         * field; no code here checks that the two match.
         */
        private int ID;
        private int PROJECT_APPLY_ID;
        private String PROGRAM_NAME;
        private int MID;
        private String ACCOUNT;
        /**
         * PHONE, EMAIL and TYPE are Object while TYPE_NAME is a String, so TYPE and TYPE_NAME can
         * hold values of different kinds and are not kept in step.
         */
        private Object PHONE;
        private Object EMAIL;
        private Object TYPE;
        private String TYPE_NAME;
        private String CONTENT;
        private String REPLY_CONTENT;
        /**
         * CREATE_TIME and UPDATE_TIME are Strings, but CREATE_BY, CREATE_NAME, UPDATE_BY and
         * UPDATE_NAME are Object; a caller wanting text from the latter needs a type check or
         * String.valueOf, which turns null into the text "null".
         */
        private String CREATE_TIME;
        private Object CREATE_BY;
        private Object CREATE_NAME;
        private String UPDATE_TIME;
        private Object UPDATE_BY;
        private Object UPDATE_NAME;
        /**
         * IS_DEL and SORT are Object, so no default such as false or 0 applies; an unset value
         * reads as null.
         */
        private Object IS_DEL;
        private Object SORT;
        private int CHANNEL_ID;
        /**
         * CHANNEL_ID and STATUS are int and read 0 when unset.
         */
        private int STATUS;

        public String getCREATE_TIME() {
            return CREATE_TIME;
        }

        public void setCREATE_TIME(String CREATE_TIME) {
            this.CREATE_TIME = CREATE_TIME;
        }

        public int getCHANNEL_ID() {
            return CHANNEL_ID;
        }

        public void setCHANNEL_ID(int CHANNEL_ID) {
            this.CHANNEL_ID = CHANNEL_ID;
        }

        /**
         * Returns the stored Object unchanged; casting it to a narrower type fails at run time if
         * the value was set to another type.
         */
        public Object getUPDATE_NAME() {
            return UPDATE_NAME;
        }

        public void setUPDATE_NAME(Object UPDATE_NAME) {
            this.UPDATE_NAME = UPDATE_NAME;
        }

        public int getPROJECT_APPLY_ID() {
            return PROJECT_APPLY_ID;
        }

        public void setPROJECT_APPLY_ID(int PROJECT_APPLY_ID) {
            this.PROJECT_APPLY_ID = PROJECT_APPLY_ID;
        }

        public Object getCREATE_BY() {
            return CREATE_BY;
        }

        public void setCREATE_BY(Object CREATE_BY) {
            this.CREATE_BY = CREATE_BY;
        }

        public String getREPLY_CONTENT() {
            return REPLY_CONTENT;
        }

        public void setREPLY_CONTENT(String REPLY_CONTENT) {
            this.REPLY_CONTENT = REPLY_CONTENT;
        }

        public String getUPDATE_TIME() {
            return UPDATE_TIME;
        }

        public void setUPDATE_TIME(String UPDATE_TIME) {
            this.UPDATE_TIME = UPDATE_TIME;
        }

        public int getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(int STATUS) {
            this.STATUS = STATUS;
        }

        public Object getCREATE_NAME() {
            return CREATE_NAME;
        }

        public void setCREATE_NAME(Object CREATE_NAME) {
            this.CREATE_NAME = CREATE_NAME;
        }

        public int getMID() {
            return MID;
        }

        public void setMID(int MID) {
            this.MID = MID;
        }

        public String getACCOUNT() {
            return ACCOUNT;
        }

        public void setACCOUNT(String ACCOUNT) {
            this.ACCOUNT = ACCOUNT;
        }

        public Object getIS_DEL() {
            return IS_DEL;
        }

        public void setIS_DEL(Object IS_DEL) {
            this.IS_DEL = IS_DEL;
        }

        public Object getPHONE() {
            return PHONE;
        }

        public void setPHONE(Object PHONE) {
            this.PHONE = PHONE;
        }

        public String getTYPE_NAME() {
            return TYPE_NAME;
        }

        public void setTYPE_NAME(String TYPE_NAME) {
            this.TYPE_NAME = TYPE_NAME;
        }

        public Object getSORT() {
            return SORT;
        }

        public void setSORT(Object SORT) {
            this.SORT = SORT;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public Object getUPDATE_BY() {
            return UPDATE_BY;
        }

        public void setUPDATE_BY(Object UPDATE_BY) {
            this.UPDATE_BY = UPDATE_BY;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public Object getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(Object EMAIL) {
            this.EMAIL = EMAIL;
        }

        public Object getTYPE() {
            return TYPE;
        }

        public void setTYPE(Object TYPE) {
            this.TYPE = TYPE;
        }

        public String getPROGRAM_NAME() {
            return PROGRAM_NAME;
        }

        public void setPROGRAM_NAME(String PROGRAM_NAME) {
            this.PROGRAM_NAME = PROGRAM_NAME;
        }
    }
}
