package cc.brabetia.ribao.chsn.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 form of a text, as the server expects some request fields (the version name, for one).
 */
public class Base64Util {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
