/*
 * Keeps a stack of ViewControllers and mirrors it in a NavigationView, so pushing a controller
 * adds its view and popping removes it. Controllers are built from intents by reflection, tied to
 * this controller and its activity, and given onCreate before being pushed. The _isAppeared flag,
 * set by this controller's own onAppear and onDisappear, decides whether a push notifies the
 * outgoing and incoming controllers, while back and reset notify them unconditionally. A subclass
 * must supply the NavigationView through setNavigationView before anything is pushed.
 */
package com.pelmeria.android.common;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelmeria.android.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * This NavigationController enables navigating from one View Controller to
 * another View and maintains the backstack so you can navigate back to the
 * original View. {@link #getViewControllers} returns the backstack.
 */
public abstract class NavigationController extends ViewController {
    private static final boolean LOG_DEBUG = false;
    public final static String CATEGORY_VIEW = "com.pelmeria.intent.category.VIEW";

    public interface OnLeavingNavigationControllerListener {
        public void onLeavingNavigationController();
    }

    /**
     * True between this controller's onAppear and onDisappear; pushes notify controllers only
     * while it is set.
     */
    public boolean _isAppeared;
    protected boolean _isNavigationBarEnabled;
    protected OnLeavingNavigationControllerListener _onLeavingNavigationControllerListener;
    protected Stack<ViewController> _controllerStack;
    protected NavigationView _navigationView;
    protected int _defaultBackgroundResource;

    public NavigationController() {
        super();
    }

    /**
     * Calls onCreate directly, so the stack exists before use. The no-argument form leaves the
     * stack null until onCreate is called, as setupViewController does.
     */
    public NavigationController(Activity activity) {
        setActivity(activity);
        onCreate();
    }

    @Override
    public void onCreate() {
        _controllerStack = new Stack<ViewController>();
        _isNavigationBarEnabled = true;
    }

    public void addViewController(Intent intent) {
        addViewController(instantiateViewController(intent));
    }

    public void addViewController(Intent intent, Integer tagIndex) {
        ViewController tagController = instantiateViewController(intent);
        tagController.setIndex(tagIndex);
        addViewController(tagController);
    }

    /**
     * The old top gets onDisappear before the new controller is pushed, and the new one gets
     * onAppear only after its view has been pushed.
     */
    protected void addViewController(ViewController controller) {
        setupViewController(controller);
        if (!_controllerStack.isEmpty() && _isAppeared) {
            ViewController lastController = _controllerStack.peek();
            lastController.onDisappear();
        }
        _controllerStack.push(controller);
        View view = createView(controller);
        _navigationView.pushView(view);
        if (_isAppeared) {
            controller.onAppear();
        }
    }

    public void addViewController(ViewController existingViewController, Intent intent) {
        addViewController(existingViewController, instantiateViewController(intent));
    }

    /**
     * Pushes a new View Controller right after the given existing one,
     * destroying any controllers that were above it in the stack.
     */
    protected void addViewController(ViewController existingViewController, ViewController controller) {
        // With stack [A, B, C, D] and existing B, index is 1, so 4 - 1 - 1 = 2 controllers (D,
        // then C) are destroyed and the new view goes to position 2. If existing is absent,
        // indexOf gives -1 and every controller is removed; on an empty stack -1 equals size - 1,
        // so the plain push runs.
        int index = _controllerStack.indexOf(existingViewController);
        if (index == _controllerStack.size() - 1) {
            addViewController(controller);
        } else {
            if (_isAppeared) {
                ViewController lastController = _controllerStack.peek();
                lastController.onDisappear();
            }
            int numToRemove = _controllerStack.size() - index - 1;
            for (int i = 0; i < numToRemove; i++) {
                ViewController topController = _controllerStack.pop();
                topController.onDestroy();
            }
            setupViewController(controller);
            _controllerStack.push(controller);
            View view = createView(controller);
            _navigationView.pushView(view, index + 1);
            if (_isAppeared) {
                controller.onAppear();
            }
        }
    }

    public void addViewControllers(ArrayList<Intent> intents) {
        for (Intent intent : intents) {
            addViewController(intent);
        }
    }

    /**
     * Sets the shared back-pressed flag on MainActivity first. The top always gets onDisappear;
     * with one controller it stays on the stack and only the leaving listener is told. peek throws
     * EmptyStackException on an empty stack, which onBackPressed avoids by checking the size.
     */
    public void back() {
        MainActivity.isBackPressed = true;
        ViewController topViewController = _controllerStack.peek();
        topViewController.onDisappear();
        if (_controllerStack.size() > 1) {
            _navigationView.popView();
            topViewController = _controllerStack.pop();
            topViewController.onDestroy();
            _controllerStack.peek().onAppear();
        } else if (_onLeavingNavigationControllerListener != null) {
            _onLeavingNavigationControllerListener.onLeavingNavigationController();
        }
    }

    /**
     * Does nothing unless more than one controller is stacked; the first controller is kept and
     * appears again.
     */
    public void reset() {
        if (_controllerStack.size() > 1) {
            ViewController topViewController = _controllerStack.peek();
            topViewController.onDisappear();
            while (_controllerStack.size() > 1) {
                ViewController t1 = _controllerStack.pop();
                t1.onDestroy();
            }
            _navigationView.popToFirstView();
            _controllerStack.peek().onAppear();
        }
    }

    /**
     * Completely destroy ViewControllers and notify the leaving listener.
     */
    public void leave() {
        // Unlike back, this empties the stack without touching the NavigationView; the listener is
        // notified even if the stack was already empty.
        if (_controllerStack.size() > 0) {
            ViewController topViewController = _controllerStack.peek();
            topViewController.onDisappear();
            while (_controllerStack.size() > 0) {
                ViewController t1 = _controllerStack.pop();
                t1.onDestroy();
            }
        }
        if (_onLeavingNavigationControllerListener != null) {
            _onLeavingNavigationControllerListener.onLeavingNavigationController();
        }
    }

    public void setOnLeavingNavigationControllerListener(OnLeavingNavigationControllerListener listener) {
        _onLeavingNavigationControllerListener = listener;
    }

    public Stack<ViewController> getViewControllers() {
        return _controllerStack;
    }

    public ViewController getCurrentViewController() {
        return _controllerStack.peek();
    }

    public void setNavigationBarEnabled(boolean enabled) {
        _isNavigationBarEnabled = enabled;
    }

    public boolean isNavigationBarEnabled() {
        return _isNavigationBarEnabled;
    }

    @Override
    public boolean onBackPressed() {
        int size = _controllerStack.size();
        // The top controller gets the first chance, and if it returns true nothing is popped. With
        // an empty stack the press counts as unhandled and goes straight to the listener.
        boolean notHandled = (size > 0) ? !_controllerStack.peek().onBackPressed() : true;
        if (notHandled) {
            if (size >= 1) {
                back();
            } else if (_onLeavingNavigationControllerListener != null) {
                _onLeavingNavigationControllerListener.onLeavingNavigationController();
            }
        }
        // Always reports the press as consumed, so the caller never falls back to its own
        // handling.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu calls go to the top controller; with none stacked the menu is shown and no item is
        // handled.
        return _controllerStack.size() > 0 ? _controllerStack.peek().onPrepareOptionsMenu(menu) : true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return _controllerStack.size() > 0 ? _controllerStack.peek().onOptionsItemSelected(item) : false;
    }

    @Override
    public void onAppear() {
        // The base notification (analytics screen and appearance listeners) runs before the top
        // controller's, and the flag is set last.
        super.onAppear();
        if (!_controllerStack.isEmpty()) {
            ViewController topController = _controllerStack.peek();
            topController.onAppear();
        }
        _isAppeared = true;
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        if (!_controllerStack.isEmpty()) {
            ViewController topController = _controllerStack.peek();
            topController.onDisappear();
        }
        _isAppeared = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Controllers are destroyed from the top down.
        while (_controllerStack.size() > 0) {
            ViewController topController = _controllerStack.pop();
            topController.onDestroy();
        }
    }

    /**
     * Hook for subclasses; the base uses the controller's view unchanged.
     */
    protected View createView(ViewController controller) {
        View view = controller.getView();
        return view;
    }

    protected void setNavigationView(NavigationView navigationView) {
        _navigationView = navigationView;
    }

    public NavigationView getNavigationView() {
        return _navigationView;
    }

    public void setDefaultBackgroundResource(int resourceId) {
        _defaultBackgroundResource = resourceId;
    }

    protected ViewController instantiateViewController(Intent intent) {
        // The class comes from the intent's explicit component, so an intent without one fails
        // here, outside the try. The class needs a public no-argument constructor; a missing
        // class, a failed construction or a class that is not a ViewController is rethrown as
        // IllegalArgumentException.
        String cls = intent.getComponent().getClassName();
        try {
            ViewController vc = (ViewController) Class.forName(cls).newInstance();
            vc.setIntent(intent);
            return vc;
        } catch (Exception ex) {
            throw new IllegalArgumentException("Could not instantiate view controller: " + cls + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Attaches the ViewController to this navigation controller and its
     * activity, then creates it.
     */
    public void setupViewController(ViewController controller) {
        // Navigation controller and activity are set before onCreate because onCreate
        // implementations read them, for example through getContext.
        controller.setNavigationController(this);
        controller.setActivity(getActivity());
        controller.onCreate();
    }

    /**
     * Whether several views are kept side by side; false for this controller.
     */
    public boolean isMultiViewMode() {
        return false;
    }
}
