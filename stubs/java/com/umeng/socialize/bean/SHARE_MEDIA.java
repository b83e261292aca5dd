/*
 * Stand-in for the Umeng social SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): the
 * SDK is not served by any registry. Only the platforms the app names are listed.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE,
    SMS,
    EMAIL,
    MORE
}
