/*
 * Reads text out of a page made of named cell groups: either one text cell's value or every
 * non-blank text value in a group. Any missing piece (null page, a page that is not a cell page, a
 * missing group or cell, a non-text cell, null text) yields an empty string instead of null.
 */
package com.pelmeria.leshop.util;

import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.CellPage;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.resources.page.TextCell;

import java.util.ArrayList;

public class PageUtil {

	public static String getCellValueFromPage(Page page, String groupName, String cellName) {
		// The instanceof test alone already rejects null; a page without cell groups gives "".
		if (page == null || !(page instanceof CellPage)) {
			return "";
		}
		
		CellPage cellPage = (CellPage)page;
		CellGroup group = cellPage.getCellGroup(groupName);
		if (group == null) {
			return "";
		}

		Cell cell = group.getCell(cellName);
		if (cell == null || !(cell instanceof TextCell)) {
			return "";
		}
		
		TextCell textCell = (TextCell)cell;
		String text = textCell.getText();
		return text == null ? "" : text;
	}

	
	public static String getCellValuesFromPage(Page page, String groupName) {
		ArrayList<String> cellValues = new ArrayList<String>();
		
		if (page == null || !(page instanceof CellPage)) {
			return "";
		}

		CellPage cellPage = (CellPage)page;
		CellGroup group = cellPage.getCellGroup(groupName);
		if (group == null) {
			return "";
		}

		for (Cell cell: group.getCells()) {
			if (cell == null || !(cell instanceof TextCell)) {
				continue;
			}
			
			TextCell textCell = (TextCell)cell;
			String value = textCell.getText();
			// Null, empty and whitespace-only values are skipped, so " " is dropped while " a " is
			// kept untrimmed.
			if (value == null || value.trim().length() <= 0) {
				continue;
			}
			
			cellValues.add(value);
		}

		StringBuilder sb = new StringBuilder();
		// Values are joined with newlines and no trailing newline: "A", "B" and "C" give
		// "A\nB\nC", and no kept values give "".
		for (int i = 0, max = cellValues.size(); i < max; i++) {
			sb.append(cellValues.get(i));
			if (i < max - 1) {
				sb.append("\n");
			}
		}
		
		return sb.toString();
	}
	
}
