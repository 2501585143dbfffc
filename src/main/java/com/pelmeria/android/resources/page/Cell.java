package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.common.BooleanValue;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

/**
 * Abstract base class for a table cell.
 * 
 */
@IFXPolymorphicObject(classes={HtmlCell.class, ImageCell.class, KeyValueCell.class, TextCell.class} )
public abstract class Cell implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
     * Cell types.
     */
    public static final int HTML_CELL = 0, IMAGE_CELL = 1, KEY_VALUE_CELL = 2, TEXT_CELL = 3;

    /**
     * id, unique within a CellGroup
     */
    @IFXSerializableField(type = 11, optional = true, position = 0)
    protected String _id;
    
    /**
     * specifies an action, which may apply to the entire cell or to a specific sub-cell.
     */
    @IFXSerializableField(type = 19, optional = true, position = 1)
    protected Action _action;
    
    /**
     * if specified, will control the visibility of the cell
     */
    @IFXSerializableField(type = 19, optional = true, position = 2)
    protected BooleanValue _isVisible;
    
    /**
     * Default constructor.
     */
    public Cell() {
    }

    /**
     * Indicates the cell type, as an integer.
     */
    public abstract int getType();

    /**
     * Returns the id, unique within a CellGroup
     */
    public String getId() {
	return _id;
    }

    /**
     * @return
     * the Action of this cell, or null if none is set.
     */
    public Action getAction() {
	return _action;
    }
    
    /**
     * Determines the visibility status to the client.
     * @return
     * True if this Cell should be visible; false otherwise.
     */
    public boolean isVisible(byte[] resources) {
	// No visibility value means the cell is shown; only a set BooleanValue, read against the given
	// resources, can hide it.
	if (_isVisible == null) {  // default
	    return true;
	}
	return _isVisible.getValue(resources);
    }


    /**
     * Returns the hashcode for this Cell.
     */
    public int hashCode() {
	// Only id and action feed the hash; visibility is left out, so toggling it keeps the hash.
	// Subclasses start from this result and fold in their own fields, so reordering steps changes
	// every cell hash.
	int hash = 23;
	hash = HashCodeUtil.hash(hash, _id);
	hash = HashCodeUtil.hash(hash, _action);
	return hash;
    }

    /**
     * Sets the id, unique within a CellGroup
     */
    public void setId(String id) {
	// Uniqueness within a CellGroup is not checked here; CellGroup.getCell returns the first
	// match.
	_id = id;
    }

    /**
     * Sets the action.
     */
    public void setAction(Action action) {
	_action = action;
    }
    
    /**
     * Sets the visibility status.
     */
    public void setIsVisible(BooleanValue isVisible) {
	_isVisible = isVisible;
    }


}
