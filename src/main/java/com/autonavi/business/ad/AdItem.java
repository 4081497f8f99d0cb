package com.autonavi.business.ad;

import org.json.JSONObject;

/**
 * One picture or video of a splash ad: its link, background colour and local files.
 */
public class AdItem {
    String link;
    String bgColor;
    String bgPicFilePath;
    String resFilePath;

    AdItem(JSONObject json) {
        // Missing keys give null rather than an empty string, so callers can test for absence.
        link = json.optString("link", null);
        bgColor = json.optString("bg_color", null);
        bgPicFilePath = json.optString("pic_path", null);
        resFilePath = json.optString("res_path", null);
    }
}
