// Stand-in for Google Play services' analytics tracker (com.google.android.gms.analytics.Tracker).
// Its settings come from the tracker XML resource; send(Map) logs the hit with android.util.Log and
// sends nothing (there is no analytics server here).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
  private static final String TAG = "Analytics";

  private final Map<String, String> config = new LinkedHashMap<String, String>();
  private final Map<String, String> params = new LinkedHashMap<String, String>();
  private boolean initialized;

  Tracker(Context context, int configResId) {
    XmlResourceParser parser = context.getResources().getXml(configResId);
    try {
      String name = null;
      for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlResourceParser.START_TAG) {
          name = parser.getAttributeValue(null, "name");
        } else if (event == XmlResourceParser.TEXT && name != null) {
          config.put(name, parser.getText().trim());
        } else if (event == XmlResourceParser.END_TAG) {
          name = null;
        }
      }
      initialized = true;
    } catch (Exception e) {
      Log.w(TAG, "tracker configuration not read", e);
    } finally {
      parser.close();
    }
    // Of the settings read, only ga_trackingId reaches the hits; others such as
    // ga_autoActivityTracking or ga_reportUncaughtExceptions are only logged, while the real
    // tracker acts on them.
    if (config.containsKey("ga_trackingId")) {
      params.put("&tid", config.get("ga_trackingId"));
    }
    Log.i(TAG, "tracker " + config);
  }

  /** Whether the tracker has read its configuration. */
  public boolean x() {
    return initialized;
  }

  /** Sets the screen name sent with the following hits. */
  public void setScreenName(String screenName) {
    params.put("&cd", screenName);
  }

  /** Sends a hit built by HitBuilders: logged, not sent. */
  public void send(Map<String, String> hit) {
    Map<String, String> sent = new LinkedHashMap<String, String>(params);
    sent.putAll(hit);
    Log.i(TAG, "hit " + sent);
  }
}
