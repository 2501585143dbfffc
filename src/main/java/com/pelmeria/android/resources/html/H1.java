/*
 * Level-one heading node: it holds inline child Tags, returns them as given, and renders them
 * between <h1> and </h1> by appending each child's own toString in order.
 */
package com.pelmeria.android.resources.html;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class H1 extends Tag {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 0, lengthType = 2, type = 20)
	private Tag[] _inlines;

	public H1() {
		super();
	}

	public H1(Tag[] inlines) {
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
		buf.append("<h1>");
		// Throws NullPointerException if _inlines is null; a single child PCData("Hi") gives
		// <h1>Hi</h1>.
		for (Tag inline : _inlines) {
			buf.append(inline);
		}
		buf.append("</h1>");
		return buf.toString();
	}

	public void setInlines(Tag[] inlines) {
		_inlines = inlines;
	}

	@Override
	public int getType() {
		// Reports H1_TAG, code 1.
		return H1_TAG;
	}
}
