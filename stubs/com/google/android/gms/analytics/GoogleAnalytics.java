// Stand-in for Google Play services' analytics entry point
// (com.google.android.gms.analytics.GoogleAnalytics). Nothing is sent anywhere: the trackers it
// makes write their hits to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
  private static GoogleAnalytics instance;

  private final Context context;

  private GoogleAnalytics(Context context) {
    this.context = context;
  }

  public static synchronized GoogleAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleAnalytics(context.getApplicationContext());
    }
    return instance;
  }

  /** A tracker configured by the given XML resource (its string, bool and integer entries). */
  public Tracker newTracker(int configResId) {
    return new Tracker(context, configResId);
  }
}
