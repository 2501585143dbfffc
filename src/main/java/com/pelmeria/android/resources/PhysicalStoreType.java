/*
 * Lists two store kinds, maps a stored ordinal back to its constant by position in values() after
 * a bounds check, and offers predicates testing for either or both kinds.
 */
package com.pelmeria.android.resources;

public enum PhysicalStoreType {
	PICKMUP,
	PICKMUP_BOX;

	public static PhysicalStoreType fromOrdinal(int index) {
		if (index >= values().length) {
			throw new IllegalArgumentException("PhysicalStoreType "
					+ "not available");

		}
		PhysicalStoreType[] physicalStoreTypes = values();
		return physicalStoreTypes[index];
	}

	public boolean isPickupAndPickMupBox() {
		return (equals(PICKMUP) || equals(PICKMUP_BOX));
	}

	public boolean isPickMupBox() {
		return (equals(PICKMUP_BOX));
	}

	public boolean isPickMup() {
		return (equals(PICKMUP));
	}
}
