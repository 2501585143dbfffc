package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.html.Tag;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * The Page object for a single Key/Value pair. The value portion of this object is delivered as an array
 * of Tag elements, so they can differ in the application of color, font, etc.
 */
public class KeyValueCell extends Cell {

	private static final long serialVersionUID = 1L;

    /**
     * The key portion of this object.
     */
    @IFXSerializableField(position = 3, type = 11)
    private String _key;

    /**
     * The value portion of this object. This data is an array of Tag objects in order to be able to
     * apply color and/or font changes. This array may be null.
     */
    @IFXSerializableField(optional = true, lengthType = 0, position = 4, type = 20)
    private Tag[] _inlines;

    /**
     * The id of an optional icon.
     */
    @IFXSerializableField(optional = true, position = 5, type = 6)
    private Integer _iconId;

    /**
     * Default constructor.
     */
    public KeyValueCell() {
    }

    /**
     * Returns the key.
     */
    public String getKey() {
	return _key;
    }

    /**
     * Returns the contents of the value to display; may be null.
     */
    public Tag[] getValue() {
        return _inlines;
    }

    /**
     * Returns the String value only, without addition information of color, font, etc.
     */
    public String getValueAsString() {
        StringBuilder s = new StringBuilder();
        // A null value array gives an empty string rather than null.
        if (_inlines == null) {
            return s.toString();
        }
        // Each Tag is appended through its toString, in array order with no separator; two tags
        // printing "12" and "kg" give "12kg".
        for (Tag tag : _inlines) {
            s.append(tag);
        }
        return s.toString();        
    }

    /**
     * Return the icon resource id of the icon.
     */
    public int getIconId() {
	// Call only when an icon id is set: the Integer field is unboxed to int on return.
	return _iconId;
    }
      
    /**
     * Returns the hashcode for this KeyValueCell.
     */
    public int hashCode() {
	// Key, value tags and icon id are folded into the Cell hash in this order.
	int hash = super.hashCode();
	hash = HashCodeUtil.hash(hash, _key);
	hash = HashCodeUtil.hash(hash, _inlines);
	hash = HashCodeUtil.hash(hash, _iconId);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	// The value is printed as the joined tag text from getValueAsString, not as the raw array.
	return "KeyValueCell: id=" + _id + ", key=" + _key + ", value=" + getValueAsString() + ", iconId=" + _iconId + ", visible=" + _isVisible + ", action=" + _action;
    }

    /**
     * Sets the key/title.
     */	
    public void setKey(String key) {
	_key = key;
    }

    /**
     * Sets the value content.
     */	
    public void setInlines(Tag[] inlines) {
	_inlines = inlines;
    }
    
    /**
     * Sets the icon id.
     */
    public void setIconId(Integer iconId) {
      _iconId = iconId;
    }

    /**
     * Returns this object's type, a constant from parent class
     */
    public int getType() {
	return KEY_VALUE_CELL;
    }

   
    
}
