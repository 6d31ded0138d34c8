/*
 * Drives the app on Robolectric's paused main looper, where activities are never started by
 * themselves. Tests alternate between advancing the looper (idleFor, await, started) and building
 * each activity the app asked for (next). await and started mix looper idling with real sleeps
 * because network answers arrive on Volley's background threads.
 */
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

import com.android.volley.NetworkDispatcher;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.resta.cek_resta.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * The host's part under Robolectric, as a device plays it: it sets the device id, launches the
 * splash, advances the clock through it and builds the activities the app starts.
 */
public final class AppHost {

  /** Starts the app and, as its user, confirms the backend's splash message. */
  public static MainActivity start() {
    MainActivity main = launch();
    // Idling after the click lets the dismissal and whatever the click posted run before the test
    // goes on.
    splashMessage(main).findViewById(R.id.btnYes).performClick();
    idleFor(0);
    return main;
  }

  /** Starts the stand-in server, points the settings at it and launches the app to its main screen. */
  public static MainActivity launch() {
    return launch("5f2b7c1d9e0a4b63");
  }

  /** As launch(), on the device with that id (ANDROID_ID). */
  public static MainActivity launch(String deviceId) {
    StandInServer.start();
    // Reset on every launch, so a test that called offline() is back online at its next start.
    ResiUtils.onlineHost = System.getProperty("cekresitarif.online");
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        Settings.Secure.ANDROID_ID, deviceId);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Moves the looper clock 1.1 s ahead, running the splash's tasks due in that time; next then
    // insists that MainActivity is what it started.
    idleFor(1100);
    return next(splash, MainActivity.class);
  }

  /** The dialog with the message the backend sends at start, once it has come. */
  public static View splashMessage(MainActivity main) {
    return await(() -> dialog(main, "show msg"));
  }

  /** Idles the main looper until the answer of the app's network requests gives a value. */
  public static <T> T await(Supplier<T> check) {
    for (int i = 0; i < 500; i++) {
      // idleFor(0) runs every task already due without moving the clock, which is how answers
      // posted from Volley threads reach the UI.
      idleFor(0);
      T value = check.get();
      if (value != null) {
        return value;
      }
      try {
        // 500 rounds of at least 20 ms each give the 10 s limit named in the failure message.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("nothing came within 10 s");
  }

  /**
   * Runs the main looper's tasks one at a time until from has started an activity of that type,
   * and builds it at once, as a device shows a screen before the next answer comes.
   */
  public static <T extends Activity> T started(Activity from, Class<T> type) {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    for (int i = 0; i < 500; i++) {
      while (true) {
        // peek leaves the intent in place for next to consume. Running one task between checks
        // stops at the first task that starts the activity, before later tasks can run against it.
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(type.getName())) {
          return next(from, type);
        }
        if (looper.isIdle()) {
          break;
        }
        looper.runOneTask();
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError(type.getSimpleName() + " not started within 10 s");
  }

  /** How many of Volley's network dispatcher threads are running. */
  public static long volleyThreads() {
    return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
  }

  /** Waits until no more Volley threads run than before, as once each queue the app started is stopped. */
  public static void queuesStopped(long before) {
    // The lambda returns true rather than false when done, because await only stops on a non-null
    // value.
    await(() -> volleyThreads() <= before ? true : null);
  }

  /** Makes ResiUtils.isOnline() answer false until the next start. */
  public static void offline() {
    ResiUtils.onlineHost = "offline.invalid";
  }

  /** Builds the activity that from started last, as the system would. */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    // getNextStartedActivity consumes the intent, so each started activity can be built only once.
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
    // Idles first so pending fragment transactions have run before the lookup.
    idleFor(0);
    // A fragment under the tag that is not an android.app.DialogFragment throws ClassCastException
    // here.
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
    // An invisible or gone view is skipped together with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // A TextView adds its text when that is non-empty and otherwise its hint, so an empty input
    // shows up as its hint.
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
