/*
 * Leaf text node carrying raw character content, which toString returns as is, so parent tags
 * splice it straight into their markup.
 */
package com.pelmeria.android.resources.html;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class PCData extends Tag {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 0, type = 13)
	private String _content;

	public PCData() {
		super();
	}

	public PCData(String content) {
		_content = content;
	}

	public String getContent() {
		return _content;
	}

	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, _content);
		return result;
	}
	
	@Override
	public String toString() {
		// No escaping is applied; null content makes this return null, which a parent's
		// StringBuilder appends as the word null.
		return _content;
	}

	public void setContent(String content) {
		_content = content;
	}

	@Override
	public int getType() {
		return PCDATA_TAG;
	}

}
