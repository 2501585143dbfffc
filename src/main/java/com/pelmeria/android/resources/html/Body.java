/*
 * Top-level HTML node that holds block child Tags and renders them as markup by joining each
 * child's toString inside body tags.
 */
package com.pelmeria.android.resources.html;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class Body extends Tag {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 0, lengthType = 2, type = 20)
	private Tag[] _blocks;

	public Body() {
		super();
	}

	public Body(Tag[] blocks) {
		_blocks = blocks;
	}

	public Tag[] getBlocks() {
		return _blocks;
	}
	
	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, _blocks);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<body>");
		// Requires _blocks to be non-null; an empty array yields <body></body>.
		for (Tag block : _blocks) {
			buf.append(block);
		}
		buf.append("</body>");
		return buf.toString();
	}

	public void setBlocks(Tag[] blocks) {
		_blocks = blocks;
	}

	@Override
	public int getType() {
		// Identifies this node as code 0 among the Tag constants.
		return BODY_TAG;
	}
}
