// Stand-in for Google Play services' analytics hit builders (com.google.android.gms.analytics
// HitBuilders): each builds the parameter map of one hit (Measurement Protocol keys) that
// Tracker.send(Map) logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
  /** Event hit. */
  public static class EventBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    public EventBuilder() {
      hit.put("&t", "event");
    }

    public EventBuilder setCategory(String category) {
      hit.put("&ec", category);
      return this;
    }

    public EventBuilder setAction(String action) {
      hit.put("&ea", action);
      return this;
    }

    public EventBuilder setLabel(String label) {
      hit.put("&el", label);
      return this;
    }

    public Map<String, String> build() {
      return new HashMap<String, String>(hit);
    }
  }

  /** Exception hit. */
  public static class ExceptionBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    public ExceptionBuilder() {
      hit.put("&t", "exception");
    }

    public ExceptionBuilder setDescription(String description) {
      hit.put("&exd", description);
      return this;
    }

    public ExceptionBuilder setFatal(boolean fatal) {
      hit.put("&exf", fatal ? "1" : "0");
      return this;
    }

    public Map<String, String> build() {
      return new HashMap<String, String>(hit);
    }
  }

  /** Screen view hit. */
  public static class ScreenViewBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    public ScreenViewBuilder() {
      hit.put("&t", "screenview");
    }

    public Map<String, String> build() {
      return new HashMap<String, String>(hit);
    }
  }
}
