package com.autonavi.business.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A splash ad as the ad service answers it: id, type (1 image, 2 video), display time in seconds,
 * whether the ad tag shows, and its items.
 */
public class AdResult {
    String adId;
    int adType;
    int displayTime;
    int adTagStatus;
    List<AdItem> adItemList = new ArrayList<>();

    AdResult(JSONObject json) throws JSONException {
        adId = json.optString("id");
        // Type and items are required: getInt and getJSONArray throw JSONException when they are
        // missing, while the other keys fall back to defaults.
        adType = json.getInt("type");
        displayTime = json.optInt("display_time");
        adTagStatus = json.optInt("tag_status", 1);
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            adItemList.add(new AdItem(items.getJSONObject(i)));
        }
    }
}
