/*
 * Subscript inline node whose children print between a double wrapper, <sub><small> and
 * </small></sub>, so the text comes out both lowered and smaller.
 */
package com.pelmeria.android.resources.html;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class Sub extends Tag {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 0, lengthType = 2, type = 20)
	private Tag[] _inlines;

	public Sub() {
		super();
	}

	public Sub(Tag[] inlines) {
		_inlines = inlines;
	}

	public Tag[] getInlines() {
		return _inlines;
	}

	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, _inlines);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<sub><small>");
		// For example, a child PCData("2") prints <sub><small>2</small></sub>; a null _inlines
		// throws NullPointerException.
		for (Tag inline : _inlines) {
			buf.append(inline);
		}
		buf.append("</small></sub>");
		return buf.toString();
	}

	public void setInlines(Tag[] inlines) {
		_inlines = inlines;
	}

	@Override
	public int getType() {
		// Reports SUB_TAG, code 6.
		return SUB_TAG;
	}

}
