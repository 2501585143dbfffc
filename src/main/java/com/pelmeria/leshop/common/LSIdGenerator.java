package com.pelmeria.leshop.common;

import com.pelmeria.android.App;
import com.pelmeria.android.common.IdGenerator;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.util.IdUtil;

import java.util.Random;

/**
 * Generates shopping list ids from a random upper half and an incrementing lower half.
 * 
 */
public class LSIdGenerator extends IdGenerator {

	private static final boolean LOG_DEBUG = false;

	@Override
	public byte[] generateShoppingListId() {

		// Sanity: Make it a positive number
		int n;
		// nextInt(Integer.MAX_VALUE) yields 0 to 2^31-2. Rejecting 0 keeps the upper half positive
		// and nonzero, so the whole id is positive.
		Random generator = new Random();
		do {
			n = generator.nextInt(Integer.MAX_VALUE);
		} while (n == 0);
		long x = (long) n;

		// Get the highest list id counter
		int lastId = 0;
		for (ShoppingList list : App.getResourceAccess().loadAllListsSynchronously()) {
			byte[] listId = list.getIdentifier();
			long lId = IdUtil.bytesToLong(listId);
			// The lower 32 bits of each stored id are its counter. With no lists, lastId stays 0
			// and the new counter is 1.
			int id = (int) (lId & 0xFFFFFFFF);

			if (id > lastId) {
				lastId = id;
			}
		}

		// Create the resulting id:
		// First half is a positive random number (nearly) unique for user and
		// list.
		// The remaining 4 bytes are the counter that increments on each
		// request.
		x = (x << 32) + lastId + 1;

		// Example: n = 5 and lastId = 3 give (5 << 32) + 4 = 0x0000000500000004.
		return IdUtil.longToBytes(x);
	}

}
