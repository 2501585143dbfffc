/*
 * Action of type MAP_ACTION whose only serialized field is a GeoLocation, set and read as a whole
 * object.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.geolocation.GeoLocation;
import com.pelmeria.android.util.HashCodeUtil;

public class MapAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 19)
    private GeoLocation _geoLocation;

    /** @return geolocation. */
    public GeoLocation getGeoLocation() {
        return _geoLocation;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        int hashCode = 23;
        // The hash depends only on the GeoLocation passed to HashCodeUtil, seeded with 23.
        hashCode = HashCodeUtil.hash(hashCode, _geoLocation);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The location is shown through its own toString(), or as null when it is unset.
        result.append("MapAction: geolocation=").append(_geoLocation);
        return result.toString();
    }

    public void setGeoLocation(GeoLocation geoLocation) {
        _geoLocation = geoLocation;
    }

    /** @see Action#getType(). */
    public int getType() {
        return MAP_ACTION;
    }
}
