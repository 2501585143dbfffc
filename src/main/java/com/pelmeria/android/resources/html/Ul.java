/*
 * Unordered list node whose children are stored as a Tag array but handed out as Li items, and
 * printed between <ul> and </ul> from each child's markup.
 */
package com.pelmeria.android.resources.html;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class Ul extends Tag {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 0, lengthType = 2, type = 20)
	private Tag[] _lis;

	public Ul() {
		super();
	}

	public Ul(Tag[] lis) {
		_lis = lis;
	}

	/**
	 * Builds a new Li array by casting each element; a child that is not an Li throws
	 * ClassCastException, and a null _lis throws NullPointerException.
	 */
	public Li[] getLis() {
		int length = _lis.length;
		Li[] lis = new Li[length];
		for (int i = 0; i < length; i++) {
			lis[i] = (Li)_lis[i];
		}
		return lis;
	}

	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, _lis);
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<ul>");
		for (Tag li : _lis) {
			buf.append(li);
		}
		buf.append("</ul>");
		return buf.toString();
	}

	public void setLis(Tag[] lis) {
		_lis = lis;
	}

	@Override
	public int getType() {
		// Reports UL_TAG, code 9.
		return UL_TAG;
	}
}
