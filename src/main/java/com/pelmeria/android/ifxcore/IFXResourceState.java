package com.pelmeria.android.ifxcore;

/*!
 @class IFXResourceState Describes the availability and last modification time of a resource.
 */
public class IFXResourceState
{
    /**
     * Availability codes. The constructor stores any int without checking it against these.
     */
    public static final int AVAILABLE = 0;
    public static final int NOT_AVAILABLE = 1;
    public static final int EXPIRED = 2;
    public static final int LOADING = 3;

    private int _availability;
    /**
     * Stored as given; its unit and epoch are chosen by the caller.
     */
    private long _lastModified;

    /*!
    @constructor  Create IFXResourceState with corresponding availability status
    \param availability Availability status: AVAILABLE, NOT_AVAILABLE, EXPIRED or LOADING
    \param lastModified last modification time of the resource
    */
    public IFXResourceState(int availability, long lastModified)
    {
        _availability = availability;
        _lastModified = lastModified;
    }

    /*!
    @method getAvailability Get availability status of this resource state object.
    \return Availability status: AVAILABLE, NOT_AVAILABLE, EXPIRED or LOADING
    */
    public int getAvailability()
    {
        return _availability;
    }

    /*!
    @method getLastModified Last modification time of the corresponding resource
    \return last modification time
    */
    public long getLastModified()
    {
        return _lastModified;
    }


    /*!
    @method toString returns a string describing this resource state object
    \return string describing availability and last modified time of this resource state
    */
    @Override
    public String toString()
    {
        String res = "availability=" + _availability + ", lastModified=" + _lastModified;
        return res;

    }

}
