package com.pelmeria.android.resources.shop;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.DateUtil;

import java.util.Date;

/** A delivery status. */
public class DeliveryState {

    //
    // Fields
    //

    /** <p>The id of the delivery status.</p> */
    @IFXSerializableField(type = 6, position = 0)
    private int _id;

    /** <p>The date of the status.</p> */
    @IFXSerializableField(type = 14, optional = true, position = 1)
    private Date _date;

    /** <p>The name of the status.</p> */
    @IFXSerializableField(type = 11, optional = true, position = 2)
    private String _name;

    /** <p>The number of the status.</p> */
    @IFXSerializableField(type = 1, position = 3)
    private byte _number;


    //
    // Getters
    //

    /**
     * <p>The date of the status.</p>
     *
     * @return Date - May be null.
     */
    public Date getDate() {
        return _date;
    }

    /**
     * <p>The id of the delivery status.</p>
     *
     * @return int
     */
    public int getId() {
        return _id;
    }

    /**
     * <p>The name of the status.</p>
     *
     * @return String - May be null.
     */
    public String getName() {
        return _name;
    }

    /**
     * <p>The number of the status.</p>
     *
     * @return byte
     */
    public byte getNumber() {
        return _number;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        // Fields are listed in their serialization position order: id, date, name, number.
        final StringBuilder sb = new StringBuilder();
        sb.append("DeliveryState: id=");
        sb.append(_id);
        sb.append(", date=");
        // The date is optional and may be null when it reaches DateUtil.formatDate.
        sb.append(DateUtil.formatDate(_date));
        sb.append(", name=");
        sb.append(_name);
        sb.append(", number=");
        sb.append(_number);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setId(final int id) {
        // The id is a plain int and is not optional, unlike the date and the name.
        _id = id;
    }

    public void setDate(final Date date) {
        // Keeps the given Date object itself, so later changes to that object show up here.
        _date = date;
    }

    public void setName(final String name) {
        _name = name;
    }

    /**
     * A signed byte, so the number ranges from -128 to 127.
     */
    public void setNumber(final byte number) {
        _number = number;
    }

}
