// Stand-in for com.google.android.gms:play-services-analytics, Tracker: setScreenName and send as
// the project uses them. The analytics service is not rebuilt; sent hits are written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&cd", screenName);
        Log.i("Tracker", "hit " + hit);
    }
}
