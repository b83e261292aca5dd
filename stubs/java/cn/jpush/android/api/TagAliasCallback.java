package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK's tag/alias callback (the Android push SDK is not served by a
 * registry): told the outcome of JPushInterface.setTags, code 0 for success.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
