package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * The Page object for a table cell whose content is an image.
 * Therefore, there is no title or text.
 */
public class ImageCell extends Cell {

	private static final long serialVersionUID = 1L;
	/**
     * The id of the image.
     */
    @IFXSerializableField(position = 3, type = 6)
    private int _imageId;


    /**
     * Default constructor.
     */
    public ImageCell() {
    }

    /**
     * Returns the resource id of the image to display.
     */
    public int getImageId() {
	// Defaults to 0 when never set, since the field is a primitive int.
	return _imageId;
    }

    /**
     * Returns the hashcode for this ImageCell.
     */
    public int hashCode() {
	int hash = super.hashCode();
	// The int image id is folded into the Cell hash of id and action.
	hash = HashCodeUtil.hash(hash, _imageId);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	// Here id= is the cell id; the image is shown as imageId.
	return "ImageCell: id=" + _id + ", imageId=" + _imageId + ", visible=" + _isVisible + ", action=" + _action;
    }

    /**
     * Sets the image id.
     */	
    public void setImageId(int imageId) {
	_imageId = imageId;
    }

    /**
     * Returns this object's type, a constant from parent class
     */
    public int getType() {
	return IMAGE_CELL;
    }



}
