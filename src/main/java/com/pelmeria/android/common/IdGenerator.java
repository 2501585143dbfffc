/*
 * Supplies byte-array ids through IdUtil: a random id for a new shopping list, and an id derived
 * from the article id for an article position. An external list id is returned unchanged, but
 * isShoppingListIdExternal always answers false, and generatePositionId always throws.
 */
package com.pelmeria.android.common;

import com.pelmeria.android.util.IdUtil;

public class IdGenerator {
	public byte[] generateShoppingListId() {
        return IdUtil.generateRandomId();
	}
	
	public byte[] generateArticlePositionId(int articleId) {
		return IdUtil.idToBytes(articleId);
	}
	
	public byte[] generatePositionId() {
		throw new RuntimeException("not implemented");
	}
	
	public byte[] generateShoppingListId(byte[] externalListId) {
		return externalListId;
	}
	
	public boolean isShoppingListIdExternal(byte[] listId) {
		return false;
	}
}
