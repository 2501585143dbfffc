/*
 * Keeps only positions whose isAvailable() reports them as orderable.
 */
package com.pelmeria.android.resources.lists.position;

public class PositionAvailabilityFilter implements PositionFilter {

	@Override
	public boolean include(Position position) {
		return position.isAvailable();
	}

}
