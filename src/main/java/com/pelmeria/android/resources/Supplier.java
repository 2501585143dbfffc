/*
 * Holds a supplier's name, optional description page and the department ids it belongs to, filled
 * by the annotated serializer or the setters. It also offers a comparator for sorting suppliers by
 * name.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.page.Page;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class Supplier implements Serializable
{
    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 11)
    protected String _name;

    @IFXSerializableField(position = 1, type = 19, optional = true)
    protected Page _description;

    @IFXSerializableField(position = 2, type = 17, lengthType = 2)
    private int[] _departmentIds;

    /**
     * Carries no serialization annotation and is set only through setId.
     */
    private int id;

    public String getName() {
        return _name;
    }

    public Page getDescription() {
        return _description;
    }

    public int[] getDepartmentIds() {
        return _departmentIds;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the ids, for example [4, 9], rather than the array's identity.
        return "Supplier: name=" + _name + ", description=" + _description + ", _departmentIds=" + Arrays.toString(_departmentIds);
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public void setDescription(Page _description) {
        this._description = _description;
    }

    public void setDepartmentIds(int[] _departmentIds) {
        this._departmentIds = _departmentIds;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public static class NameComparator implements Comparator<Supplier> {
        
        @Override
        public int compare(Supplier s1, Supplier s2) {
            final String name1 = s1.getName();
            final String name2 = s2.getName();
            // If either name is null the result is 0, treating the pair as equal. Otherwise case
            // is ignored, so "beta" sorts after "Alpha" and "acme" equals "ACME".
            if (name1 == null || name2 == null) {
                return 0;
            }
            return name1.compareToIgnoreCase(name2);
        }
    }
    
}
