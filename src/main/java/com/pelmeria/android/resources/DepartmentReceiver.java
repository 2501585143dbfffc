/*
 * Callbacks for a Department result with local-data flag, or an IFXError with operation id.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface DepartmentReceiver {
    public void setDepartment(Department department, boolean isLocalData);
    public void loadDepartmentError(IFXError error, int operationId);
}
