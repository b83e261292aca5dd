package cc.brabetia.ribao.chsn.bean;

/**
 * A start-screen advert from Dailyapi/find/getStartPic; the splash screen only logs the list.
 */
public class Advert {
}
