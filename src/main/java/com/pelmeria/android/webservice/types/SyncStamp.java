/*
 * Holds a long changed value and a deleted flag as attributes of one element, converted by
 * loadFrom and writeTo and copied by clone through a scratch element.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class SyncStamp extends SoapObject
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private Long changed;
    private Boolean deleted;

    public Long getChanged()
    {
        return changed;
    }

    public void setChanged(Long changed)
    {
        this.changed = changed;
    }

    public Boolean getDeleted()
    {
        return deleted;
    }

    public void setDeleted(Boolean deleted)
    {
        this.deleted = deleted;
    }

    public static SyncStamp createFrom(Element element)
    {
        if (element == null)
            return null;
        SyncStamp obj = new SyncStamp();
        obj.loadFrom(element);
        return obj;
    }

    @Override
    public void loadFrom(Element element)
    {
        String _changed = element.getAttributeValue("", "changed");
        // Parsed as a long, so values beyond the int range such as 5000000000 load without
        // overflow; malformed text throws NumberFormatException.
        changed = _changed == null ? null : Long.parseLong(_changed);
        String _deleted = element.getAttributeValue("", "deleted");
        // Only the exact lowercase text true gives Boolean.TRUE; any other present value, for
        // instance TRUE or 1, gives false, and an absent attribute gives null.
        deleted = _deleted == null ? null : "true".equals(_deleted);
    }

    @Override
    public void writeTo(Element element)
    {
        if (changed != null)
            element.setAttribute("", "changed", changed.toString());
        if (deleted != null)
            element.setAttribute("", "deleted", deleted.toString());
    }

    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return SyncStamp.createFrom(element);
    }
}
