/*
 * Defines string constants, each a short lowercase tag naming an app event such as login, channel
 * subscription, comment actions, favorites, a network change or city selection. The class holds no
 * state or behaviour, and no two tag values are the same.
 */
package cc.brabetia.ribao.chsn.constants;

/**
 * Code that dispatches on these tags can compare them with equals or switch on the strings.
 * Because no value repeats, a new tag must use a string not already listed here, or two events
 * could not be told apart.
 */
public class RxAction {
    public static final String TAG_ACTION_LOGIN = "login"; // 登录

    public static final String TAG_ACTION_LOGIN_OUT = "login_out";

    public static final String TAG_ACTION_ORDER = "order";

    public static final String TAG_ACTION_UNORDER = "unorder";

    public static final String TAG_ACTION_CHANNEL_LOAD = "channel_load";

    public static final String TAG_ACTION_CHECK_UPDATE_APP = "check_update_app";

    public static final String TAG_ACTION_REGISTER = "register";

    public static final String TAG_ACTION_UPDATE_NICKNAME = "update_nickname";

    public static final String TAG_ACTION_UPDATE_GENDER = "update_gender";

    public static final String TAG_ACTION_UPDATE_AVATAR = "update_avatar";

    public static final String TAG_ACTION_UPDATE_CHANNEL = "update_channel";

    public static final String TAG_ACTION_ADD_COMMENT = "add_comment";

    public static final String TAG_ACTION_REPLY_GROUP = "reply_group";

    public static final String TAG_ACTION_REPLY_CHILD = "reply_child";

    public static final String TAG_ACTION_LIKE_COMMENT = "like_comment";

    public static final String TAG_ACTION_DELETE_COMMENT = "delete_comment";

    public static final String TAG_ACTION_NET_CHANGED = "net_changed";

    public static final String TAG_ACTION_CLICK_TOPIC = "click_topic";

    public static final String TAG_ACTION_ADD_FAVORITE = "add_favorite";

    public static final String TAG_ACTION_DELETE_FAVORITE = "delete_favorite";

    public static final String TAG_ACTION_TOPIC_LOAD = "topic_load";

    public static final String TAG_ACTION_SYSTEM_TIME = "system_time";

    public static final String TAG_ACTION_UPDATE_PROFILE = "update_profile";

    public static final String TAG_ACTION_SCROLL = "scroll";

    public static final String TAG_ACTION_SELECT_CITY = "select_city";
}
