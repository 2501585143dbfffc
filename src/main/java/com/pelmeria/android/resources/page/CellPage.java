package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

/**
 * A CellPage is a Page that is presented as groups of cells. See Cell and CellGroup.
 */
public class CellPage extends Page {

	private static final long serialVersionUID = 1L;
	/**
     * An array of CellGroups that comprise this CellPage.  If this array is null or of zero-length,
     * the page has no data other than a title.
     */
    @IFXSerializableField(lengthType = 0, position = 2, type = 20)
    private CellGroup[] _cellGroups;

    /**
     * Default constructor.
     */
    public CellPage() {
    }

    /**
     * Returns the CellGroups for this CellPage.
     */
    public CellGroup[] getCellGroups() {
	return _cellGroups;
    }

    /**
     * Returns the CellGroup with the indicated id, or null if none was found.  
     */
    public CellGroup getCellGroup(String id) {
	// A null array is treated as having no groups. The id argument must be non-null, and the first
	// group with a matching id is returned.
	if (_cellGroups != null) {
	    for (CellGroup cellGroup : _cellGroups) {
		if (id.equals(cellGroup.getId())) {
		    return cellGroup;
		}
	    }
	}
	return null;
    }

    /**
     * Returns the type, a constant from parent class
     */
    public int getType() {
	return CELL_PAGE;
    }

    /**
     * Returns the hashcode for this CellPage.
     */
    public int hashCode() {
	// Starts from Page's hash of id and title, then folds in the groups.
	int hash = super.hashCode();
	hash = HashCodeUtil.hash(hash, _cellGroups);
	return hash;
    }

    /**
     * String representation.
     */	
    public String toString() {
	StringBuilder s = new StringBuilder();
	s.append("CellPage: title=");
	s.append(_title);
	// With no groups only the title is printed; the id from Page is never included.
	if (_cellGroups != null) {
	    s.append(", cellGroups count=" + _cellGroups.length + ":\n");
	    for (int i = 0; i < _cellGroups.length; i++) {
		s.append("  CellGroup [" + i + "]: " + _cellGroups[i] + "\n");
	    }
	}
	return s.toString();
    }

    /**
     * Sets the CellGroups of this page.
     */	
    public void setCellGroups(CellGroup[] cellGroups) {
	_cellGroups = cellGroups;
    }

}
