/*
 * Broadcasts a permission status to listeners that are keys of a WeakHashMap. Adding a listener
 * twice keeps a single entry, and a listener is dropped once nothing else references it.
 * updatePermission calls onPermissionUpdated on each listener that is still registered.
 */
package com.pelmeria.android;

import java.util.WeakHashMap;

public class Permission {
    private static final boolean LOG_DEBUG = false;

    private WeakHashMap<PermissionListener, Object> _permissionUpdateListeners = new WeakHashMap<PermissionListener, Object>();

    private Object _dummyObject;

    public void addPermissionUpdateListener(PermissionListener listener) {
        _permissionUpdateListeners.put(listener, _dummyObject);
    }

    public void removePermissionUpdateListener(PermissionListener listener) {
        _permissionUpdateListeners.remove(listener);
    }

    public void updatePermission(int status) {
        for (PermissionListener listener : _permissionUpdateListeners.keySet()) {
            listener.onPermissionUpdated(status);
        }
    }
}
