package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * Minimal page. There is a title and a body of text.
 */
public class TextPage extends Page {

	private static final long serialVersionUID = 1L;
	/**
     * The text of this page.
     */
    @IFXSerializableField(position = 2, type = 13)
    private String _text;

    /**
     * Default constructor.
     */
    public TextPage() {
    }
    
    

    /**
     * Returns the value of this object's type, a constant from parent class
     */
    public int getType() {
	return TEXT_PAGE;
    }

    /**
     * Returns the text.
     */
    public String getText() {
	// Serialized as a required field, unlike the optional id and title in Page.
	return _text;
    }

    /**
     * Returns the hashcode.
     */
    public int hashCode() {
	// Adds the text to Page's hash of id and title.
	int hash = super.hashCode();
	hash = HashCodeUtil.hash(hash, _text);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	// The text is labelled description here and the id is not printed.
	return "TextPage:  title=" + _title + ", description=" + _text;
    }

    /**
     * Sets the description text.
     */	
    public void setText(String text) {
	_text = text;
    }


}
