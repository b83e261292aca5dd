package cc.brabetia.ribao.chsn.utils;

/**
 * Tells a repeated tap from a new one: a click within MIN_CLICK_DELAY_TIME of the last accepted
 * click is a fast click, to be ignored.
 */
public class FastClickUtil {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
