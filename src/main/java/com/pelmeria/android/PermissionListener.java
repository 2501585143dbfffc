/*
 * Callback that receives the status which Permission.updatePermission broadcasts.
 */
package com.pelmeria.android;

public interface PermissionListener {
    void onPermissionUpdated(int status);
}
