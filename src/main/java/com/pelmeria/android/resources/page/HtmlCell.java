package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.html.Tag;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * The Page object for a table cell whose content is HTML.  
 */
public class HtmlCell extends Cell  {

	private static final long serialVersionUID = 1L;
	/**
     * The HTML contents of the cell.
     */
	@IFXSerializableField(position = 3, type = 19)
    private Tag _tag;

    /**
     * Default constructor.
     */
    public HtmlCell() {
    }

    /**
     * Returns the value of this cell, which is HTML.
     */
    public Tag getTag() {
	return _tag;
    }

    /**
     * Returns the hashcode for this HtmlCell.
     */
    public int hashCode() {
	// Extends the Cell hash of id and action with the tag; visibility is not included.
	int hash = super.hashCode();
	hash = HashCodeUtil.hash(hash, _tag);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	return "HtmlCell: " + _id + ", body=" + _tag + ", visible=" + _isVisible + ", action=" + _action;
    }

    /**
     * Sets the tag contents.
     */	
    public void setTag(Tag tag) {
	_tag = tag;
    }

    /**
     * Returns this object's type, a constant from parent class
     */
    public int getType() {
	// Must stay HTML_CELL; the value tells this class apart from the other Cell subclasses.
	return HTML_CELL;
    }



}
