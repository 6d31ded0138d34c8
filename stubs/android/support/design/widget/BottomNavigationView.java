// Stand-in for the Android design library's BottomNavigationView.
// A horizontal LinearLayout with one clickable TextView per item of the menu named by its
// layout's app:menu. A tap on an item, or setSelectedItemId, calls the listener; the item is
// marked selected when the listener accepts it. The first item starts selected.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.resta.cek_resta.R;

public class BottomNavigationView extends LinearLayout {
  private final Menu menu;
  private OnNavigationItemSelectedListener listener;

  public BottomNavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationView);
    int menuRes = a.getResourceId(R.styleable.BottomNavigationView_menu, 0);
    a.recycle();
    PopupMenu popup = new PopupMenu(context, this);
    menu = popup.getMenu();
    popup.getMenuInflater().inflate(menuRes, menu);
    for (int i = 0; i < menu.size(); i++) {
      final MenuItem item = menu.getItem(i);
      TextView itemView = new TextView(context);
      itemView.setText(item.getTitle());
      itemView.setGravity(Gravity.CENTER);
      itemView.setTextColor(context.getColorStateList(R.color.tab_text));
      itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
      itemView.setClickable(true);
      itemView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          select(item);
        }
      });
      // Items are direct children here, so getChildAt(i) is the i-th item. In the design library,
      // the view's child is a menu view that holds the item views.
      addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
    mark(0);
  }

  public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
    this.listener = listener;
  }

  public void setSelectedItemId(int itemId) {
    MenuItem item = menu.findItem(itemId);
    if (item != null) {
      select(item);
    }
  }

  private void select(MenuItem item) {
    if (listener == null || listener.onNavigationItemSelected(item)) {
      for (int i = 0; i < menu.size(); i++) {
        if (menu.getItem(i) == item) {
          mark(i);
        }
      }
    }
  }

  private void mark(int index) {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setSelected(i == index);
    }
  }

  public interface OnNavigationItemSelectedListener {
    boolean onNavigationItemSelected(MenuItem item);
  }
}
