/*
 * Attribute that carries one integer article id, read at serializer position 2 after the base key
 * fields, and reports ARTICLE from getType.
 */
package com.pelmeria.android.resources.attribute;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class ArticleAttribute extends Attribute {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 2, type = 6)
	private int _articleId;
	
	public int getArticleId() {
		return _articleId;
	}

	public String toString() {
		return "ArticleAttribute: " + super.toString() + ", articleId="
				+ _articleId;
	}

	@Override
	public int getType() {
		return Attribute.ARTICLE;
	}
}
