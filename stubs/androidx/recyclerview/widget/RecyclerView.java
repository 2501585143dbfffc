// Stand-in for androidx.recyclerview.widget.RecyclerView: a scrolling row or column, as its LinearLayoutManager says, of one view per adapter item, made and bound by the adapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Builds one view per item at once, whenever setAdapter or setLayoutManager runs, and scrolls them
 * in a nested scroll view. The real RecyclerView creates and recycles holders only for the items
 * on screen and scrolls itself.
 */
public class RecyclerView extends FrameLayout {

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private Adapter<?> adapter;
    private LinearLayoutManager layoutManager;
    private FrameLayout scroller;
    private LinearLayout items;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only a hint for the real layout; every item is laid out here anyway. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        fill();
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        fill();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void smoothScrollToPosition(int position) {
        if (items == null || position < 0 || position >= items.getChildCount()) {
            return;
        }
        View item = items.getChildAt(position);
        post(() -> {
            if (scroller instanceof HorizontalScrollView) {
                ((HorizontalScrollView) scroller).smoothScrollTo(item.getLeft(), 0);
            } else {
                ((ScrollView) scroller).smoothScrollTo(0, item.getTop());
            }
        });
    }

    private void fill() {
        removeAllViews();
        items = null;
        if (adapter == null || layoutManager == null) {
            return;
        }
        boolean horizontal = layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        items = new LinearLayout(getContext());
        items.setOrientation(layoutManager.orientation);
        scroller.addView(items);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bind(adapter);
    }

    private <VH extends ViewHolder> void bind(Adapter<VH> adapter) {
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Every holder is created with view type 0, whereas the real RecyclerView passes
            // getItemViewType, which this stub's Adapter lacks.
            VH holder = adapter.onCreateViewHolder(items, 0);
            adapter.onBindViewHolder(holder, position);
            items.addView(holder.itemView);
        }
    }
}
