package com.calvolia.cekresitarif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvolia.cekresitarif.etc.ResiUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part under Robolectric, as a device plays it: it sets the device id, launches the
 * splash, advances the clock through it and builds the activities the app starts.
 */
public final class AppHost {

  public static MainActivity start() {
    if (System.getProperty("cekresitarif.server") == null) {
      System.setProperty("cekresitarif.server", "http://127.0.0.1:9");
    }
    ResiUtils.onlineHost = System.getProperty("cekresitarif.online", "offline.invalid");
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        Settings.Secure.ANDROID_ID, "5f2b7c1d9e0a4b63");
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    idleFor(1100);
    return next(splash, MainActivity.class);
  }

  /** Makes ResiUtils.isOnline() answer false until the next start. */
  public static void offline() {
    ResiUtils.onlineHost = "offline.invalid";
  }

  /** Builds the activity that from started last, as the system would. */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
      throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
    }
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  public static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The view of the dialog fragment shown under tag, or null. */
  public static View dialog(Activity activity, String tag) {
    idleFor(0);
    DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    return dialog == null ? null : dialog.getView();
  }

  /** The title and the texts of the visible views, in layout order. */
  public static String screen(Activity activity) {
    StringBuilder out = new StringBuilder(String.valueOf(activity.getTitle()));
    texts(activity.getWindow().getDecorView(), out);
    return out.toString();
  }

  private static void texts(View view, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append('\n').append(((TextView) view).getText());
    } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
      out.append('\n').append(((TextView) view).getHint());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
