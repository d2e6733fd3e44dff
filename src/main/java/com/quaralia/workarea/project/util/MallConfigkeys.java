/*
 * Collects string keys and two integer codes as shared constants, so the code that writes a value
 * and the code that reads it use the same spelling. MallApiCall.getBaseUrl reads BUSINESS_REST_URL
 * from ConfigStore to form the business REST base address and appends a slash when one is missing.
 */
package com.quaralia.workarea.project.util;

public class MallConfigkeys {

  public static final String ClassijfyUrl = "ejs_classijfy_url";
  public static final String CLASSIJFY_SUCCESS_URL = "ejs_classijfy_success_url";
  public static final String MineUrl = "ejs_mine_url";
  public static final String NotificationUrl = "ejs_notification_url";
  public static final String HOME_URL = "ejs_home_url";
  public static final String FORGET_PASSWORD_URL="ejs_forget_password_url";
  public static final String H5_LOCATION_IP = "h5_location_ip";
  public static final String CHANGE_PASSWORD_URL= "changepassword_url";
  public static final String ADDRESS_URL="address_url";
  public static final String ShopcartUrl = "ejs_shopcart_url";
  public static final int CHANGE_TAB_POSITION = 0x00010001;
  public static final int LOGIN_SUCCESS = 0x00010000;
  public static final String BUSINESS_REST_URL = "business-rest-url";


}
