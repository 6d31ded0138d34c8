// Stand-in for the Android support library's RecyclerView.
// A LinearLayout that shows every row of its adapter as a child: setAdapter and
// notifyDataSetChanged build them all through the adapter, notifyItemRemoved removes one row,
// notifyItemRangeChanged binds a range of rows again.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
  private Adapter adapter;
  private final List<ViewHolder> holders = new ArrayList<>();

  public RecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  // Only a hint for the real widget's layout passes; every row is a child here.
  public void setHasFixedSize(boolean hasFixedSize) {
  }

  public void setLayoutManager(LayoutManager layout) {
    if (layout instanceof LinearLayoutManager) {
      setOrientation(((LinearLayoutManager) layout).orientation);
    }
  }

  public void setAdapter(Adapter adapter) {
    if (this.adapter != null && this.adapter.host == this) {
      this.adapter.host = null;
    }
    this.adapter = adapter;
    adapter.host = this;
    rebuild();
  }

  private void rebuild() {
    removeAllViews();
    holders.clear();
    // Every row is created, added and bound at once, with no recycling; the library binds only the
    // rows in view.
    for (int position = 0; position < adapter.getItemCount(); position++) {
      // The view type is always 0 here, while the library passes the adapter's type for the
      // position.
      ViewHolder holder = adapter.onCreateViewHolder(this, 0);
      holder.owner = this;
      holders.add(holder);
      addView(holder.itemView);
      adapter.onBindViewHolder(holder, position);
    }
  }

  private void removeRow(int position) {
    ViewHolder holder = holders.remove(position);
    removeView(holder.itemView);
    holder.owner = null;
  }

  private void rebind(int start, int count) {
    for (int position = start; position < start + count && position < holders.size(); position++) {
      adapter.onBindViewHolder(holders.get(position), position);
    }
  }

  public abstract static class Adapter {
    RecyclerView host;

    public abstract int getItemCount();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public final void notifyDataSetChanged() {
      if (host != null) {
        host.rebuild();
      }
    }

    public final void notifyItemRemoved(int position) {
      if (host != null) {
        host.removeRow(position);
      }
    }

    public final void notifyItemRangeChanged(int positionStart, int itemCount) {
      if (host != null) {
        host.rebind(positionStart, itemCount);
      }
    }
  }

  public abstract static class ViewHolder {
    public final View itemView;
    RecyclerView owner;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }

    public final int getAdapterPosition() {
      return owner == null ? -1 : owner.holders.indexOf(this);
    }
  }

  public abstract static class LayoutManager {
  }
}
