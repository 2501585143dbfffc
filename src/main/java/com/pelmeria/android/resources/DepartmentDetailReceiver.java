/*
 * Callbacks receiving a loaded DepartmentDetail with a local-data flag, or an IFXError with its
 * operation id.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface DepartmentDetailReceiver {
    public void setDepartmentDetail(DepartmentDetail departmentDetail, boolean isLocalData);
    public void loadDepartmentDetailError(IFXError error, int operationId);
}
