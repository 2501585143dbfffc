package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.html.Tag;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * Presents a single HTML element as the richtext contents.
 *
 */
public class HtmlPage extends Page {

	private static final long serialVersionUID = 1L;
	/**
     * An HTML Tag object.
     */
    @IFXSerializableField(position = 2, type = 19)
    private Tag _tag;

    /**
     * Default constructor.
     */
    public HtmlPage() {
    }

    /**
     * Constructor with tag.
     */
    public HtmlPage(Tag tag) {
	// Sets only the tag; id and title stay null until set.
	_tag = tag;
    }

    /**
     * Returns the Tag content.
     */
    public Tag getTag() {
	return _tag;
    }

    /**
     * Returns the value of this object's type, a constant from parent class
     */
    public int getType() {
	return HTML_PAGE;
    }

    /**
     * Returns the hashcode.
     */
    public int hashCode() {
	// Adds the tag to Page's hash of id and title; the order of the steps determines the result.
	int hash = super.hashCode();
	hash = HashCodeUtil.hash(hash, _tag);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	// The page id is not printed.
	return "HtmlPage: title=" + _title + ", tag=" + _tag;
    }

    /**
     * Sets the Tag.
     */
    public void setTag(Tag tag) {
	_tag = tag;
    }

}
