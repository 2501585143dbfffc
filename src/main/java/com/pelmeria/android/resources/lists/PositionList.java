package com.pelmeria.android.resources.lists;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.resources.lists.position.PositionFilter;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of positions is abstraction for  a shopping list, order or basket.
 * 
 */
public class PositionList implements Cloneable {

	/**
	 * Each add or delete replaces this array. It stays null after the no-argument constructor
	 * until it is first set or grown.
	 */
	@IFXSerializableField(position = 0, lengthType = 2, type = 20)
	protected Position[] _positions;
	protected PositionFilter _positionFilter;
	
	private static final boolean LOG_DEBUG = false;
	
	public PositionList() {
	}
	
	/**
	 * Deep copy: every position is cloned. The template must have a non-null array without null
	 * entries, and the filter is not copied.
	 */
	public PositionList(PositionList template) {
		int length = template._positions.length;
		_positions = new Position[length];
		for (int i = 0; i < length; i++) {
			Position p = template._positions[i];
			_positions[i] = p.clone();
		}
	}
	
	public PositionList clone() {
		return new PositionList(this);
	}
	
	/**
	 * Sets a position filter.
	 * 
	 * @param positionFilter The position filter.
	 */
	public void setPositionFilter(PositionFilter positionFilter) {
		_positionFilter = positionFilter;
	}
	
	/**
	 * Gets the entire list of position.
	 * 
	 * @return all positions.
	 */
	public List<Position> getPositions() {
		if (_positions == null) {
			_positions = new Position[0];
		}
		// Arrays.asList returns a fixed-size view backed by the array: set writes through, while
		// add and remove throw. Because later adds and deletes swap the array, an earlier view
		// goes stale.
		return Arrays.asList(_positions);
	}

	/**
	 * Gets the filtered list of position.
	 * 
	 * @return filtered positions.
	 */
	public List<Position> getFilteredPositions() {
		List<Position> result = new ArrayList<Position>();
		if (_positionFilter != null) {
			// When a filter is set, the result is a new list.
			// Without a filter, the array-backed view is returned.
			for (Position position : getPositions()) {
				if (_positionFilter.include(position)) {
					result.add(position);
				}
			}
		}
		else {
			result = getPositions();
		}
		return result;
	}
	
	/**
	 * Returns the position identified by the given article id or null.
	 * 
	 * @param articleId The article id.
	 * @return The position with the specified article id or null.
	 */
	public Position getPosition(int articleId) {
		int index = getIndex(articleId);
		if (index != -1 && _positions != null) {
			return _positions[index];
		}
		return null;
	}
	
	/**
	 * Returns the position identified by the given id or null.
	 * 
	 * @param id The id.
	 * @return The position with the specified id or null.
	 */
	public Position getPosition(byte[] id) {
		int index = getIndex(id);
		if (index != -1 && _positions != null) {
			return _positions[index];
		}
		return null;
	}
	
	/**
	 * Returns the number of positions in the list.
	 * 
	 * @return The number of positions in the list.
	 */
	public int count() {
		return _positions == null ? 0 : _positions.length;
	}
	
	/**
	 * Adds a position to the list. If the position already exists, the current position
	 * in the list is identified and the quantities accumulated.
	 * 
	 * @param position The position to be added.
	 * @return the position finally added / modified.
	 */
	public Position addPosition(Position position) {
		// Matching is by position id, not article id. On a match the quantities are summed, the
		// passed position is discarded, and the existing one is returned.
		Position existingPosition = getPosition(position.getId());
		if (existingPosition != null) {
			existingPosition.setQuantity(existingPosition.getQuantity() + position.getQuantity());
			position = existingPosition;
		}
		else {
			addPositionToEndOfList(position);
		}
		updateTimestamp();
		return position;
	}
	
	/**
	 * @param positions a List of positions to be added to the shopping list (for example from quick shopping).
	 */
	public void addPositions(List<Position> positions){
		for(Position position : positions){
			addPosition(position);
		}
	}
	
	/**
	 * Updates the given position. Either it is added at end of list or -- if it already exists in the list -- the
	 * quantity of the item with the same id is updated. If the quantity is 0 or less, the item is deleted.
	 * 
	 * @param newPosition The position to be added.
	 * @return the position finally added / modified, or null if it was deleted.
	 */
	public Position updatePosition(Position newPosition) {
		Position replacedOrExistingPosition = null;
		// A quantity of 0 or less deletes by id and returns null, even if nothing matched.
		if (newPosition.getQuantity() <= 0) {
			deletePosition(newPosition.getId());
			newPosition = null;
		}
		else {
			replacedOrExistingPosition = getPosition(newPosition.getId());
			if (replacedOrExistingPosition != null) {
				// This replaces the quantity, unlike addPosition, which adds to it.
				replacedOrExistingPosition.setQuantity(newPosition.getQuantity());
				newPosition = replacedOrExistingPosition;
			}
			else {
				addPositionToEndOfList(newPosition);
			}
			updateTimestamp();
		}
		return newPosition;
	}

	/**
	 * Updates the quantity of the corresponding item. If not existing, the item is either added to the list
	 * or -- if quantity was set to 0 -- deleted. If the quantity was set to 0, null will be returned.
	 * 
	 * @param articleId The article id.
	 * @param quantity The quantity
	 * @return The affected position.
	 */
	public Position updatePositionQuantity(int articleId, int quantity) {
		// Goes through updatePosition, so a quantity of 0 or less deletes the position.
		Position position = App.getResourceAccess().getResourceFactory().createArticlePosition(articleId, quantity);
		return updatePosition(position);
	}
	
