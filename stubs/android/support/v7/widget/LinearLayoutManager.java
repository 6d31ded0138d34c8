// Stand-in for the Android support library's LinearLayoutManager. The RecyclerView it is set on lays its rows out in that orientation.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
  public static final int VERTICAL = LinearLayout.VERTICAL;
  int orientation = VERTICAL;

  public LinearLayoutManager(Context context) {
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }
}
