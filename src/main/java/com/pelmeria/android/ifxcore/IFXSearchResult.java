/*
 * Pairs a resource id with the object ids a search found there; the array is stored and returned
 * without copying.
 */
package com.pelmeria.android.ifxcore;

public class IFXSearchResult
{
    private int _resourceId;
    private int[] _objectIds;

    public IFXSearchResult(int resourceId, int[] objectIds)
    {
        _resourceId = resourceId;
        _objectIds = objectIds;
    }

    public int[] getObjectIds()
    {
        return _objectIds;
    }

    public int getResourceId()
    {
        return _resourceId;
    }
}
