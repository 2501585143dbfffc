/*
 * Lists the articles of a past order grouped by department, with an optional second section for
 * pending-order items. updatePositions() converts the order's items into positions in
 * _positionListMap, and the pending items go into _pendingListMap under the pending-order
 * conditions. It then calls updateAdapter, which chains a header adapter, the sorted
 * ordered-department adapters and, while a pending order is being edited, a second header followed
 * by the sorted pending-department adapters into one MultiListAdapter. Ordered and pending cells
 * come from separate ArticleCellFactory instances that differ in their type value.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MultiListAdapter;
import com.pelmeria.android.common.positionlists.GroupedPositionListView;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.leshop.basket.POTextItem;
import com.pelmeria.leshop.catalog.tableviewcells.ArticleCellFactory;
import com.pelmeria.leshop.webservice.OrderDetail;
import com.pelmeria.leshop.webservice.OrderDetailItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class OrderDetailListView extends GroupedPositionListView {
	/**
	 * Source of both the ordered items (getOrderItem) and the pending items (getPendingItem).
	 */
	protected OrderDetail _orderDetail;
	protected PositionList _pendingList;
	/**
	 * Department id to pending positions; created lazily in updatePositions(), and filled under
	 * the same condition that later shows it.
	 */
	protected LinkedHashMap<Integer, List<AggregatePosition>> _pendingListMap;
	protected int _currentId;
	/**
	 * Affects only whether pending items are loaded; updateAdapter shows them only while the user
	 * is editing the pending order.
	 */
	protected boolean _isPoView;

	public OrderDetailListView(Context context, OrderDetail orderDetail) {
		super(context);
		setCacheColorHint(Color.TRANSPARENT);
		setScrollbarFadingEnabled(true);

		_orderDetail = orderDetail;
	}

	/**
	 * Turns each OrderDetailItem into an AggregatePosition with its article, quantity and optional
	 * price, then files it into the given map through the inherited addPosition. Items whose
	 * article loads as null are skipped without notice, and each article is loaded synchronously
	 * on the calling thread.
	 */
	private void updatePositions(LinkedHashMap<Integer, List<AggregatePosition>> positionListMap, Vector<OrderDetailItem> orderDetailItems) {
		// One icon size is fetched once and shared by every position built in the loop.
		ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(_context, 0);

		for (OrderDetailItem item : orderDetailItems) {
			int articleId = IdUtil.bytesToId(item.getPosition().getArticleId());
			Article article = App.getResourceAccess().loadArticleSynchronously(articleId);
			if (article == null) {
				continue;
			}

			ArticlePosition position = new ArticlePosition(articleId, item.getPosition().getQuantity().intValue());
			AggregatePosition aggregatePosition = new AggregatePosition(position, null, imageSize);

			// When the item carries no price, the position keeps none rather than falling back to
			// a value.
			if (item.getPrice() != null) {
				aggregatePosition.setPrice(Price.fromSoapPrice(item.getPrice()), false);
			}

			aggregatePosition.setArticle(article, false);

			// Each item goes under its article's department.
			addPosition(positionListMap, null, aggregatePosition);
		}
	}

	@Override
	protected void updatePositions() {

		// Both inherited maps are created on first use and reused on later calls; this method does
		// not clear them.
		if (_rootDepartmentNames == null) {
			_rootDepartmentNames = new LinkedHashMap<Integer, String>();
		}

		if (_positionListMap == null) {
			_positionListMap = new LinkedHashMap<Integer, List<AggregatePosition>>();
		}
		updatePositions(_positionListMap, _orderDetail.getOrderItem());

		// The current user is cast to LSUser, so any other user type throws ClassCastException
		// here and in updateAdapter.
		LSUser user = (LSUser) App.getCurrentUser();
	    boolean hasPo = user.getPendingOrder() != null;

	    // Pending items load when a pending order exists and is either being edited or _isPoView
	    // is set.
	    if (hasPo && (user.isPendingOrderEditing() || _isPoView)) {
	      if (_pendingListMap == null) {
	        _pendingListMap = new LinkedHashMap<Integer, List<AggregatePosition>>();
	      }
	      updatePositions(_pendingListMap, _orderDetail.getPendingItem());
	    }

	    updateAdapter();
	}

	@Override
	  protected void updateAdapter() {

	    Context context = getContext();
	    LSUser user = (LSUser) App.getCurrentUser();
	    boolean hasPo = user.getPendingOrder() != null;

	    List<ListItem> header = new ArrayList<ListItem>();
	    ArrayList<BaseAdapter> orderAdapters = new ArrayList<BaseAdapter>();

	    CellViewFactory orderedPositionCellFactory = new ArticleCellFactory(context);
	    // Both factories report cell changes back to this view; they differ only in type, 128 for
	    // ordered positions and 256 for pending ones.
	    orderedPositionCellFactory.setType(128);
	    orderedPositionCellFactory.setOnCellChangedListener(this);

	    CellViewFactory pendingPositionCellFactory = new ArticleCellFactory(context);
	    pendingPositionCellFactory.setOnCellChangedListener(this);
	    pendingPositionCellFactory.setType(256);

	    LinkedHashMap<String, BaseAdapter> departmentAdapters = new LinkedHashMap<String, BaseAdapter>();

	    // One adapter per department, keyed by department id.
	    for (Integer departmentId : _positionListMap.keySet()) {
	      // A department id with no entry in _rootDepartmentNames yields a null name for its
	      // group.
	      String departmentName = _rootDepartmentNames.get(departmentId);
	      List<AggregatePosition> positionList = _positionListMap.get(departmentId);
	      BaseAdapter adapter = createGroupAdapter(context, departmentId, departmentName, positionList.toArray(), orderedPositionCellFactory);
	      departmentAdapters.put(String.valueOf(departmentId), adapter);
	    }

	    // With no ordered departments the header gets POTextItem 2, and while editing a pending
	    // order it gets POTextItem 3. Otherwise it stays empty, but its adapter is still added
	    // first.
	    if (departmentAdapters.isEmpty()) {
	    	header.add(new POTextItem(_context, 2));
	    } else if (hasPo && user.isPendingOrderEditing()) {
	    	header.add(new POTextItem(_context, 3));
	    }

	    ListItemAdapter listAdapter = new ListItemAdapter(context, null, header);
	    listAdapter.setWrapListItems(false);
	    orderAdapters.add(listAdapter);

	    if (!departmentAdapters.isEmpty()) {
	      List<BaseAdapter> sortedAdapters = sortAdapters(departmentAdapters);
	      orderAdapters.addAll(sortedAdapters);
	    }

	    // _pendingListMap is non-null here whenever updatePositions() ran under the same user
	    // state, because hasPo and editing also satisfy the load condition.
	    if (hasPo && user.isPendingOrderEditing()) {

	      List<ListItem> header2 = new ArrayList<ListItem>();
	      header2.add(new POTextItem(_context, 1));

	      ListItemAdapter headerAdapter2 = new ListItemAdapter(context, null, header2);
	      headerAdapter2.setWrapListItems(false);

	      orderAdapters.add(headerAdapter2);

	      LinkedHashMap<String, BaseAdapter> pendingAdapterSet = new LinkedHashMap<String, BaseAdapter>();

	      for (Integer departmentId : _pendingListMap.keySet()) {
	        String departmentName = _rootDepartmentNames.get(departmentId);
	        List<AggregatePosition> positionList = _pendingListMap.get(departmentId);
	        BaseAdapter adapter = createGroupAdapter(context, departmentId, departmentName, positionList.toArray(), pendingPositionCellFactory);
	        pendingAdapterSet.put(String.valueOf(departmentId), adapter);
	      }

	      // Each section is sorted separately, so pending departments always come after every
	      // ordered department.
	      List<BaseAdapter> pendingAdapters = sortAdapters(pendingAdapterSet);
	      orderAdapters.addAll(pendingAdapters);
	    }

	    MultiListAdapter multiListAdapter = new MultiListAdapter(context, orderAdapters);
	    setAdapter(multiListAdapter);
	    this.setOnItemClickListener(this); // calls onItemClick
	    addOnItemLongClickListener();
	  }

	@Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	    if (_positionList.count() == 0 && (_pendingList != null && _pendingList.count() == 0)) {
	      // no click action
	    }

	  }
	
	
}