	/**
	 * Deletes a position with the specified article id.
	 * 
	 * @param articleId The article id.
	 * @return The removed position or null, if it didn't exist.
	 */
	public Position deletePosition(int articleId) {
		int index = getIndex(articleId);
		return deletePositionAtIndex(index);
	}
	
	/**
	 * Deletes a position with the specified id.
	 * 
	 * @param id The id.
	 * @return The removed position or null, if it didn't exist.
	 */
	public Position deletePosition(byte[] id) {
		int index = getIndex(id);
		return deletePositionAtIndex(index);
	}
	
	/**
	 * Returns the total quantity of an article in the position list. 
	 * 
	 * Will iterate through the list of positions. It is therefore not recommended
	 * for collections of more than few items.
	 * 
	 * @param articleId The id of the article.
	 * @return The quanity.
	 */
	public int getTotalQuantity(int articleId) {
		int total = 0;
		// Every ArticlePosition with this article id is counted, not
		// only the first one as getIndex would find.
		for (Position position : getPositions()) {
			if (position instanceof ArticlePosition) {
				ArticlePosition articlePosition = (ArticlePosition)position;
				if (articlePosition.getArticleId() == articleId) {
					total += articlePosition.getQuantity();
				}
			}
		}
		return total;
	}

	/**
	 * Removes all items (positions) from this list. 
	 */
	public void emptyList() {
		_positions = new Position[0];
		updateTimestamp();
	}
	
	@Override
	public String toString() {
		return "PositionList:\n" + LogUtil.toString(_positions);
	}
	
	/**
	 * There is no modified date in a basket.
	 */
	public void updateTimestamp() { 
	}
	
	public void save() {
	}
	
	public boolean isReadOnly(){
		return false;
	}
	
	public long getTimestamp() {
		return 0;
	}

	private int getIndex(int articleId) {
		if (_positions != null) {
			for (int i = 0; i < _positions.length; i++) {
				if (_positions[i] instanceof ArticlePosition) {
					ArticlePosition articlePosition = (ArticlePosition)_positions[i];
					if (articlePosition.getArticleId() == articleId) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	private int getIndex(byte[] id) {
		if (_positions != null) {
			for (int i = 0; i < _positions.length; i++) {
				if (IdUtil.isIdEqual(_positions[i].getId(), id)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	private void addPositionToEndOfList(Position position) {
		int count = count();
		// Each add copies the whole array, so adding costs time proportional to the list size.
		Position[] newPositions = new Position[count + 1];
		if (_positions != null) {
			System.arraycopy(_positions, 0, newPositions, 0, count);
		}
		newPositions[newPositions.length - 1] = position;
		_positions = newPositions;
	}
	
	private Position deletePositionAtIndex(int index) {
		Position removedPosition = null;
		// Remove the position if it exists.
		if (index != -1) {
			removedPosition = _positions[index]; 
			// The removed position's quantity is set to 0, so any caller still holding it sees it
			// as gone.
			removedPosition.setQuantity(0);
			Position[] newPositions = new Position[_positions.length - 1];
			int j = 0;
			for (int i = 0; i < _positions.length; i++) {
				if (index != i) {
					newPositions[j++] = _positions[i];
				}
			}
			_positions = newPositions;
			updateTimestamp();
		}
		return removedPosition;
	}

	public void adjustToQuantityStep() {
		byte[] warehouseId = App.getCurrentUser().getWarehouseId();		
		ResourceAccess resourceAccess = App.getResourceAccess();
		for (Position position : getPositions()) {
					
			if (position instanceof ArticlePosition) {
				ArticlePosition articlePosition = (ArticlePosition) position;
				int articleId = articlePosition.getArticleId();
				int quantity = articlePosition.getQuantity();
				Article article = resourceAccess.loadArticleSynchronously(articleId);
				if (article != null) {
					int quantityStep = article.getQuantityStep(warehouseId);
					// Rounds up to the next multiple of the step, e.g. quantity 5 with step 3
					// gives ceil(5/3)=2, so 6. Quantities that are already multiples are left as
					// they are. The step must be non-zero, since % by 0 throws.
					if (quantity%quantityStep != 0) {
						quantity = (int) Math.ceil((float) quantity/quantityStep)*quantityStep;
						articlePosition.setQuantity(quantity);
					}
				}
			}
		}
	}

	public void setPositions(Position[] positions) {
		_positions = positions;
	}

	/**
	 * Builds a new ShoppingList from the stream and does not touch this list. Layout: one-byte id
	 * length, the id bytes, an int blob length, then a blob holding positions, name, timestamp and
	 * the read-only flag, in that order.
	 */
	public ShoppingList readShoppingList(SyncInputStream inputStream) throws SyncLoadingException{

		
		//read id
		byte[] id = new byte[inputStream.readByte()];
		for(int i = 0; i< id.length; i++){
			id[i] = inputStream.readByte();
		}
		
		ShoppingList shoppingList = new ShoppingList();
		shoppingList.setIdentifier(id);
		
		byte[] blob = inputStream.readByteArray(inputStream.readInt());
		
		
		SyncInputStream positionsListInputStream = new SyncInputStream(blob);
		
		shoppingList.setPositions(CommonLoader.readPositions(positionsListInputStream));
		
		//set name
		shoppingList.setName(positionsListInputStream.readString(FieldLength.ONE, false));

		// set modification date
		shoppingList.setTimestamp(positionsListInputStream.readLong(true));
		
		//read readonly
		shoppingList.setReadOnly(positionsListInputStream.readBoolean());

		return shoppingList;
	}
	
	public byte[] dump() {
		SyncOutputStream output = new SyncOutputStream();
		
		// Layout: a count, then each position's dump. _positions must be non-null here.
		output.writeInt(_positions.length);
		
		for (Position position : _positions) {
			output.writeByteArray(position.dump());
		}
		
		return output.getBuffer();
	}
}
