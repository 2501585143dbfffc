/*
 * Display helpers: dip-to-pixel conversion, the current display size, the screen orientation
 * constant that matches the present rotation, and readable names for orientation and rotation
 * values. The reverse orientation constants are chosen once, at class load, so that
 * getDisplayOrientation can run on releases that lack them.
 */
package com.pelmeria.android.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayUtil {

    private static final int SCREEN_ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    private static final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT;

    private static final boolean LOG_DEBUG = false;

    static {
        // The reverse constants exist from API 9 onward; at FROYO (API 8) and below they map to
        // the plain constants, so the result on those releases never names a reverse orientation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        else {
            SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    private DisplayUtil() {
    }

    public static int dipToPixel(Context context, int dip) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative results: 3
        // dip at density 1.5 gives 4.5 + 0.5 = 5 pixels.
        final int pixelValue = (int)(dip * displayMetrics.density + 0.5f);
        return pixelValue;
    }

    /**
     * Combines the rotation with the current width and height to get the orientation constant for
     * what is on screen, so devices whose natural orientation is landscape and those whose natural
     * orientation is portrait both come out right. Example: 800 wide by 1280 high at ROTATION_90
     * gives reverse portrait, while 1280 by 800 gives landscape.
     */
    public static int getDisplayOrientation(Context context) {
        // Stays the result for wide screens at rotation 0 or 90 and for unknown rotation values.
        int result = DisplayUtil.SCREEN_ORIENTATION_LANDSCAPE;

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final int rotation = display.getRotation();
        int width = display.getWidth();
        int height = display.getHeight();

        switch (rotation) {
            case Surface.ROTATION_0: {
                if (width <= height) {
                    result = DisplayUtil.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;
            }
            case Surface.ROTATION_90: {
                if (width < height) {
                    result = DisplayUtil.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            }
            case Surface.ROTATION_180: {
                if (width > height) {
                    result = DisplayUtil.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                else {
                    result = DisplayUtil.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            }
            // A square display counts as reverse landscape at this rotation, while at rotation 90
            // it stays landscape.
            case Surface.ROTATION_270: {
                if (width < height) {
                    result = DisplayUtil.SCREEN_ORIENTATION_PORTRAIT;
                }
                else {
                    result = DisplayUtil.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Writes the default display's width and height into the caller's Point instead of returning a
     * new one.
     */
    public static void getDisplaySize(Context context, Point point) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        point.x = width;
        point.y = height;
    }

    public static String orientationToString(int orientation) {
        String result = "UNKNOWN_ORIENTATION";

        // The reverse cases use ActivityInfo directly, because the fields set in the static block
        // are not compile-time constants and cannot serve as case labels.
        switch (orientation) {
            case DisplayUtil.SCREEN_ORIENTATION_LANDSCAPE: {
                result = "SCREEN_ORIENTATION_LANDSCAPE";
                break;
            }
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: {
                result = "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
                break;
            }
            case DisplayUtil.SCREEN_ORIENTATION_PORTRAIT: {
                result = "SCREEN_ORIENTATION_PORTRAIT";
                break;
            }
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
                result = "SCREEN_ORIENTATION_REVERSE_PORTRAIT";
                break;
            }
        }

        return result;
    }

    public static String rotationToString(int rotation) {
        // Any value outside the four Surface rotations keeps this label.
        String result = "UNKNOWN_ROTATION";

        switch (rotation) {
            case Surface.ROTATION_0: {
                result = "ROTATION_0";
                break;
            }
            case Surface.ROTATION_90: {
                result = "ROTATION_90";
                break;
            }
            case Surface.ROTATION_180: {
                result = "ROTATION_180";
                break;
            }
            case Surface.ROTATION_270: {
                result = "ROTATION_270";
                break;
            }
        }

        return result;
    }

}
