package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * The Page object for a table cell whose content is simple text.
 */
public class TextCell extends Cell {

	private static final long serialVersionUID = 1L;
	/**
     * The title of the cell. This may be null.
     */
    @IFXSerializableField(optional = true, position = 3, type = 11)
    private String _title;

    /**
     * The contents of the cell; this is simple text without any inline
     * markup.
     */
    @IFXSerializableField(position = 4, type = 13)
    private String _text;

    /**
     * Default constructor.
     */
    public TextCell() {
    }

    /**
     * Returns the title, if any.
     */
    public String getTitle() {
	return _title;
    }

    /**
     * Returns the value of this cell, self as text.
     */
    public String getText() {
	// Text is serialized as a required field, while the title is optional.
	return _text;
    }

    /**
     * Returns the hashcode for this TextCell.
     */
    public int hashCode() {
	// Title and text are folded into the Cell hash in that order; visibility still stays out.
	int hash = super.hashCode();
	hash = HashCodeUtil.hash(hash, _title);
	hash = HashCodeUtil.hash(hash, _text);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	// Prints the raw title and text, so null ones appear as "null".
	return "TextCell: id=" + _id + ", title=" + _title + ", text=" + _text + ", visible=" + _isVisible + ", action=" + _action;
    }

    /**
     * Sets the title.
     */	
    public void setTitle(String title) {
	_title = title;
    }

    /**
     * Sets the value content.
     */	
    public void setText(String text) {
	_text = text;
    }


    /**
     * Returns this object's type, a constant from parent class
     */
    public int getType() {
	return TEXT_CELL;
    }



}
