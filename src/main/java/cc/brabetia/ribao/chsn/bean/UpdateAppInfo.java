/*
 * Exposes version, url and description as read-only values with no setters. toString prints all
 * three, and prints a null field as the word null.
 */
package cc.brabetia.ribao.chsn.bean;

/**
 * A newer app version offered by Dailyapi/Update/update_for_daily.
 */
public class UpdateAppInfo {

    private String version;
    private String url;
    private String description;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "UpdateAppInfo{version='" + version + "', url='" + url + "', description='" + description + "'}";
    }
}
