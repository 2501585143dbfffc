/*
 * Per-position lookup of whether a serialized field is removed, its type code and its class.
 */
package com.pelmeria.android.ifxcore;

public interface IFXFieldConfiguration {

    public boolean isFieldRemoved(int position);
    
    public short getFieldType(int position);
    
    public Class<?> getFieldClass(int position);
}
