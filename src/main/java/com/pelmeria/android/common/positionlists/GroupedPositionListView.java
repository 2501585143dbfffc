package com.pelmeria.android.common.positionlists;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.tableviewcells.CatalogCellAdapter;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.lists.EmptyListTextItem;
import com.pelmeria.android.common.lists.GroupHeaderListItem;
import com.pelmeria.android.common.lists.HeaderListAdapter;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MultiListAdapter;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This view shows a position list with headings for each department (category, sub category, ...).
 */
public class GroupedPositionListView extends PositionListView {
	protected static final boolean LOG_DEBUG = false;
	// key: department ID, value: department name
	protected LinkedHashMap<Integer, String> _rootDepartmentNames;
	protected LinkedHashMap<Integer, List<AggregatePosition>> _positionListMap;

	public GroupedPositionListView(Context context) {
		super(context);
	}

	public GroupedPositionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void update() {
		// The flag drops re-entrant calls, e.g. an update started from a listener while this one
		// runs. Nothing is queued, so such a call is lost rather than deferred.
		if (!_isUpdating) {
			_isUpdating = true;
			// Scroll state is read before the adapter is replaced and applied afterwards, because
			// the new adapter replaces all rows.
			rememberScrollPosition();
			// Unlike the base class, this first merges changes into the department map and then
			// rebuilds the adapter.
			updatePositions();
			restoreScrollPosition();
			_isUpdating = false;
		}
	}

	@Override
	protected void updateAdapter() {
		Context context = getContext();

		// This view needs a factory set beforehand and creates no default one. Mode 1 is used in
		// edit mode, 0 otherwise.
		if (_cellViewFactory != null) {
			_cellViewFactory.setMode(_editMode ? 1 : 0);
		} else {
			throw new IllegalStateException("cell view factory cannot be null");
		}

		// one adapter per department, keyed by the department id
		LinkedHashMap<String, BaseAdapter> catAdapterMap = new LinkedHashMap<String, BaseAdapter>();

		// Iteration follows the map's insertion order, which decides the order of the groups on
		// screen.
		for (Integer deptId : _positionListMap.keySet()) {
			String deptName = _rootDepartmentNames.get(deptId);
			List<AggregatePosition> aggPositions = _positionListMap.get(deptId);
			Object[] positionArray = aggPositions.toArray();

			BaseAdapter adapter = createGroupAdapter(context, deptId, deptName, positionArray, _cellViewFactory);
			catAdapterMap.put(String.valueOf(deptId), adapter);
		}

		// if the list map is empty, we always still have to set a new adapter so the old one is replaced
		BaseAdapter adapter;
		// With no groups and no message, the else branch installs an empty MultiListAdapter, so a
		// stale adapter is still replaced.
		if (catAdapterMap.isEmpty() && _emptyListMessage != null) {
			EmptyListTextItem emptyMessageItem = new EmptyListTextItem(context, _emptyListMessage);
			ArrayList<ListItem> items = new ArrayList<ListItem>();
			items.add(emptyMessageItem);
			ListItemAdapter itemAdapter = new ListItemAdapter(context, null, items);
			itemAdapter.setWrapListItems(false);
			adapter = itemAdapter;
		} else {
			adapter = new MultiListAdapter(context, sortAdapters(catAdapterMap));
		}
		setAdapter(adapter);
		setOnItemClickListener(this); // register this view as item click listener
		addOnItemLongClickListener();
	}

	protected BaseAdapter createGroupAdapter(Context context, int departmentId, String departmentName, Object[] positions,
			CellViewFactory factory) {
		CatalogCellAdapter adapter = new CatalogCellAdapter(context, positions, factory);
		GroupHeaderListItem header = new GroupHeaderListItem(context, departmentName);
		return new HeaderListAdapter(context, adapter, header);
	}

	/**
	 * Returns the adapters in the map's insertion order; nothing is reordered here.
	 */
	protected ArrayList<BaseAdapter> sortAdapters(LinkedHashMap<String, BaseAdapter> map) {
		ArrayList<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
		ArrayList<String> keys = new ArrayList<String>(map.keySet());
		for (String key : keys) {
			adapters.add(map.get(key));
		}
		return adapters;
	}

	/**
	 * This method iterates over all adapters and collects all contained positions and returns them in a list.
	 */
	protected ArrayList<AggregatePosition> getAggregatePositions() {
		// Reads the rows of the installed adapter, so update must have run first. Header and
		// empty-message rows are not AggregatePositions and are skipped.
		ListAdapter adapter = getAdapter();
		int adapterCount = adapter.getCount();
		ArrayList<AggregatePosition> positions = new ArrayList<AggregatePosition>();
		for (int i = 0; i < adapterCount; i++) {
			Object item = adapter.getItem(i);
			if (item instanceof AggregatePosition) {
				positions.add((AggregatePosition) item);
			}
		}
		return positions;
	}

	@Override
	public ArrayList<Position> getSelectedPositions() {
		ArrayList<AggregatePosition> aggregatePositions = getAggregatePositions();
		ArrayList<Position> positions = new ArrayList<Position>();

		for (AggregatePosition aggregatePosition : aggregatePositions) {
			if (aggregatePosition != null && aggregatePosition.isSelected()) {
				// A selected row without a backing position throws instead of putting a null into
				// the result.
				if (aggregatePosition.getPosition() == null) {
					throw new RuntimeException("position is null for position " + aggregatePosition.getArticle());
				}
				positions.add(aggregatePosition.getPosition());
			}
		}

		return positions;
	}

