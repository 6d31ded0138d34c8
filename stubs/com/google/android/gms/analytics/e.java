// Stand-in for Google Play services' analytics hit builders (com.google.android.gms.analytics
// HitBuilders, here named e): each builds the parameter map of one hit (Measurement Protocol
// keys) that Tracker.a(Map) logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {
  /** Event hit: a(category), b(action), c(label), a() builds. */
  public static class a {
    private final Map<String, String> hit = new HashMap<String, String>();

    public a() {
      hit.put("&t", "event");
    }

    public a a(String category) {
      hit.put("&ec", category);
      return this;
    }

    public a b(String action) {
      hit.put("&ea", action);
      return this;
    }

    public a c(String label) {
      hit.put("&el", label);
      return this;
    }

    public Map<String, String> a() {
      return new HashMap<String, String>(hit);
    }
  }

  /** Exception hit: a(description), a(fatal), a() builds. */
  public static class b {
    private final Map<String, String> hit = new HashMap<String, String>();

    public b() {
      hit.put("&t", "exception");
    }

    public b a(String description) {
      hit.put("&exd", description);
      return this;
    }

    public b a(boolean fatal) {
      hit.put("&exf", fatal ? "1" : "0");
      return this;
    }

    public Map<String, String> a() {
      return new HashMap<String, String>(hit);
    }
  }

  /** Screen view hit: a() builds. */
  public static class d {
    private final Map<String, String> hit = new HashMap<String, String>();

    public d() {
      hit.put("&t", "screenview");
    }

    public Map<String, String> a() {
      return new HashMap<String, String>(hit);
    }
  }
}
