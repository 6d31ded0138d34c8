// Stand-in for the Android design library's TabLayout, under the names the code calls.
// A horizontal LinearLayout whose tabs are the TextViews declared inside it in the layout, each
// wrapped as tab e (d() is its text). A tap on a tab selects it and tells the listeners b:
// a(tab) selected, b(tab) unselected, c(tab) reselected. The first tab starts selected.
// a(position, offset, updateText) moves the mark (the tab views' selected state) without
// selecting a tab or telling the listeners.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
  private final List<e> tabs = new ArrayList<>();
  private final List<b> listeners = new ArrayList<>();
  private e selected;

  public TabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    for (int i = 0; i < getChildCount(); i++) {
      final e tab = new e((TextView) getChildAt(i));
      tabs.add(tab);
      tab.view.setClickable(true);
      tab.view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          select(tab);
        }
      });
    }
    if (!tabs.isEmpty()) {
      selected = tabs.get(0);
      mark(0);
    }
  }

  public void a(b listener) {
    listeners.add(listener);
  }

  public void a(int position, float positionOffset, boolean updateSelectedText) {
    // There is no sliding indicator here: the tab views' selected state is the mark.
    if (updateSelectedText) {
      mark(Math.round(position + positionOffset));
    }
  }

  private void select(e tab) {
    e previous = selected;
    mark(tabs.indexOf(tab));
    if (previous == tab) {
      for (b listener : listeners) {
        listener.c(tab);
      }
      return;
    }
    selected = tab;
    if (previous != null) {
      for (b listener : listeners) {
        listener.b(previous);
      }
    }
    for (b listener : listeners) {
      listener.a(tab);
    }
  }

  private void mark(int index) {
    for (int i = 0; i < tabs.size(); i++) {
      tabs.get(i).view.setSelected(i == index);
    }
  }

  public static class e {
    final TextView view;

    e(TextView view) {
      this.view = view;
    }

    public CharSequence d() {
      return view.getText().toString();
    }
  }

  public interface b {
    void a(e tab);

    void b(e tab);

    void c(e tab);
  }
}
