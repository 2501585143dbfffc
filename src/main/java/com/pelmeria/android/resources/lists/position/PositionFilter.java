package com.pelmeria.android.resources.lists.position;

/**
 * A predicate that selects which positions to use.
 */
public interface PositionFilter {

	/**
	 * Decides whether a position should be used or not.
	 * 
	 * @param position
	 *            The position to check.
	 * @return <code>true</code> if the position should be used,
	 *         <code>false</code> otherwise
	 */
	public boolean include(Position position);

}
