/*
 * Collects small string helpers for the UI and for input checks. They build SpannableString text
 * with colored or resized parts, check phone number, password and verification code formats, map
 * login platform names, and compare dotted version strings. Span offsets are computed from the
 * lengths of the pieces joined into the string, so changing a separator moves where the styles
 * land.
 */
package org.bridalor.cityscape.utils;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.application.App;

/**
 * 常用字符串处理方法
 */
public final class StringUtils {
    private StringUtils() {

    }

    /**
     * 每日大事格式化
     *
     * @param textView TextView
     * @param date     0828
     * @param title    string
     */
    public static void historyBlogDayTitle(TextView textView, String date, String title) {
        // Nothing is set when date is empty, so the TextView keeps its previous text.
        if (!TextUtils.isEmpty(date)) {
            String dateAndTitle = date + "| " + title;
            SpannableString spannableString = new SpannableString(dateAndTitle);
            // With date "0828" the text is "0828| title": the separator at index 4 is enlarged
            // 1.8x and colored, the date characters 0..4 are enlarged 1.35x, and the title keeps
            // the view's size.
            spannableString.setSpan(new RelativeSizeSpan(1.8f), date.length(), date.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.colorHistoryBlogDay)), date.length(), date.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.35f), 0, date.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * 判断手机号码
     *
     * @param mobiles mobile
     * @return boolean
     */
    public static boolean isMobileNum(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        // Matches exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; matches
        // requires the whole string to fit.
        String phoneReg = "[1][34578]\\d{9}";
        return mobiles.matches(phoneReg);
    }

    /**
     * 判断密码长度
     *
     * @param password pwd
     * @return boolean
     */
    public static boolean isPassword(String password) {
        // Accepts lengths 6 to 18 inclusive; the characters themselves are not checked.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18;
    }

    /**
     * 判断验证码长度
     *
     * @param authCode authcode
     * @return boolean
     */
    public static boolean isAuthCode(String authCode) {
        return !TextUtils.isEmpty(authCode) && authCode.length() == 6;
    }

    public static String getPf(String pf) {
        // Any value other than the three third-party names, including null, maps to "cf".
        return isAuthPf(pf) ? pf : "cf";
    }

    /**
     * 判断是否为第三方登录平台
     *
     * @param pf String
     * @return boolean
     */
    public static boolean isAuthPf(String pf) {
        return "qq".equals(pf) || "sina".equals(pf) || "weixin".equals(pf);
    }

    /**
     * format orderNum and articleNum
     *
     * @param articleNum article count
     * @param orderNum   order count
     * @return str
     */
    public static SpannableString formatOrderNumAndArticleNum(long articleNum, long orderNum) {
        // Both counts are drawn in colorTextGreen through the application context, so no view is
        // needed; the words between them stay unstyled.
        String articleNumStr = String.valueOf(articleNum);
        String orderNumStr = String.valueOf(orderNum);
        String str = articleNumStr + " 文章 " + orderNumStr + " 订阅";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.colorTextGreen)), 0, articleNumStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // " 文章 ".length() is 4, so for articleNum 12 and orderNum 3 the text "12 文章 3 订阅" gets
        // green spans 0..2 and 6..7.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.colorTextGreen)), articleNumStr.length() + " 文章 ".length(), articleNumStr.length() + " 文章 ".length() + orderNumStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * format comment reply name
     *
     * @param name      name
     * @param chailName name2
     * @return SpannableString
     */
    public static SpannableString formatCommentReplyName(String name, String chailName) {
        SpannableString replyNameSpannableString;
        // With no reply target, only the name is colored. Otherwise, for name "A" and chailName
        // "B", the text is "A 回复 B": span 0..2 covers the name plus the following space, and the
        // last span covers "B", leaving the reply word uncolored.
        if (TextUtils.isEmpty(chailName)) {
            replyNameSpannableString = new SpannableString(name);
            replyNameSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#12B5B0")), 0, name.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String formatName = name + " 回复 " + chailName;
            replyNameSpannableString = new SpannableString(formatName);
            replyNameSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#12B5B0")), 0, name.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyNameSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#12B5B0")), formatName.length() - chailName.length(), formatName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return replyNameSpannableString;
    }

    /**
     * 比较版本号
     *
     * @param version1 v1
     * @param version2 v2
     * @return v1 < v2 负数
     * v1 = v2 0
     * v1 > v2 正数
     * @throws Exception error
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        // Null input throws a checked Exception, so callers must catch or declare it.
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);//取最小长度值
        int diff = 0;
        // diff keeps the result of whichever comparison stopped the loop. For "1.10" vs "1.9",
        // segment 1 has lengths 2 and 1, so diff is 1 and 1.10 ranks higher. For "1.2" vs "1.2.1",
        // all shared segments match and diff becomes 2 - 3 = -1. Checking length first orders
        // digit-only segments numerically when they have no leading zeros.
        while (idx < minLength
                && (diff = versionArray1[idx].length() - versionArray2[idx].length()) == 0//先比较长度
                && (diff = versionArray1[idx].compareTo(versionArray2[idx])) == 0) {//再比较字符
            ++idx;
        }
        //如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;
        return diff;
    }

    /**
     * format user name and gender
     *
     * @param name   name
     * @param gender gender
     * @return spannableString
     */
    public static SpannableString formatNameAndGender(String name, String gender) {
        // The 1f span leaves the name and the separating space at normal size; only the gender,
        // from index name.length() + 1 to the end, shrinks to 70%.
        String str = name + " " + gender;
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new RelativeSizeSpan(1f), 0, name.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), name.length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
