// Stand-in for the keyboard-visibility library's event source (net.a.a.a.b). It watches the
// activity's root view: when the window's visible part is much shorter than the root view, the soft
// keyboard covers the rest, so it is open. The listener hears each change.
package net.a.a.a;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class b {
  // Share of the root view's height the keyboard must cover to count as open.
  private static final float KEYBOARD_MIN_SHARE = 0.15f;

  private b() {
  }

  public static void a(Activity activity, final c listener) {
    final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      private final Rect visible = new Rect();
      private boolean wasVisible = false;

      @Override
      public void onGlobalLayout() {
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        boolean isVisible = height - visible.height() > height * KEYBOARD_MIN_SHARE;
        if (isVisible != wasVisible) {
          wasVisible = isVisible;
          listener.a(isVisible);
        }
      }
    });
  }
}
