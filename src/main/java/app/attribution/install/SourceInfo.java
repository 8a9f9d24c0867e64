/*
 * Holds the settled attribution of an install and converts it to and from a JSON string with the
 * same seven keys. The full constructor stores the install type by name and the source by its int
 * value. The empty one leaves the text fields null, so isValid and isBuyUser, which both read
 * sourceType, give false.
 */
package app.attribution.install;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settled attribution of this install. An instance made with no arguments holds nothing and
 * stands for a user not yet identified.
 */
public class SourceInfo {
    private String sourceType;
    /**
     * This default is kept by the empty constructor and reused by fromJson when sourceCode is
     * absent.
     */
    private int sourceCode = AttributionSource.GP_ORGANIC.getValue();
    private String mediaSource;
    private String campaignName;
    private String adSetName;
    private String adName;
    private String siteId;

    public SourceInfo() {
    }

    public SourceInfo(InstallType installType, AttributionSource attributionSource, String mediaSource,
                      String campaignName, String adSetName, String adName, String siteId) {
        this.sourceType = installType.toString();
        this.sourceCode = attributionSource.getValue();
        this.mediaSource = mediaSource;
        this.campaignName = campaignName;
        this.adSetName = adSetName;
        this.adName = adName;
        this.siteId = siteId;
    }

    /** The InstallType name, e.g. "USER_BUY"; null when not identified. */
    public String getSourceType() {
        return sourceType;
    }

    /** The AttributionSource value. */
    public int getSourceCode() {
        return sourceCode;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getAdSetName() {
        return adSetName;
    }

    public String getAdName() {
        return adName;
    }

    public String getSiteId() {
        return siteId;
    }

    /** Users whose install was bought: a user buy or an apk buy. */
    public boolean isBuyUser() {
        // The comparison is made on the stored name, so a null sourceType gives false rather than
        // throwing.
        return InstallType.USER_BUY.toString().equals(sourceType)
                || InstallType.APK_BUY.toString().equals(sourceType);
    }

    public boolean isValid() {
        // Null and empty both count as not identified.
        return !TextUtils.isEmpty(sourceType);
    }

    /** The buy channel, that is the media source that brought the install. */
    public String channel() {
        return mediaSource;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put drops the key for a null value, so null fields are simply absent from
            // the output.
            json.put("sourceType", sourceType);
            json.put("sourceCode", sourceCode);
            json.put("mediaSource", mediaSource);
            json.put("campaignName", campaignName);
            json.put("adSetName", adSetName);
            json.put("adName", adName);
            json.put("siteId", siteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static SourceInfo fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        SourceInfo info = new SourceInfo();
        // A null fallback turns a missing key back into null, so fields absent after toJson come
        // back as null.
        info.sourceType = json.optString("sourceType", null);
        // The current default is the fallback, so a missing sourceCode stays GP_ORGANIC. Malformed
        // text makes the JSONObject constructor throw JSONException to the caller.
        info.sourceCode = json.optInt("sourceCode", info.sourceCode);
        info.mediaSource = json.optString("mediaSource", null);
        info.campaignName = json.optString("campaignName", null);
        info.adSetName = json.optString("adSetName", null);
        info.adName = json.optString("adName", null);
        info.siteId = json.optString("siteId", null);
        return info;
    }

    @Override
    public String toString() {
        return "SourceInfo" + toJson();
    }
}
