/*
 * Turns JSON text into a flat settings object whose fields are all Strings, and whose JSON keys
 * must match the field names character for character. Four static factories build it. Two of them
 * parse the whole string as one object or as an array of objects. The other two first pull one
 * member out by key with org.json and then hand that member's text to Gson. The object parsers
 * return null when the key lookup fails, while the list parsers return an empty list, so callers
 * need a different check for each. The remaining methods are plain accessors that neither validate
 * nor convert the values.
 */
package com.galrotix.cn.TieJian.other.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson fills these private fields by reflection and does not go through the setters, so each field
 * name is also its JSON key. Renaming a field, even to fix its spelling, silently stops it from
 * reading that key. No constructor is declared, so Gson uses the implicit no-argument one, and any
 * key absent from the input leaves its field null.
 */
public class SystemConfig {
  /**
   * Each field is typed String, so a JSON number or boolean is kept as text: Gson reads
   * {"member_mode": 1} as "1" and {"member_mode": true} as "true".
   */
  private String member_mode;

  private String cms_resource_root_path;

  private String quick_help_guide_html;

  private String mes_common_help;

  private String mes_common_footer;

  private String mes_system_domain;

  private String mes_cs_url;

  private String mes_system_url_ui;

  /**
   * Switch-style values such as this one are kept exactly as sent, so every caller that tests them
   * must compare against the same literal the server uses.
   */
  private String mes_system_buy_pay_on;

  private String mes_static_url;

  private String mes_mobile_tabs_index;

  private String mes_mobile_on;

  private String mes_mobile_uname;

  private String mes_mobile_pwd;

  private String mes_mobile_url;

  private String mes_mobile_xw_on;

  private String mes_mobile_xw_fs_info;

  private String mes_mobile_xw_uname;

  private String mes_mobile_xw_pwd;

  private String mes_mobile_xw_hq_info;

  private String mes_system_url;

  private String mes_system_url_up;

  private String class_filter;

  private String mes_info_cookie_age;

  private String mes_info_icp;

  private String mes_info_bottom;

  private String mes_info_phone;

  private String mes_info_title;

  private String mes_email_on;

  private String mes_email_sender;

  /**
   * The port is text as well; a caller has to parse it to an int and deal with a missing or
   * non-numeric value itself.
   */
  private String mes_email_port;

  private String mes_mail_smtp;

  private String mes_mail_pwd;

  private String mes_mail_uname;

  private String poins_help_url;

  private String coins_help_url;

  private String money_coins_exchange_switch;

  private String points_exchange_switch;

  private String fund_exchange_switch;

  private String points_coins_exchange_switch;

  /**
   * Ratio fields are not parsed here. A value such as 0.5 arrives as "0.5", and a caller that uses
   * it in arithmetic needs its own parsing and its own handling for null.
   */
  private String points_coins_exchange_ratio;

  private String money_coins_exchange_ratio;

  private String points_exchange_ratio;

  private String fund_exchange_ratio;

  private String company_index_url;

  private String points_max_use_ratio;

  private String money_coins_max_use_ratio;

  private String fund_max_use_ratio;

  private String my_shop_favory;

  private String csecoeco_web_index;

  private String shop_style_path;

  private String my_order_url;

  private String transfer_coins_help_url;
  /**
   * Although these accessors come right after the field list, they are not in field order; they
   * only read and write the single field they are named after.
   */
  public String getMoney_coins_max_use_ratio() {
    return money_coins_max_use_ratio;
  }

  public void setMoney_coins_max_use_ratio(String money_coins_max_use_ratio) {
    this.money_coins_max_use_ratio = money_coins_max_use_ratio;
  }

  /**
   * Reads the whole string as one JSON object. Gson returns null for null or empty input, ignores
   * keys that have no matching field, and throws its unchecked syntax exception on malformed text,
   * which nothing here catches.
   */
  public static SystemConfig objectFromData(String str) {

    return new Gson().fromJson(str, SystemConfig.class);
  }

