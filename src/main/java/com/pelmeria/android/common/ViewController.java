package com.pelmeria.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;

import java.util.ArrayList;

/**
 * Lifecycle as driven by NavigationController: navigation controller and activity are set, then
 * onCreate(), then getView(); onAppear and onDisappear follow visibility while appeared, and
 * onDestroy follows removal.
 */
public abstract class ViewController implements Appearable {
    private static final boolean LOG_DEBUG = false;
    private View _view;
    private Activity _activity;
    private Intent _intent;
    private NavigationBar _navBar;
    private NavigationController _navController;
    private ArrayList<Appearable> _onAppearanceListeners;
    private Integer index;

    /**
     * The listener list exists from construction, so listeners can be added before onCreate().
     */
    public ViewController() {
        _onAppearanceListeners = new ArrayList<Appearable>();
    }

    /**
     * @return the title of the view
     */
    public String getTitle() {
        return null;
    }

    /**
     * Invoked when the controller is created.
     */
    public void onCreate() {
    }

    /**
     * Invoked when the controller is being removed from the backstack or its
     * navigation controller is destroyed. Release any resources here.
     */
    public void onDestroy() {
    }

    /**
     * Returns true if the event was handled; the navigation controller then
     * does not go back a level in its stack.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return the activity this view controller belongs to
     */
    public Activity getActivity() {
        return _activity;
    }

    /**
     * This should only be used internally when initially setting up a view
     * controller in a navigation controller.
     */
    public void setActivity(Activity activity) {
        _activity = activity;
    }

    /**
     * @return the activity as a Context
     */
    public Context getContext() {
        // Null until setActivity() is called.
        return _activity;
    }

    public Intent getIntent() {
        return _intent;
    }

    public void setIntent(Intent intent) {
        _intent = intent;
    }

    public NavigationController getNavigationController() {
        return _navController;
    }

    /**
     * This should only be used internally when setting up a ViewController when
     * it is added to a NavigationController.
     */
    public void setNavigationController(NavigationController controller) {
        _navController = controller;
    }

    public NavigationBar getNavigationBar() {
        if (_navBar == null) {
            // Built from the activity, so call this only after setActivity().
            _navBar = new NavigationBar(_activity);
        }
        return _navBar;
    }

    public void setNavigationBar(NavigationBar navBar) {
        _navBar = navBar;
    }

    /**
     * NavigationController adds whatever this returns, so a subclass must call setView() or
     * override this before being pushed.
     */
    public View getView() {
        return _view;
    }

    public void setView(View view) {
        _view = view;
    }

    @Override
    public void onAppear() {
        // Sent on every appearance, including each return via back.
        if (getGoogleAnalyticsScreen() != null)
            GoogleAnalytics.send(getContext(), getGoogleAnalyticsScreen());

        for (Appearable listener : _onAppearanceListeners) {
            listener.onAppear();
        }
    }

    @Override
    public void onDisappear() {
        for (Appearable listener : _onAppearanceListeners) {
            listener.onDisappear();
        }
    }

    public void addOnAppearanceListener(Appearable listener) {
        // Duplicates are ignored, so each listener gets one callback per event.
        if (!_onAppearanceListeners.contains(listener)) {
            _onAppearanceListeners.add(listener);
        }
    }

    public void removeOnAppearanceListener(Appearable listener) {
        _onAppearanceListeners.remove(listener);
    }

    /**
     * Override this to report a screen to Google Analytics when the view appears.
     */
    protected GAScreen getGoogleAnalyticsScreen() {
        return null;
    }

    /**
     * @return true if the menu should be shown; false if no menu should be
     * displayed for this view
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * @return true if the event was handled; should be false if no action was
     * taken
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public Integer getIndex() {
        // Null unless set, for example through addViewController(Intent, Integer).
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
