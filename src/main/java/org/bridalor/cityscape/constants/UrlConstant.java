package org.bridalor.cityscape.constants;

public final class UrlConstant {

  // app类型是 1。
  public static final int APP_TYPE = 1;

  /**
   * Base for every relative path below; keep the trailing slash.
   */
  public static final String RELEASE_DOMAIN = "https://app.example/";

  // 协议网址
  public static final String AGREEMENT = "https://www.app.example/index/dailytiaokuan";
  //分享我们的网址
  public static final String SHARE_APP = "https://www.app.example/index/report";
  /**
   * 博客日
   */
  public static final String URL_BLOG_DAY = "Dailyapi/content/GetRecommendForDaily";
  /**
   * 消息列表
   */
  public static final String URL_MESSAGES = "Dailyapi/content/ztMsg";
  /**
   * 消息详情
   */
  public static final String URL_TOPIC_MESSAGES = "Dailyapi/content/ztMsgMore";
  /**
   * 话题消息浏览数
   */
  public static final String URL_TOPIC_MESSAGES_VIEW_COUNT =
      "Dailyapi/content/fetch_look_number";
  public static final String URL_CHECK_UPDATE_MESSAGE = "Dailyapi/Update/checkmsg";
  public static final String URL_CHECK_UPDATE_CHANNEL = "Dailyapi/Update/checkui";
  /**
   * 获取AccessToken
   */
  public static final String URL_AUTH_LOGIN = "cityfunapi/user/sdkAuth";
  /**
   * Account endpoints live under "Account/", not "Dailyapi/".
   */
  public static final String URL_LOGIN = "Account/Clientlogin";
  public static final String URL_LOGIN_OUT = "Account/Clientlogin/logout";
  public static final String URL_REGISTER = "Account/Clientreg";
  public static final String URL_SEND_VERIFY = "Account/Clientreg/sendDailyverify";
  public static final String URL_FIND_PASSWORD = "Account/Clientlogin/findpass";
  /**
   * User profile endpoints use the "cityfunapi/" prefix.
   */
  public static final String URL_UPDATE_USER_INFO = "cityfunapi/user/changeinfo";

  public static final String URL_UPDATE_USER_AVATAR = "cityfunapi/user/changeAvatar";
  public static final String URL_ZAN_MESSAGE = "Dailyapi/user/zan";
  public static final String URL_FAVORITE_LIST = "Dailyapi/favorite/listfavorite";
  public static final String URL_FAVORITE_MASSAGE = "Dailyapi/favorite/addfavorite";
  public static final String URL_UNFAVORITE_MASSAGE = "Dailyapi/favorite/delfavorite";
  public static final String URL_MSG_OPTION = "Dailyapi/user/Option";
  public static final String URL_CHECK_UPDATE_APP =
      "Dailyapi/Update/update_for_daily";
  public static final String URL_TIME = "Dailyapi/content/getSystemTime";
  public static final String URL_COMMENTS = "Dailyapi/comment";
  public static final String URL_COMMENT_REPLY = "Dailyapi/Comment/addreplay";
  public static final String URL_COMMENT_ADD =  "Dailyapi/Comment/add";
  /**
   * Absolute URL, not joined to RELEASE_DOMAIN.
   */
  public static final String WEI_BO_URL = "http://weibo.com";
  public static final String URL_GET_CATEGORY = "Dailyapi/channel/getCategory";
  public static final String URL_ORDER_LIST = "Dailyapi/channel/getOrderCate";
  public static final String URL_CITY_LIST = "Dailyapi/channel/getcitydata";
  public static final String URL_CATEGORY_DETAIL = "Dailyapi/channel/getCate";
  public static final String URL_UNORDER = "Dailyapi/channel/cancel";
  public static final String URL_ORDER = "Dailyapi/channel/order";
  public static final String URL_ISORDER = "Dailyapi/channel/isorder";
  public static final String URL_FEEDBACK = "cityfunapi/update/suggest";
  /**
   * A directory suffix with a leading slash, not an endpoint.
   */
  public static final String APP_CACHE_DIRNAME = "/webcache";
  public static final String URL_COMMENT_DELETE = "Dailyapi/comment/o_delete";
  public static final String URL_COMMENT_LIKE = "Dailyapi/comment/o_praize";
  public static final String URL_COMMENT_REPLY_DELETE = "Dailyapi/comment/o_delreplay";
  public static final String URL_COMMENT_REPORT = "Dailyapi/comment/o_report";

  /**
   * Startup picture and order page endpoints.
   */
  public static final String URL_START_ADVISE = "Dailyapi/find/getStartPic";
  public static final String URL_ORDER_PAGE_ADVISE = "Dailyapi/find/advise";
  public static final String URL_ORDER_PAGE_GET_DADA = "Dailyapi/find/getdata";
}
