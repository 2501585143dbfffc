package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

/**
 * Abstract base class for a page of data. This can be a generic container of a simple title/text, or a grouping
 * of predetermined structure with a table or grid of data.
 *
 */
@IFXPolymorphicObject(classes={CellPage.class, HtmlPage.class, TextPage.class} )
public abstract class Page implements Serializable {


	private static final long serialVersionUID = 1L;
	
    /**
     * Types of Pages.
     */
    public static final int CELL_PAGE = 0, HTML_PAGE = 1, TEXT_PAGE = 2;

    /**
     * Style constants.
     */
    public static final byte STYLE_DEFAULT = 0, STYLE_EXPANDED = 1, STYLE_PREVIEW = 2;

    /**
     * A page is uniquely identified by id.
     */
    @IFXSerializableField(optional = true, position = 0, type = 11)
    protected String _id;

    /**
     * The title of this page.
     */
    @IFXSerializableField(optional = true, position = 1, type = 11)
    protected String _title;

    /**
     * Default constructor.
     */
    public Page() {
    }

    /**
     * Returns the type of page. Subclasses must return a constant that uniquely represents the
     * type; these are defined in this class.
     */
    public abstract int getType();

    /**
     * Returns the id of this page.
     */
    public String getId() {
        // Both id and title are optional serialized fields, so either getter may return null.
        return _id;
    }

    /**
     * Returns the title of the page.
     */
    public String getTitle() {
	return _title;
    }

    /**
     * Returns the hashcode.
     */
    public int hashCode() {
	// Only id and title are hashed; subclasses call this first and add their own fields, so
	// changing it changes every Page hash.
	int hash = 23;
	hash = HashCodeUtil.hash(hash, _id);
	hash = HashCodeUtil.hash(hash, _title);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	// The three subclasses each print their own form without calling this.
	StringBuffer s = new StringBuffer();
	s.append("Page: title=" + _title + ", id=" + _id);
	return s.toString();
    }

    /**
     * Sets the id.
     */	
    public void setId(String id) {
      // Changing the id or title after the page is placed in a hash-based collection changes its
      // hash.
      _id = id;
    }
    
    /**
     * Sets the title.
     */	
    public void setTitle(String title) {
      _title = title;
    }


}
