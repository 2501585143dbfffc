/*
 * Callback interface with one method that receives an integer's new value.
 */
package com.pelmeria.leshop.catalog.tableviewcells;

public interface OnValueChangedListener {

	public void onValueChanged(int newValue);
}
