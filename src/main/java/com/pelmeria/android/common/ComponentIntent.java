package com.pelmeria.android.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelmeria.android.util.ComponentUtil;

/**
 * Intent with an explicit component, so that it only targets our own activities.
 */
public class ComponentIntent extends Intent {

    /**
     * Create an intent attached to one of our Activities by their component id
     * 
     * @param context intent context
     * @param id component id
     */
    public ComponentIntent(Context context, int id) {
        // Calls the no-argument Intent constructor, so the intent has only a component and no
        // action.
        setComponent(ComponentUtil.getComponentName(context, id));
    }

    /**
     * Create an intent attached to one of our Activities by their component name
     * 
     * @param context
     * @param className the class name of the activity
     */
    public ComponentIntent(Context context, String className) {
        // The class name is resolved inside the context's own package.
        setComponent(new ComponentName(context, className));
    }

    /**
     * Create an intent attached to one of our Activities by their class
     *
     * @param context
     * @param type the activity class
     */
    public ComponentIntent(Context context, Class<?> type) {
        // Same as new Intent(context, type); kept for symmetry with the other constructors.
        super(context,type);
    }

}