  /**
   * For a wrapped payload where the settings sit under one member, for example
   * {"data":{"mes_info_title":"Shop"}} with key "data". In that case the result has mes_info_title
   * set to "Shop" and every other field null.
   */
  public static SystemConfig objectFromData(String str, String key) {

    try {
      // Throws JSONException when the text is not a JSON object; that exception is caught below.
      JSONObject jsonObject = new JSONObject(str);

      // getString throws JSONException when the key is missing. For a nested object it returns
      // that object's JSON text, which Gson then parses a second time. A Gson parse error on that
      // inner text is not a JSONException, so it escapes the catch.
      return new Gson().fromJson(jsonObject.getString(key), SystemConfig.class);
    } catch (JSONException e) {
      // The trace is only printed; execution then falls through to the null return, so the caller
      // learns of the failure only through the null.
      e.printStackTrace();
    }

    // A null result means either that the outer text was not an object or that the key was absent;
    // the two cases look the same to the caller.
    return null;
  }

  /**
   * Reads a top-level JSON array, for example [{"mes_info_title":"A"},{"mes_info_title":"B"}],
   * which yields a two-element list in array order.
   */
  public static List<SystemConfig> arraySystemConfigFromData(String str) {

    // The anonymous TypeToken subclass keeps the generic element type at runtime. With only
    // List.class, Gson would build generic maps instead of SystemConfig objects.
    Type listType = new TypeToken<ArrayList<SystemConfig>>(){}.getType();

    // As in the single-object parser, null or empty input gives null rather than an empty list,
    // and malformed JSON throws unchecked.
    return new Gson().fromJson(str, listType);
  }

