package com.pelmeria.android.common.widgets.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelmeria.android.util.ComponentUtil;

/**
 * Label, icons and first view controller of one tab.
 */
public class TabInfo {
    /**
     * The last resource is either the icon of the selected tab (a drawable; the view controller
     * class is then given with setViewControllerClass) or a string naming the view controller
     * class, in which case the tab has one icon for both states.
     */
    public TabInfo(Context context, int labelResId, int iconResId, int iconOnOrClassNameResId) {
        _label = context.getString(labelResId);
        _icon = context.getDrawable(iconResId);
        if ("string".equals(context.getResources().getResourceTypeName(iconOnOrClassNameResId))) {
            _viewControllerClass = ComponentUtil.getClass(context, iconOnOrClassNameResId);
            _iconOn = _icon;
        } else {
            _iconOn = context.getDrawable(iconOnOrClassNameResId);
        }
    }

    public String getLabel() {
        return _label;
    }

    public Drawable getIcon() {
        return _icon;
    }

    public Drawable getIconOn() {
        return _iconOn;
    }

    public Class<?> getViewControllerClass() {
        return _viewControllerClass;
    }

    public void setViewControllerClass(Class<?> viewControllerClass) {
        _viewControllerClass = viewControllerClass;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private String _label;
    private Drawable _icon;
    private Drawable _iconOn;
    private Class<?> _viewControllerClass;
}
