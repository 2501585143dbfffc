/*
 * A vertical LinearLayout that lays out every row of a ListAdapter at once as child views, with no
 * scrolling or view recycling, and handles touches itself. setAdapter registers an Observer whose
 * onChanged calls reloadViews. reloadViews rebuilds _itemViews from the adapter, offers the
 * previous views back as convertViews, and puts ImageView dividers between adjacent non-separator
 * rows. onTouchEvent maps touch points to row indexes, sets the pressed state and posts a
 * CheckForLongPress. A quick release runs performClick, which updates the checked state by choice
 * mode and calls the click listener. The divider is read only during a rebuild.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StaticListView extends LinearLayout {
    public StaticListView(Context context) {
        this(context, null);
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // One observer is reused across adapters, so setAdapter can unregister it from the old
        // adapter.
        _observer = new Observer(this);
        // Used on ACTION_MOVE to tell a drag from a tap.
        _touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Only ACTION_DOWN uses this hit position. The later events act on the _motionPosition
        // saved at the down event, even if the finger has left that row.
        int motionPosition = pointToPosition(x, y);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            _motionY = y;
            _motionPosition = motionPosition;
            View v = getItemView(motionPosition);
            // Touches on a disabled row, a divider or empty space get no pressed state and no
            // long-press check.
            if (v != null && isItemEnabled(motionPosition)) {
                v.setPressed(true);
                if (_checkForLongPress == null) {
                    _checkForLongPress = new CheckForLongPress();
                }
                // If the press is still held when the timeout ends, CheckForLongPress runs.
                postDelayed(_checkForLongPress, ViewConfiguration.getLongPressTimeout());
            }
            break;
        }

        case MotionEvent.ACTION_UP: {
            View v = getItemView(_motionPosition);
            if (v != null && isItemEnabled(_motionPosition)) {
                boolean wasPressed = v.isPressed();
                v.setPressed(false);
                // A click needs the row to be still pressed, so a drag beyond the slop cancels it,
                // and the press must be shorter than the long-press timeout. With a 500 ms
                // timeout, a 300 ms tap clicks and a 600 ms hold does not.
                if (wasPressed && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    // getHandler is null while the view is not attached to a window, and then no
                    // callback can be pending on it.
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.removeCallbacks(_checkForLongPress);
                    }
                    performClick(_motionPosition);
                }
            }
            break;
        }

        case MotionEvent.ACTION_CANCEL: {
            View v = getItemView(_motionPosition);
            if (v != null && isItemEnabled(_motionPosition)) {
                v.setPressed(false);
            }
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(_checkForLongPress);
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            // Only vertical movement counts. With a slop of 16, a down at y=100 followed by a move
            // to y=120 clears the press, so the later ACTION_UP finds wasPressed false and does
            // not click.
            if(Math.abs(_motionY - y) > _touchSlop) {
                View v = getItemView(_motionPosition);
                if (v != null && isItemEnabled(_motionPosition)) {
                    v.setPressed(false);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.removeCallbacks(_checkForLongPress);
                }
            }
            break;
        }
        }

        // Consumes every event so this view receives the rest of the gesture.
        return true;
    }

    /**
     * Returns the row view rather than the adapter item. INVALID_POSITION or a position past the
     * last row gives null.
     */
    public View getItem(int position) {
        if (position != INVALID_POSITION && position < _itemViews.size()) {
            return _itemViews.get(position);
        } else {
            return null;
        }
    }

    public ListAdapter getAdapter() {
        return _adapter;
    }
    
    /**
     * Calling onChanged directly builds the rows at once instead of waiting for the adapter's
     * first notification.
     */
    public void setAdapter(ListAdapter adapter) {
        if (_adapter != null) {
            _adapter.unregisterDataSetObserver(_observer);
        }
        _adapter = adapter;
        adapter.registerDataSetObserver(_observer);
        _observer.onChanged();
    }
    
    public Drawable getDivider() {
        return _divider;
    }

    /**
     * Only takes effect at the next rebuild, so set it before setAdapter.
     */
    public void setDivider(Drawable divider) {
        _divider = divider;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        _onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        _onItemLongClickListener = listener;
    }
    
    /**
     * Changing the mode leaves the current check states and _checkedPosition as they are.
     */
    public void setChoiceMode(int choiceMode) {
        _choiceMode = choiceMode;
    }

    public void setItemChecked(int position, boolean value) {
        // In single mode only a true value acts: it clears the previous row's checked and
        // activated state and then marks the new row. A false value is ignored. Multiple mode
        // changes only the Checkable state, and none mode does nothing.
        switch (_choiceMode) {
        case CHOICE_MODE_SINGLE:
            if (value) {
                if (_checkedPosition != -1) {
                    View prev = _itemViews.get(_checkedPosition);
                    if (prev instanceof Checkable) {
                        ((Checkable)prev).setChecked(false);
                    }
                    setActivated(_itemViews.get(_checkedPosition), false);
                }
                View cur = _itemViews.get(position); 
                if (cur instanceof Checkable) {
                    ((Checkable)cur).setChecked(value);
                }
                setActivated(cur, true);
                _checkedPosition = position;
            }
            break;
        case CHOICE_MODE_MULTIPLE:
            View cur = _itemViews.get(position);
            if (cur instanceof Checkable) {
                ((Checkable)cur).setChecked(value);
            }
            break;
        case CHOICE_MODE_NONE:
            // Nothing to do here.
            break;
        }
    }

    public int getCheckedItemPosition() {
        if (_choiceMode == CHOICE_MODE_SINGLE) {
            return _checkedPosition;
        } else {
            return INVALID_POSITION;
        }
    }

    /**
     * Includes only Checkable rows and records false entries as well as true ones. Returns null in
     * none mode.
     */
    public SparseBooleanArray getCheckedItemPositions() {
        if (_choiceMode != CHOICE_MODE_NONE) {
            SparseBooleanArray positions = new SparseBooleanArray();
            for (int i = 0; i < _itemViews.size(); ++i) {
                View v = _itemViews.get(i);
                if (v instanceof Checkable) {
                    positions.put(i, ((Checkable)v).isChecked());
                }
            }
            return positions;
        } else {
            return null;
        }
    }

    private View getItemView(int position) {
        if (position != INVALID_POSITION && position < _itemViews.size()) {
            return _itemViews.get(position);
        } else {
            return null;
        }
    }

    /**
     * Negative positions, including INVALID_POSITION, are never enabled. The upper bound is not
     * checked here, so callers first make sure the row view exists.
     */
    private boolean isItemEnabled(int position) {
        if (position >= 0) {
            return _adapter.isEnabled(position);
        } else {
            return false;
        }
    }

    /**
     * One Rect is reused for every lookup. Hit rects are in this layout's coordinates, the same
     * ones the touch event uses. Indexes come from _itemViews, so dividers are never hit and a
     * touch on one gives INVALID_POSITION.
     */
    private int pointToPosition(int x, int y) {
        Rect frame = _touchFrame;
        if (frame == null) {
            _touchFrame = new Rect();
            frame = _touchFrame;
        }

        for (int i = _itemViews.size() - 1; i >= 0; i--) {
            View child = _itemViews.get(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return i;
                }
            }
        }
        return INVALID_POSITION;
    }

    private void performClick(int position) {
        if (_choiceMode != CHOICE_MODE_NONE) {
            View v = _itemViews.get(position);
            // A Checkable row flips its state, so a checked row tapped in multiple mode becomes
            // unchecked. Any other row is passed true.
            setItemChecked(position, (v instanceof Checkable) ? !((Checkable)v).isChecked() : true);
        }
        if (_onItemClickListener != null) {
            View v = _itemViews.get(position);
            // Listeners receive null as the AdapterView and 0 as the id, so they must rely on the
            // position and the view.
            _onItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    /**
     * Returns the listener's answer, or false when there is no listener.
     */
    private boolean performLongClick(int position) {
        boolean retval = false;
        if (_onItemLongClickListener != null) {
            View v = _itemViews.get(position);
            retval = _onItemLongClickListener.onItemLongClick(null, v, position, 0);
        }
        return retval;
    }
    
    /**
     * Copies the old row views so they can be offered in order as convertViews: old row i is
     * offered for new row i with no check of view type. An adapter's getView must therefore build
     * a fresh view when the offered one does not fit.
     */
    private void reloadViews() {
        List<View> prevItemViews = _itemViews;
        int prevItemCount = (prevItemViews == null)
            ? 0 : prevItemViews.size();
        List<View> unusedViews = new ArrayList<View>(prevItemCount);
        for (int i = 0; i < prevItemCount; ++i) {
            unusedViews.add(_itemViews.get(i));
        }
        Iterator<View> it = unusedViews.iterator();

        // Detaches every old child, including dividers, so that returned convertViews can be added
        // again without already having a parent.
        removeAllViews();
        _itemViews = new ArrayList<View>();

        int itemCount = _adapter.getCount();
        // A checked position past the new end is dropped. Otherwise it is kept, even if a
        // different item now sits at that index.
        if (_checkedPosition >= itemCount) {
            _checkedPosition = INVALID_POSITION;
        }
        // The separator flags are computed first, because the divider decision for row i needs the
        // flag of row i+1 before that row's view exists.
        boolean[] isSeparator = new boolean[itemCount];
        for (int i = 0; i < itemCount; ++i) {
            Object item = _adapter.getItem(i);
            isSeparator[i] = item instanceof SeparatorListItem;
        }
        
        for (int i = 0; i < itemCount; ++i) {
            View unusedView = null;
            if (it.hasNext()) {
                unusedView = it.next();
            }
            View v = _adapter.getView(i, unusedView, this);
            _itemViews.add(v);
            addView(v);
            Drawable divider = getDivider();
            // Items [A, separator, B, C] get a single divider, between B and C. No divider follows
            // the last row.
            if (divider != null && i < itemCount - 1
                && isSeparator[i] == false
                && isSeparator[i+1] == false) {
                ImageView div = new ImageView(getContext());
                // Full width at the drawable's own height, and FIT_XY stretches it across.
                div.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                               LinearLayout.LayoutParams.WRAP_CONTENT));
                div.setImageDrawable(divider);
                div.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(div);
            }
        }
    }

    private void setActivated(View v, boolean value) {
        // View.setActivated was introduced in API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            v.setActivated(value);
        }
    }
    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------
    private Observer _observer;
    private AdapterView.OnItemClickListener _onItemClickListener;
    private AdapterView.OnItemLongClickListener _onItemLongClickListener;
    private ListAdapter _adapter;
    /**
     * Holds only row views, so an index here equals the adapter position. Dividers are layout
     * children but not in this list, so getChildAt indexes differ from these.
     */
    private List<View> _itemViews = new ArrayList<View>();
    private Drawable _divider;
    /**
     * INVALID_POSITION means no row is checked.
     */
    private int _checkedPosition = INVALID_POSITION;
    private Rect _touchFrame;
    private int _motionY;
    /**
     * Saved on ACTION_DOWN and read by the later touch events and by CheckForLongPress.
     */
    private int _motionPosition;
    private int _touchSlop;
    private CheckForLongPress _checkForLongPress;
    /**
     * Starts at 0, which is CHOICE_MODE_NONE.
     */
    private int _choiceMode;
    //----------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------
    public final static int INVALID_POSITION = -1;
    public final static int CHOICE_MODE_NONE = 0;
    public final static int CHOICE_MODE_SINGLE = 1;
    public final static int CHOICE_MODE_MULTIPLE = 2;
    //----------------------------------------------------------------------------------------------
    // Types
    //----------------------------------------------------------------------------------------------
    private class Observer extends DataSetObserver {
        public Observer(StaticListView listView) {
            _listView = listView;
        }
        
        @Override public void onChanged() {
            // Rebuilds all rows whenever the adapter reports a change.
            _listView.reloadViews();
        }

        @Override public void onInvalidated() {
            // Removes the rows from the layout without rebuilding them.
            _listView.removeAllViews();
        }
        
        private StaticListView _listView;
    }

    private class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            // Runs only if no up, cancel or large move removed it first, and uses the row saved at
            // ACTION_DOWN.
            int position = _motionPosition;
            View v = getItem(position);
            if (v != null) {
                final int longPressPosition = _motionPosition;
                // When the listener handles the long press, the pressed state is cleared on this
                // layout and on the row. The release then finds wasPressed false and does not
                // click.
                if (performLongClick(longPressPosition)) {
                    setPressed(false);
                    v.setPressed(false);
                }
            }
        }
    }
}