	@Override
	public boolean arePositionsSelected() {
		for (AggregatePosition position : getAggregatePositions()) {
			if (position.isSelected()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setAllSelected(boolean selected) {
		for (AggregatePosition position : getAggregatePositions()) {
			position.setSelected(selected);
			position.updateObserver(position);
		}
	}

	/**
	 * Updates the list of position lists and then the adapter.
	 */
	protected void updatePositions() {
		// Both maps are created lazily and kept across updates. addPosition relies on
		// _rootDepartmentNames being non-null.
		if (_rootDepartmentNames == null) {
			_rootDepartmentNames = new LinkedHashMap<Integer, String>();
		}
		if (_positionListMap == null) {
			_positionListMap = new LinkedHashMap<Integer, List<AggregatePosition>>();
		}

		updatePositions(_positionListMap, _positionList);

		updateAdapter();
	}

	/**
	 * Updates the position list.
	 * 
	 * @param positionListMap
	 *            The map to update. This is meant to be filled with a LinkedHashMap so order is preserved.
	 * @param positionList
	 *            The backend list data to derive from
	 */
	protected void updatePositions(LinkedHashMap<Integer, List<AggregatePosition>> positionListMap, PositionList positionList) {
		// The update must not destroy the order of items. Existing aggregate positions are kept, so their
		// articles, stocks and prices are not loaded again.

		// iterate all stored departments
		for (Integer deptID : new ArrayList<Integer>(positionListMap.keySet())) {
			// The key set is copied because departments are removed from the map inside this loop.
			// Iterating the live key set would throw ConcurrentModificationException.
			List<AggregatePosition> aggregatePositions = positionListMap.get(deptID);

			// remove all positions that no longer exist in the position list
			for (int i = 0; i < aggregatePositions.size();) {
				AggregatePosition aggPos = aggregatePositions.get(i);

				int id = aggPos.getId();
				Position position = positionList.getPosition(id);
				if (position == null) {
					aggregatePositions.remove(i);
					// (don't increment i)
				} else {
					i++;
					// inject the position list into the aggregate position
					aggPos.setPositionList(positionList);
				}
			}

			// An emptied department is dropped from the map, but its cached name stays in
			// _rootDepartmentNames for reuse.
			if (aggregatePositions.isEmpty()) {
				positionListMap.remove(deptID);
			}
		}

		// now add all new positions
		ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(_context, 0);
		ArrayList<ArticlePosition> positions = new ArrayList<ArticlePosition>();
		for (Position position : positionList.getFilteredPositions()) {
			if (position instanceof ArticlePosition) {
				ArticlePosition articlePos = (ArticlePosition) position;
				if (isArticleNew(positionListMap, positionList, articlePos.getArticleId())) {
					positions.add(articlePos);
				}
			}
		}

		// With article preloading on, positions whose article fails to load are dropped here.
		ArrayList<AggregatePosition> adapterPositions = createAggregatePositions(positions, positionList, imageSize);

		// don't use sort, but just add items to the map in their order
		for (AggregatePosition aggPos : adapterPositions) {
			// New positions are appended after the existing ones in their department, and new
			// departments after the existing ones, so earlier rows keep their places.
			addPosition(positionListMap, positionList, aggPos);
		}
	}

	/**
	 * Checks if an article with the given ID is already contained in the position list.
	 * 
	 * @param positionListMap
	 *            The map to search
	 * @param positionList
	 *            The backend that is represented by the map
	 * @param articleID
	 *            The article ID to check
	 * @return true if we need to create a new position for the given article ID
	 */
	protected boolean isArticleNew(Map<Integer, List<AggregatePosition>> positionListMap, PositionList positionList, int articleID) {
		// The position is looked up by article ID, the same value the aggregate IDs are compared
		// with below.
		Position position = positionList.getPosition(articleID);
		if (position == null || position.getQuantity() == 0) {
			// we either don't have a position, or quantity is 0. return false.
			return false;
		}
		// This scans every department on each call, so adding n new articles costs about n times
		// the list size.
		for (Integer deptID : positionListMap.keySet()) {
			for (AggregatePosition aggPosition : positionListMap.get(deptID)) {
				if (aggPosition.getId() == articleID) {
					// found aggregate position with this article as id, so we don't add a new one
					return false;
				}
			}
		}
		// we don't have an aggregate position with the new articles ID.
		// so this is definitely a new position that wasn't there before.
		return true;
	}

	/**
	 * Adds a position to the department in the map that's associated to the position's category
	 * 
	 * @param positionListMap
	 *            The map for the random access structure
	 * @param positionList
	 *            The originating position list
	 * @param position
	 *            The position that needs to find a place in the map
	 */
	protected void addPosition(LinkedHashMap<Integer, List<AggregatePosition>> positionListMap, PositionList positionList,
			AggregatePosition position) {
		Integer departmentID = null;

		// Positions without an article, or whose article has no parent department, go to
		// department 0.
		if (position.getArticle() != null) {
			departmentID = position.getArticle().getParentDepartmentId();
		}
		if (departmentID == null) {
			departmentID = 0;
		}

		if (!positionListMap.containsKey(departmentID)) {
			positionListMap.put(departmentID, new ArrayList<AggregatePosition>());

			// cache the department name; this is only done for new departments
			if (!_rootDepartmentNames.containsKey(departmentID)) {
				// This loads on the calling thread, once per department ID thanks to the name
				// cache. A department that cannot be loaded is shown with a single-space name.
				Department department = App.getResourceAccess().loadDepartmentSynchronously(departmentID);
				String name = " ";
				if (department != null) {
					name = department.getName();
				}

				_rootDepartmentNames.put(departmentID, name);
			}
		}

		// The entry is ensured above, so requireNonNull only guards the contract.
		Objects.requireNonNull(positionListMap.get(departmentID)).add(position);
	}
}
