/*
 * List-item node holding flow child Tags, which may be blocks or inlines. Its markup is <li> plus
 * each child's toString plus </li>.
 */
package com.pelmeria.android.resources.html;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class Li extends Tag {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 0, lengthType = 2, type = 20)
	private Tag[] _flows;

	public Li() {
		super();
	}

	public Li(Tag[] flows) {
		_flows = flows;
	}
	
	/**
	 * Returns the same _flows array that setFlows and the constructor fill, despite the method's
	 * name.
	 */
	public Tag[] getBlocks() {
		return _flows;
	}

	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, _flows);
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<li>");
		// A null _flows throws NullPointerException; an empty array prints <li></li>.
		for (Tag flow : _flows) {
			buf.append(flow);
		}
		buf.append("</li>");
		return buf.toString();
	}

	public void setFlows(Tag[] flows) {
		_flows = flows;
	}

	@Override
	public int getType() {
		return LI_TAG;
	}
}
