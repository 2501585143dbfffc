package com.pelmeria.android.resources.page;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A grouping of Cells.
 *
 */
public class CellGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
     * The id for this group, unique within a CellPage.
     */
    @IFXSerializableField(optional = true, position = 0, type = 11)
    private String _id;

    /**
     * A name for this group.
     */
    @IFXSerializableField(optional = true, position = 1, type = 11)
    private String _name;

    /**
     * Cells.
     */
    @IFXSerializableField(lengthType = 0, position = 2, type = 20)
    private Cell[] _cells;

    /**
     * Constructor.
     */
    public CellGroup() {
    }

    /**
     * Returns the id.
     */
    public String getId() {
	return _id;
    }

    /**
     * Returns the name.
     */
    public String getName() {
	return _name;
    }

    /**
     * Returns the Cells comprising this grouping.
     */
    public Cell[] getCells() {
	return _cells;
    }

    /**
     * Returns the Cells in this group that are currently visible.
     */
    public ArrayList<Cell> getVisibleCells(byte[] resources) {
        // Requires _cells to be non-null; an empty array gives an empty list. A new list is built
        // on each call and keeps the array order.
        ArrayList<Cell> cells = new ArrayList<Cell>();
        for (Cell cell : _cells) {
            if (cell.isVisible(resources)) {
                cells.add(cell);
            }
        }
        return cells;
    }
    
    /**
     * Returns the Cell with the given id, or null if there was none found.
     */
    public Cell getCell(String id) {
        // The first cell whose id matches wins, so a duplicate id hides later cells. The id
        // argument must be non-null since equals is called on it; cells with a null id never
        // match.
        for (Cell cell : _cells) {
            if (id.equals(cell.getId())) {
                return cell;
            }
        }
        return null;
    }
    
    /**
     * The hash code for this CellGroup.
     */
    public int hashCode() {
	int hash = 23;
	hash = HashCodeUtil.hash(hash, _id);
	hash = HashCodeUtil.hash(hash, _name);
	// Cells are folded in after id and name; reordering these steps changes the hash.
	hash = HashCodeUtil.hash(hash, _cells);
	return hash;
    }

    /**
     * String representation.
     */
    public String toString() {
	StringBuilder s = new StringBuilder();
	s.append("CellGroup:  id=");
	s.append(_id);
	s.append(", name=");
	s.append(_name);
	s.append(", cell count=");
	s.append(_cells.length);
	s.append("\n");
	// Each cell goes on its own indented line, prefixed with its array index, as in "    Cell[0]:
	// ...".
	for (int i = 0; i < _cells.length; i++) {
	    s.append("    Cell[" + i + "]: ");
	    s.append(_cells[i]);
	    s.append("\n");
	}
	return s.toString();
    }

    /**
     * Sets the id.
     */
    public void setId(String id) {
	_id = id;
    }

    /**
     * Sets the name.
     */
    public void setName(String name) {
	_name = name;
    }

    /**
     * Sets the Cells.
     */
    public void setCells(Cell[] cells) {
	_cells = cells;
    }

}
