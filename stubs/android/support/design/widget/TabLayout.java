// Stand-in for the Android design library's TabLayout.
// A horizontal LinearLayout whose tabs are the TextViews declared inside it in the layout, each
// wrapped as a Tab. A tap on a tab selects it and tells the listeners. The first tab starts
// selected. setScrollPosition moves the mark (the tab views' selected state) without selecting a
// tab or telling the listeners.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
  private final List<Tab> tabs = new ArrayList<>();
  private final List<OnTabSelectedListener> listeners = new ArrayList<>();
  private Tab selected;

  public TabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Each child TextView becomes a tab directly, so getChildAt(i) is the i-th tab view. The
    // design library's TabLayout keeps its tab views inside one strip child and accepts only
    // TabItem children from a layout.
    for (int i = 0; i < getChildCount(); i++) {
      final Tab tab = new Tab((TextView) getChildAt(i));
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

  public void addOnTabSelectedListener(OnTabSelectedListener listener) {
    listeners.add(listener);
  }

  public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
    // There is no sliding indicator here: the tab views' selected state is the mark.
    if (updateSelectedText) {
      mark(Math.round(position + positionOffset));
    }
  }

  private void select(Tab tab) {
    Tab previous = selected;
    mark(tabs.indexOf(tab));
    if (previous == tab) {
      for (OnTabSelectedListener listener : listeners) {
        listener.onTabReselected(tab);
      }
      return;
    }
    selected = tab;
    if (previous != null) {
      for (OnTabSelectedListener listener : listeners) {
        listener.onTabUnselected(previous);
      }
    }
    for (OnTabSelectedListener listener : listeners) {
      listener.onTabSelected(tab);
    }
  }

  private void mark(int index) {
    for (int i = 0; i < tabs.size(); i++) {
      tabs.get(i).view.setSelected(i == index);
    }
  }

  public static class Tab {
    final TextView view;

    Tab(TextView view) {
      this.view = view;
    }

    public CharSequence getText() {
      return view.getText().toString();
    }
  }

  public interface OnTabSelectedListener {
    void onTabSelected(Tab tab);

    void onTabUnselected(Tab tab);

    void onTabReselected(Tab tab);
  }
}
