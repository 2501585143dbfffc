package com.pelmeria.android.resources.teaser;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

/** The teaser for a specific department. */
public class DepartmentTeaser extends Teaser {

    //
    // Constants
    //

    private static final long serialVersionUID = 20120125L;


    //
    // Fields
    //

    /** <p>The id of the department.</p> */
    @IFXSerializableField(type = 6, position = 2)
    private int _departmentId;


    //
    // Getters
    //

    /**
     * <p>The id of the department.</p>
     *
     * @return int
     */
    public int getDepartmentId() {
        return _departmentId;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        // The class label comes first, then the superclass text after ' -> ', then the department
        // id.
        final StringBuilder sb = new StringBuilder();
        sb.append("DepartmentTeaser: -> ");
        sb.append(super.toString());
        sb.append(", departmentId=");
        sb.append(_departmentId);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setDepartmentId(final int departmentId) {
        // The department id is serialized at position 2, after AbstractTeaser's positions 0 and 1.
        _departmentId = departmentId;
    }

}
