// Stand-in for Google Play services' analytics hit builders (com.google.android.gms.analytics
// HitBuilders): each builds the parameter map of one hit (Measurement Protocol keys) that
// Tracker.send(Map) logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
  /** The parameters of one hit, starting with its type. */
  protected static class HitBuilder<T extends HitBuilder<T>> {
    private final Map<String, String> hit = new HashMap<String, String>();

    HitBuilder(String hitType) {
      hit.put("&t", hitType);
    }

    /**
     * set is package-private here, while the real HitBuilder's set is public, so code outside this
     * package can only use the named setters.
     */
    @SuppressWarnings("unchecked")
    T set(String key, String value) {
      hit.put(key, value);
      return (T) this;
    }

    public Map<String, String> build() {
      return new HashMap<String, String>(hit);
    }
  }

  /** Event hit. */
  public static class EventBuilder extends HitBuilder<EventBuilder> {
    public EventBuilder() {
      super("event");
    }

    public EventBuilder setCategory(String category) {
      return set("&ec", category);
    }

    public EventBuilder setAction(String action) {
      return set("&ea", action);
    }

    public EventBuilder setLabel(String label) {
      return set("&el", label);
    }
  }

  /** Exception hit. */
  public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
    public ExceptionBuilder() {
      super("exception");
    }

    public ExceptionBuilder setDescription(String description) {
      return set("&exd", description);
    }

    public ExceptionBuilder setFatal(boolean fatal) {
      return set("&exf", fatal ? "1" : "0");
    }
  }

  /** Screen view hit. */
  public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    public ScreenViewBuilder() {
      super("screenview");
    }
  }
}
