// Stand-in for the Android design library's CoordinatorLayout, under the names the code calls:
// a FrameLayout, with its layout parameters as d(width, height).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
  public CoordinatorLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static class d extends FrameLayout.LayoutParams {
    public d(int width, int height) {
      super(width, height);
    }
  }
}
