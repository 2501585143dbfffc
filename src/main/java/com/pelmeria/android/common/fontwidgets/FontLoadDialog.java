/*
 * Keeps one progress dialog for the whole process, shared by all callers through static methods.
 * Each show creates the single instance if needed, takes a new context, message and listener when
 * no dialog is on screen, raises the open count and posts the dialog to appear after the start
 * delay. Each dismiss lowers the count and at zero posts a delayed teardown; finalDismiss forces
 * the count to zero. Both posted tasks re-check the count when they run, and teardown clears the
 * instance so the next show starts over.
 */
package com.pelmeria.android.common.fontwidgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;

/**
 * Shared progress dialog that counts open requests and is dismissed once every show has been matched by a dismiss.
 */
public class FontLoadDialog {
    private static final boolean LOG_DEBUG = false;

    /**
     * The delay in milliseconds between the count reaching zero and the dialog closing, so a new
     * request in that window can keep it open.
     */
    private static final long DISMISS_DELAY = 500;

    /**
     * Static and overwritten by every show call. The short overloads reset it to 0.
     */
    private static int _startDelay;
    private Context _context;
    private CharSequence _message;
    private DialogInterface.OnCancelListener _listener;
    private Handler _handler;
    private ProgressDialog _dialog;
    private int _openRequests;
    private static FontLoadDialog _instance;

    private Runnable _done = new Runnable() {
        public void run() {
            // Locks the class first, matching the static synchronized methods, then the instance,
            // matching done, doneAll and show.
            synchronized (FontLoadDialog.class) {
            synchronized (FontLoadDialog.this) {
                // The count is re-checked when the task runs, so a show that arrived during
                // DISMISS_DELAY keeps the dialog up.
                if (_openRequests <= 0) {
                    // Negative counts left by extra dismiss calls are clamped back to zero.
                    _openRequests = 0;
                    if (_dialog != null) {
                        try {
                            if (_dialog.isShowing()) _dialog.dismiss();
                        } catch (Exception e) {
                            Log.e("IFXShop", "Error while dismissing loading dialog: " + e.getMessage());
                        }
                        // If the delayed show has not created a dialog yet, nothing is cleared and
                        // the instance survives. Otherwise the cleared fields and null _instance
                        // make the next show build everything anew.
                        _dialog = null;
                        _handler = null;
                        _context = null;
                        _listener = null;
                        _instance = null;
                    }
                }
            }
            }
        }
    };


    private FontLoadDialog() {    }

    private void createDialog() {
        _dialog = new ProgressDialog(_context);
        _dialog.setMessage(_message);
    }

    private void init(Context $context, CharSequence $message, DialogInterface.OnCancelListener $listener) {
        // Context, message and listener are replaced only when no dialog is on screen. A dialog
        // object that exists but is hidden is dropped so a new one is built.
        if (_dialog == null || !_dialog.isShowing()) {
            _context = $context;
            // With no message, the text becomes the loading string followed by three dots.
            if ($message == null) _message = $context.getString(R.string.loading) + "...";
            else _message = $message;
            // A null listener keeps the previous one instead of clearing it.
            if ($listener != null) _listener = $listener;
            // The handler is bound to the context's main looper, so showing and teardown run on
            // the UI thread whatever thread calls show.
            _handler = new Handler($context.getMainLooper());
            _dialog = null;
        }
    }

    public static synchronized void dismiss() {
        if (_instance != null) {
            _instance.done();
        }
    }

    /**
     * Marks a request completed.
     */
    private void done() {
        synchronized (FontLoadDialog.this) {
            // Example: two shows then one dismiss leave one open request and post no teardown. The
            // second dismiss reaches 0 and posts it.
            _openRequests--;
            if (_openRequests <= 0 && _handler != null) _handler.postDelayed(_done, DISMISS_DELAY);
        }
    }

    public static synchronized void finalDismiss() {
        if (_instance != null) {
            _instance.doneAll();
        }
    }

    private void doneAll() {
        synchronized (FontLoadDialog.this) {
            _openRequests = 0;
            if (_handler != null) _handler.postDelayed(_done, DISMISS_DELAY);
        }
    }

    private Runnable _show = new Runnable() {
        public void run() {
            synchronized (FontLoadDialog.this) {
                // Nothing happens if the dialog is already up, or if every request was dismissed
                // during the start delay, so short tasks never show a dialog.
                if (_dialog != null && _dialog.isShowing() || _openRequests <= 0) return;
                if (_dialog == null) {
                    createDialog();
                }
                _dialog.setOnCancelListener(_listener);
                _dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The message font is set once the dialog's views exist. If the dialog is
                        // no longer showing by then, dismiss is called on it.
                        if (_dialog != null) {
                            if (_dialog.isShowing()) {
                                TextView msg = (TextView) _dialog.findViewById(android.R.id.message);
                                FontUtil.setTypeFace(_context, msg);
                            } else {
                                _dialog.dismiss();
                            }
                        }
                    }
                });
                try {
                    _dialog.setCanceledOnTouchOutside(false);
                    _dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void show() {
        synchronized (FontLoadDialog.this) {
            try {
                _openRequests++;
                // An already visible dialog only needs its pending teardown cancelled. Otherwise
                // the show is posted after the start delay.
                if (_dialog != null && _dialog.isShowing()) _handler.removeCallbacks(_done);
                else {
                    _handler.postDelayed(_show, _startDelay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void show(Context $context) {
        show($context, null, null, 0);
    }

    public static void show(Context $context, int $startDelay) {
        show($context, null, null, $startDelay);
    }

    public static void show(Context $context, CharSequence $message) {
        show($context, $message, null, 0);
    }

    public static void show(Context $context, DialogInterface.OnCancelListener $listener) {
        show($context, null, $listener, 0);
    }

    public static synchronized void show(Context $context, CharSequence $message, DialogInterface.OnCancelListener $listener) {
        show($context, $message, $listener, 0);
    }

    public static synchronized void show(Context $context, CharSequence $message, DialogInterface.OnCancelListener $listener, int $startDelay) {
        _startDelay = $startDelay;
        if (_instance == null) {
            _instance = new FontLoadDialog();
        }
        _instance.init($context, $message, $listener);
        _instance.show();
    }

    /**
     * The instance is created if needed, so a listener set before the first show is kept, because
     * init does not overwrite it with null.
     */
    public static void setOnCancelListener(DialogInterface.OnCancelListener $listener) {
        if (_instance == null) {
            _instance = new FontLoadDialog();
        }
        _instance.setListener($listener);
    }

    private void setListener(DialogInterface.OnCancelListener $listener) {
        _listener = $listener;
        if (_dialog != null) {
            _dialog.setOnCancelListener(_listener);
        }
    }
}