  /**
   * Same as the keyed object parser, but the member under the key must hold an array. The member
   * is fetched with getString, so the array's JSON text is re-parsed by Gson.
   */
  public static List<SystemConfig> arraySystemConfigFromData(String str, String key) {

    try {
      JSONObject jsonObject = new JSONObject(str);

      // The type token is built inside the try block only because it is needed after the key
      // lookup; building it cannot throw JSONException.
      Type listType = new TypeToken<ArrayList<SystemConfig>>(){}.getType();

      return new Gson().fromJson(jsonObject.getString(key), listType);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The JSONException path returns an empty raw ArrayList rather than null, so an empty result
    // here can mean either an empty array or a failed lookup.
    return new ArrayList();
  }

  /**
   * Spelled exactly like the field and the JSON key poins_help_url; this is separate from
   * coins_help_url.
   */
  public String getPoins_help_url() {
    return poins_help_url;
  }

  public void setPoins_help_url(String poins_help_url) {
    this.poins_help_url = poins_help_url;
  }

  public String getMes_mobile_url() {
    return mes_mobile_url;
  }

  public void setMes_mobile_url(String mes_mobile_url) {
    this.mes_mobile_url = mes_mobile_url;
  }

  public String getCompany_index_url() {
    return company_index_url;
  }

  public void setCompany_index_url(String company_index_url) {
    this.company_index_url = company_index_url;
  }

  public String getMes_info_icp() {
    return mes_info_icp;
  }

  public void setMes_info_icp(String mes_info_icp) {
    this.mes_info_icp = mes_info_icp;
  }

  public String getMes_mail_uname() {
    return mes_mail_uname;
  }

  public void setMes_mail_uname(String mes_mail_uname) {
    this.mes_mail_uname = mes_mail_uname;
  }

  public String getMes_info_cookie_age() {
    return mes_info_cookie_age;
  }

  public void setMes_info_cookie_age(String mes_info_cookie_age) {
    this.mes_info_cookie_age = mes_info_cookie_age;
  }

  public String getCsecoeco_web_index() {
    return csecoeco_web_index;
  }

  public void setCsecoeco_web_index(String csecoeco_web_index) {
    this.csecoeco_web_index = csecoeco_web_index;
  }

  public String getMes_mobile_uname() {
    return mes_mobile_uname;
  }

  public void setMes_mobile_uname(String mes_mobile_uname) {
    this.mes_mobile_uname = mes_mobile_uname;
  }

  public String getShop_style_path() {
    return shop_style_path;
  }

  public void setShop_style_path(String shop_style_path) {
    this.shop_style_path = shop_style_path;
  }

  public String getPoints_coins_exchange_ratio() {
    return points_coins_exchange_ratio;
  }

  public void setPoints_coins_exchange_ratio(String points_coins_exchange_ratio) {
    this.points_coins_exchange_ratio = points_coins_exchange_ratio;
  }

  public String getFund_max_use_ratio() {
    return fund_max_use_ratio;
  }

  public void setFund_max_use_ratio(String fund_max_use_ratio) {
    this.fund_max_use_ratio = fund_max_use_ratio;
  }

  public String getMes_cs_url() {
    return mes_cs_url;
  }

  public void setMes_cs_url(String mes_cs_url) {
    this.mes_cs_url = mes_cs_url;
  }

  public String getMes_mobile_xw_hq_info() {
    return mes_mobile_xw_hq_info;
  }

  public void setMes_mobile_xw_hq_info(String mes_mobile_xw_hq_info) {
    this.mes_mobile_xw_hq_info = mes_mobile_xw_hq_info;
  }

  public String getFund_exchange_switch() {
    return fund_exchange_switch;
  }

  public void setFund_exchange_switch(String fund_exchange_switch) {
    this.fund_exchange_switch = fund_exchange_switch;
  }

  public String getMoney_coins_exchange_switch() {
    return money_coins_exchange_switch;
  }

  public void setMoney_coins_exchange_switch(String money_coins_exchange_switch) {
    this.money_coins_exchange_switch = money_coins_exchange_switch;
  }

  public String getMes_info_title() {
    return mes_info_title;
  }

  public void setMes_info_title(String mes_info_title) {
    this.mes_info_title = mes_info_title;
  }

  public String getCoins_help_url() {
    return coins_help_url;
  }

  public void setCoins_help_url(String coins_help_url) {
    this.coins_help_url = coins_help_url;
  }

  public String getMes_mobile_xw_on() {
    return mes_mobile_xw_on;
  }

  public void setMes_mobile_xw_on(String mes_mobile_xw_on) {
    this.mes_mobile_xw_on = mes_mobile_xw_on;
  }

  public String getMes_info_bottom() {
    return mes_info_bottom;
  }

  public void setMes_info_bottom(String mes_info_bottom) {
    this.mes_info_bottom = mes_info_bottom;
  }

  public String getMember_mode() {
    return member_mode;
  }

  public void setMember_mode(String member_mode) {
    this.member_mode = member_mode;
  }

  public String getCms_resource_root_path() {
    return cms_resource_root_path;
  }

  public void setCms_resource_root_path(String cms_resource_root_path) {
    this.cms_resource_root_path = cms_resource_root_path;
  }

  public String getMes_mobile_pwd() {
    return mes_mobile_pwd;
  }

  public void setMes_mobile_pwd(String mes_mobile_pwd) {
    this.mes_mobile_pwd = mes_mobile_pwd;
  }

  public String getQuick_help_guide_html() {
    return quick_help_guide_html;
  }

  public void setQuick_help_guide_html(String quick_help_guide_html) {
    this.quick_help_guide_html = quick_help_guide_html;
  }

  public String getMoney_coins_exchange_ratio() {
    return money_coins_exchange_ratio;
  }

  public void setMoney_coins_exchange_ratio(String money_coins_exchange_ratio) {
    this.money_coins_exchange_ratio = money_coins_exchange_ratio;
  }

  public String getMes_common_help() {
    return mes_common_help;
  }

  public void setMes_common_help(String mes_common_help) {
    this.mes_common_help = mes_common_help;
  }

  public String getMes_mail_smtp() {
    return mes_mail_smtp;
  }

  public void setMes_mail_smtp(String mes_mail_smtp) {
    this.mes_mail_smtp = mes_mail_smtp;
  }

  public String getMes_info_phone() {
    return mes_info_phone;
  }

  public void setMes_info_phone(String mes_info_phone) {
    this.mes_info_phone = mes_info_phone;
  }

  public String getPoints_max_use_ratio() {
    return points_max_use_ratio;
  }

  public void setPoints_max_use_ratio(String points_max_use_ratio) {
    this.points_max_use_ratio = points_max_use_ratio;
  }

  public String getMes_mobile_on() {
    return mes_mobile_on;
  }

  public void setMes_mobile_on(String mes_mobile_on) {
    this.mes_mobile_on = mes_mobile_on;
  }

  public String getMes_system_url_up() {
    return mes_system_url_up;
  }

  public void setMes_system_url_up(String mes_system_url_up) {
    this.mes_system_url_up = mes_system_url_up;
  }

  public String getMes_system_url_ui() {
    return mes_system_url_ui;
  }

  public void setMes_system_url_ui(String mes_system_url_ui) {
    this.mes_system_url_ui = mes_system_url_ui;
  }

  public String getClass_filter() {
    return class_filter;
  }

  public void setClass_filter(String class_filter) {
    this.class_filter = class_filter;
  }

  public String getMes_mobile_tabs_index() {
    return mes_mobile_tabs_index;
  }

  public void setMes_mobile_tabs_index(String mes_mobile_tabs_index) {
    this.mes_mobile_tabs_index = mes_mobile_tabs_index;
  }

  public String getMy_order_url() {
    return my_order_url;
  }

  public void setMy_order_url(String my_order_url) {
    this.my_order_url = my_order_url;
  }

  public String getMes_system_domain() {
    return mes_system_domain;
  }

  public void setMes_system_domain(String mes_system_domain) {
    this.mes_system_domain = mes_system_domain;
  }

  public String getMes_static_url() {
    return mes_static_url;
  }

  public void setMes_static_url(String mes_static_url) {
    this.mes_static_url = mes_static_url;
  }

  public String getMes_system_url() {
    return mes_system_url;
  }

  public void setMes_system_url(String mes_system_url) {
    this.mes_system_url = mes_system_url;
  }

  public String getPoints_exchange_switch() {
    return points_exchange_switch;
  }

  public void setPoints_exchange_switch(String points_exchange_switch) {
    this.points_exchange_switch = points_exchange_switch;
  }

  public String getMes_common_footer() {
    return mes_common_footer;
  }

  public void setMes_common_footer(String mes_common_footer) {
    this.mes_common_footer = mes_common_footer;
  }

  public String getMes_mail_pwd() {
    return mes_mail_pwd;
  }

  public void setMes_mail_pwd(String mes_mail_pwd) {
    this.mes_mail_pwd = mes_mail_pwd;
  }

  public String getMes_email_sender() {
    return mes_email_sender;
  }

  public void setMes_email_sender(String mes_email_sender) {
    this.mes_email_sender = mes_email_sender;
  }

  public String getMes_mobile_xw_uname() {
    return mes_mobile_xw_uname;
  }

  public void setMes_mobile_xw_uname(String mes_mobile_xw_uname) {
    this.mes_mobile_xw_uname = mes_mobile_xw_uname;
  }

  public String getMes_email_on() {
    return mes_email_on;
  }

  public void setMes_email_on(String mes_email_on) {
    this.mes_email_on = mes_email_on;
  }

  public String getMes_email_port() {
    return mes_email_port;
  }

  public void setMes_email_port(String mes_email_port) {
    this.mes_email_port = mes_email_port;
  }

  public String getMy_shop_favory() {
    return my_shop_favory;
  }

  public void setMy_shop_favory(String my_shop_favory) {
    this.my_shop_favory = my_shop_favory;
  }

  public String getPoints_coins_exchange_switch() {
    return points_coins_exchange_switch;
  }

  public void setPoints_coins_exchange_switch(String points_coins_exchange_switch) {
    this.points_coins_exchange_switch = points_coins_exchange_switch;
  }

  public String getMes_mobile_xw_fs_info() {
    return mes_mobile_xw_fs_info;
  }

  public void setMes_mobile_xw_fs_info(String mes_mobile_xw_fs_info) {
    this.mes_mobile_xw_fs_info = mes_mobile_xw_fs_info;
  }

  public String getFund_exchange_ratio() {
    return fund_exchange_ratio;
  }

  public void setFund_exchange_ratio(String fund_exchange_ratio) {
    this.fund_exchange_ratio = fund_exchange_ratio;
  }

  public String getMes_mobile_xw_pwd() {
    return mes_mobile_xw_pwd;
  }

  public void setMes_mobile_xw_pwd(String mes_mobile_xw_pwd) {
    this.mes_mobile_xw_pwd = mes_mobile_xw_pwd;
  }

  public String getPoints_exchange_ratio() {
    return points_exchange_ratio;
  }

  public void setPoints_exchange_ratio(String points_exchange_ratio) {
    this.points_exchange_ratio = points_exchange_ratio;
  }

  public String getMes_system_buy_pay_on() {
    return mes_system_buy_pay_on;
  }

  public void setMes_system_buy_pay_on(String mes_system_buy_pay_on) {
    this.mes_system_buy_pay_on = mes_system_buy_pay_on;
  }

  public String getTransfer_coins_help_url() {
    return transfer_coins_help_url;
  }

  public void setTransfer_coins_help_url(String transfer_coins_help_url) {
    this.transfer_coins_help_url = transfer_coins_help_url;
  }
}
