/*
 * Lays out every stacked controller's view side by side in a swipeable layout instead of showing
 * only the top one. onCreate inflates a wrapper, puts a private SwipeNavigationView at its bottom
 * and registers it as the NavigationView, so the base push and pop logic adds and removes its
 * child views. Because the views are visible together, appear and disappear go to every controller
 * in the stack rather than only the top.
 */
package com.pelmeria.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmeria.android.common.widgets.SwipeLayout;
import com.pelmeria.android.common.widgets.SwipeScrollIndicator;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

/**
 * A NavigationController in which you can swipe between the views it holds.
 */
public class SwipeNavigationController extends NavigationController {
    private static final boolean LOG_DEBUG = false;

    private boolean _isSwipeIndicatorEnabled;
    private SwipeNavigationView _navigationView;

    public SwipeNavigationController() {
        super();
    }

    public SwipeNavigationController(Activity activity) {
        super(activity);
        onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getContext();
        FrameLayout wrapperView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.swipe_navigation, null);
        _navigationView = new SwipeNavigationView(context);
        setNavigationView(_navigationView);
        wrapperView.addView(_navigationView, 0);
        // The indicator is hooked up only if it was enabled before onCreate; enabling it later
        // leaves this view unchanged.
        if (_isSwipeIndicatorEnabled) {
            SwipeScrollIndicator indicator = (SwipeScrollIndicator) wrapperView.findViewById(R.id.swipe_scroll_indicator);
            _navigationView.setOnScrollListener(indicator);
        }
        setView(wrapperView);
    }

    @Override
    public void onAppear() {
        // super.onAppear is not called, so this controller's own analytics screen and appearance
        // listeners are not notified.
        for (ViewController vc : _controllerStack) {
            vc.onAppear();
        }
        _isAppeared = true;
    }

    @Override
    public void onDisappear() {
        for (ViewController vc : _controllerStack) {
            vc.onDisappear();
        }
        _isAppeared = false;
    }

    @Override
    public void addViewControllers(ArrayList<Intent> intents) {
        super.addViewControllers(intents);
        _navigationView.scrollToRightMostScreen();
    }

    /**
     * Enables the swipe scroll indicator; takes effect when the view is created.
     */
    public void setSwipeIndicatorEnabled(boolean enabled) {
        _isSwipeIndicatorEnabled = enabled;
    }

    @Override
    protected View createView(ViewController controller) {
        View view = controller.getView();
        // A default background resource of 0 means none was set; views that already have a
        // background are left alone.
        if (view.getBackground() == null && _defaultBackgroundResource != 0) {
            view.setBackgroundResource(_defaultBackgroundResource);
        }
        return view;
    }

    public void setOnScrollListener(SwipeLayout.OnScrollListener listener) {
        _navigationView.setOnScrollListener(listener);
    }

    @Override
    public boolean isMultiViewMode() {
        return true;
    }

    private class SwipeNavigationView extends SwipeLayout implements NavigationView {
        public SwipeNavigationView(Context context) {
            super(context);
        }

        @Override
        public void pushView(View view) {
            super.addView(view);
        }

        @Override
        public void pushView(View view, int atIndex) {
            // Drops children from atIndex onwards, then appends. With 4 children and atIndex 2,
            // children 2 and 3 go and the new view becomes child 2.
            removeViews(atIndex, getChildCount() - atIndex);
            super.addView(view);
        }

        @Override
        public void popView() {
            super.removeViewAt(getChildCount() - 1);
        }

        @Override
        public void popToFirstView() {
            // Keeps only child 0, matching reset, which keeps the first controller.
            super.removeViews(1, getChildCount() - 1);
        }

        @Override
        public void popToViewAt(int index) {
            // Keeps children 0 through index. With 5 children and index 1, removeViews(2, 3)
            // leaves two.
            super.removeViews(index + 1, getChildCount() - index - 1);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }
    }
}
