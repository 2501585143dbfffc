/*
 * Shows a position list as a ListView, rebuilding its adapter whenever the list, the edit mode or
 * a cell's data changes. update() wraps each rebuild so the scroll offset survives it.
 * updateAdapter() either installs a single message row for an empty list or turns the filtered
 * article positions into aggregate positions, preloading articles, prices and stocks in bulk, and
 * shows them through a catalog cell adapter. The _positions array built there backs the selection
 * methods. Taps toggle selection in edit mode or open the article otherwise, and long taps on
 * mutable positions offer delete or quantity editing.
 */
package com.pelmeria.android.common.positionlists;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.tableviewcells.CatalogCellAdapter;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.contextmenu.ContextMenu;
import com.pelmeria.android.common.contextmenu.MenuItem;
import com.pelmeria.android.common.tableviewcells.CellChangedListener;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

/**
 * Represents a list view with interfaces based on orders & baskets.
 */
public class PositionListView extends ListView implements AdapterView.OnItemClickListener, CellChangedListener {
	private static final boolean LOG_DEBUG = false;

	/**
	 * Milliseconds between taps that count as a double click: taps at 1000 and 1250 give 250 <
	 * 300, so the second calls onItemDoubleClick.
	 */
	private static final long DOUBLE_CLICK_TIME_DELTA = 300;

	/**
	 * Time of the last handled tap; onItemClick writes it only at its end, after the single-click
	 * branch has run.
	 */
	private long lastClickTime;

	protected PositionList _positionList;
	protected boolean _editMode;
	protected OnSelectionChangedListener _selectionChangedListener;
	protected CellChangedListener _cellChangedListener;
	protected ListEmptiedListener _listEmptiedListener;
	protected String _emptyListMessage;
	protected Context _context;
	protected CellViewFactory _cellViewFactory;
	/**
	 * Aggregate positions shown by the plain adapter, in the same order as its rows; set to an
	 * empty array for an empty list so the selection methods iterate nothing.
	 */
	protected AggregatePosition[] _positions;
	/** Saves the state of scrolling between view changes */
	private int _listPosition = -1; 
	/**
	 * Pixel offset of the first visible row's top, paired with _listPosition, whose -1 means no
	 * position has been remembered yet.
	 */
	private int _listTop; 
	/**
	 * Guards update() against re-entry, since a rebuild can call listeners that may call update()
	 * again; a nested call is then a no-op.
	 */
	protected boolean _isUpdating;
	protected NavigationController _navController;

	public PositionListView(Context context) {
		super(context);
		_context = context;
        lastClickTime = 0;
	}

	public PositionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
        lastClickTime = 0;
	}

	public void setNavigationController(NavigationController controller) {
		_navController = controller;
	}

	/**
	 * Rebuilds at once, so a cell view factory set afterwards only takes effect on the next
	 * update.
	 */
	public void setPositionList(PositionList positionList) {
		_positionList = positionList;
		update();
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		_selectionChangedListener = listener;
	}

	public void setOnCellChangedListener(CellChangedListener listener) {
		_cellChangedListener = listener;
	}

	public void setOnListEmptyListener(ListEmptiedListener listener) {
		_listEmptiedListener = listener;
	}

	/**
	 * Method that sets the cell view factory to be used for this list. This method should be called before setting
	 * positions etc.
	 * 
	 * @param factory
	 *            The cell view factory
	 */
	public void setCellViewFactory(CellViewFactory factory) {
		_cellViewFactory = factory;
	}

	protected void updateAdapter() {
		Context context = getContext();

		// The empty case replaces the adapter with one centered text row holding the empty
		// message, or "" when none is set.
		if (_positionList.count() == 0) {
			String[] messageStrings = new String[1];
			messageStrings[0] = (_emptyListMessage != null ? _emptyListMessage : "");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_item_centered_text, R.id.text,
					messageStrings);
			setAdapter(adapter);
			// Disabling the view keeps the message row from being treated as a selectable
			// position.
			setEnabled(false);

			if (_listEmptiedListener != null) {
				_listEmptiedListener.onListEmpty();
			}

			// Keeps the selection methods valid after the list has been emptied.
			_positions = new AggregatePosition[0];
		} else {
			ArrayList<ArticlePosition> positions = new ArrayList<ArticlePosition>();
			ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(_context, 0);

			// add all positions that passed the filter
			for (Position position : _positionList.getFilteredPositions()) {
				// Only article positions become rows; other types are logged and left out.
				if (position instanceof ArticlePosition) {
					positions.add((ArticlePosition) position);
				} else {
					// only article positions are supported
					Log.e("IFXShop", "PositionListView: unsupported position type: " + position);
				}
			}

			// Positions whose article could not be preloaded are dropped here, so _positions can
			// be shorter than the filtered list.
			ArrayList<AggregatePosition> adapterPositions = createAggregatePositions(positions, _positionList, imageSize);
			_positions = adapterPositions.toArray(new AggregatePosition[adapterPositions.size()]);

			CellViewFactory factory = _cellViewFactory;
			// With no factory set, one is created from the configured component class, typed as
			// TYPE_LIST and cached so later rebuilds reuse it.
			if (factory == null) {
				factory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(_context,
						R.string.classArticleCellFactory);
				factory.setType(ListType.TYPE_LIST);
				_cellViewFactory = factory;
			}
			// Routes cell changes back to onCellChanged, which decides whether to rebuild or just
			// refresh.
			factory.setOnCellChangedListener(this);
			factory.setMode(_editMode ? 1 : 0);

			// Rows map one to one onto _positions, so adapter index i is _positions[i].
			CatalogCellAdapter adapter = new CatalogCellAdapter(context, _positions, factory);
			setAdapter(adapter);
			setEnabled(true);
		}

		// Re-registered on every rebuild; the long-click listener also depends on the current edit
		// mode and list size.
		setOnItemClickListener(this); // register this view as item click listener
		addOnItemLongClickListener();
	}

	public void update() {
		// Scroll state is captured before the adapter is replaced and applied after, because
		// setting a new adapter resets the scroll.
		if (!_isUpdating) {
			_isUpdating = true;
			rememberScrollPosition();
			updateAdapter();
			restoreScrollPosition();
			_isUpdating = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long clickTime = System.currentTimeMillis();
		if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
			onItemDoubleClick(parent, view, position, id);
		} else {
			// An empty list shows only the message row, which has no position behind it.
			if (_positionList.count() == 0) {
				return;
			}

			Object item = getAdapter().getItem(position);
			if (item instanceof AggregatePosition) {
				AggregatePosition aggregatePos = (AggregatePosition) item;
				Stock stock = aggregatePos.getStock();
				// check availability
				if (stock != null && (stock.getQuantity() == -2 && App.getConfigBool(R.bool.hideUnavailableProducts)
						|| stock.isLocked())) {
					// Since && binds tighter than ||, the dialog appears when the stock is locked,
					// or when its quantity is -2 and hideUnavailableProducts is configured.
					AlertDialog.Builder builder = new AlertDialog.Builder(_context);
					builder.setTitle(R.string.unavailable_article_dialog_title);
					builder.setMessage(R.string.unavailable_article_dialog_text);
					builder.setPositiveButton(R.string.ok, null);
					builder.create().show();
					return;
				}
				// check if article exists, might have been removed
				else if (!aggregatePos.articleExists()) {
					Toast.makeText(_context, R.string.article_no_longer_available, Toast.LENGTH_SHORT).show();
					return;
				} else if (_editMode) {
					// In edit mode a tap flips the selection, and updateObserver lets the bound
					// cell redraw its state.
					aggregatePos.setSelected(!aggregatePos.isSelected());
					aggregatePos.updateObserver(aggregatePos);
					// and then tell the list that a change has occurred
					if (_selectionChangedListener != null) {
						_selectionChangedListener.onSelectionChanged();
					}
				} else {
					if (aggregatePos.getArticle() != null) {
						// don't select item, directly go to detail view
						int articleId = aggregatePos.getId();
						Article article = aggregatePos.getArticle();
						// Requires setNavigationController to have been called, as the current
						// view controller is read from it.
						App.getCatalogNavigator().navigateToArticle(_navController.getCurrentViewController(),
								2, articleId, article);
					}
				}
			}
		}
		lastClickTime = clickTime;
	}

	/**
	 * Only logs; overriding it gives double taps their own behaviour.
	 */
	public void onItemDoubleClick(AdapterView<?> parent, View view, int position, long id){
		Log.d("","Double click");
	}
	public void setEditMode(boolean editMode) {
		// Rebuilding switches the factory mode and drops the long-click listener while editing.
		_editMode = editMode;
		update();
	}

	public ArrayList<Position> getSelectedPositions() {
		ArrayList<Position> array = new ArrayList<Position>();
		// Returns the underlying positions, not the aggregates, in display order.
		for (int i = 0; i < _positions.length; i++) {
			if (_positions[i].isSelected()) {
				array.add(_positions[i].getPosition());
			}
		}
		return array;
	}

	public boolean arePositionsSelected() {
		boolean selected = false;
		for (int i = 0; i < _positions.length; i++) {
			if (_positions[i].isSelected()) {
				selected = true;
				break;
			}
		}
		return selected;
	}

	public void setAllSelected(boolean isSelected) {
		for (AggregatePosition pos : _positions) {
			pos.setSelected(isSelected);
			pos.updateObserver(pos);
		}
	}

	public void setSelection(int position, boolean isSelected) {
		// Indexes outside _positions are ignored.
		if (position >= 0 && position < _positions.length) {
			AggregatePosition pos = _positions[position];
			pos.setSelected(isSelected);
			pos.updateObserver(pos);
		}
	}

	public void setEmptyListMessage(String emptyListMessage) {
		_emptyListMessage = emptyListMessage;
	}

	protected void addOnItemLongClickListener() {
		// long clicks are only handled for editable, non-empty lists outside of edit mode
		if (!_positionList.isReadOnly() && _positionList.count() > 0 && !_editMode) {
			// Installed only for lists that are not read-only, not empty and not in edit mode, so
			// the non-empty path of updateAdapter has already set _cellViewFactory.
			setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					final Context context = PositionListView.this.getContext();
					if (getAdapter().getItem(position) instanceof AggregatePosition) {
						final AggregatePosition pos = (AggregatePosition) getAdapter().getItem(position);
						// Immutable positions still consume the long click but show no menu.
						if (pos.isMutable()) {
							ContextMenu menu = new ContextMenu(context);
							menu.setHeaderTitle(pos.getArticle() != null ? pos.getArticle().getName() : "");
							MenuItem deleteItem = menu.add(R.string.delete);
							deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public void onMenuItemClicked(MenuItem item) {
									// Deleting sets the quantity to 0 and saves at once with the
									// product origin code; update() then rebuilds the adapter,
									// which can switch to the empty message.
									pos.updateQuantity(context, 0, true, OriginEnum.PRODUCT.getOriginCode());
									update();
									// Call the listener, make sure it is not null
									if (_selectionChangedListener != null) {
										_selectionChangedListener.onSelectionChanged();
									}
								}
							});
							// the quantity can only be changed in lists of type TYPE_LIST when configured
							if (_cellViewFactory.getType() == ListType.TYPE_LIST
									&& App.getConfigBool(R.bool.hasQuantityInLists)) {
								// Quantity editing is offered only when the factory type is
								// TYPE_LIST and hasQuantityInLists is configured.
								MenuItem quantityItem = menu.add(R.string.change_quantity);
								quantityItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
									@Override
									public void onMenuItemClicked(MenuItem item) {
										// The three-argument dialog constructor saves immediately;
										// its callback refreshes the cell and then runs the normal
										// cell-change handling.
										new PositionEditDialog(_context, pos, new QuantityEditDialog.QuantityChangedListener() {
											@Override
											public void onQuantityChanged(int quantity) {
												pos.updateObserver(pos);
												onCellChanged();
											}
										}).show();
									}
								});
							}
							menu.createDialog().show();
						}
						return true;
					}
					return false;
				}
			});
		} else {
			// Clearing keeps an earlier listener from acting on a list that is now read-only,
			// empty or in edit mode.
			setOnItemLongClickListener(null); // clear listener (no need to update the adapter)
		}

	}

	@Override
	public void onCellChanged() {
		// a new adapter is created when the number of positions differs from the adapter's count
		if (_positionList.count() != getAdapter().getCount()) {
			// A count mismatch, such as 3 positions against 4 rows after a delete, means rows were
			// added or removed and the adapter must be rebuilt; otherwise a redraw suffices.
			int selectionPos = getFirstVisiblePosition();
			update();

			// This is ListView's single-argument setSelection, which scrolls back to the first row
			// visible before the rebuild.
			setSelection(selectionPos);
		} else {
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}

		// Forwarded after this view has refreshed, so the outer listener sees the updated rows.
		if (_cellChangedListener != null) {
			_cellChangedListener.onCellChanged();
		}
	}

	protected void restoreScrollPosition() {
		/* Restore the state of scrolling back to its original condition */
		if (_listPosition != -1 && _listPosition < getCount()) {
			// The saved index is checked against the new row count because the rebuild may have
			// removed rows; first visible row 5 at top -30 is restored only if the list still has
			// more than 5 rows.
			setSelectionFromTop(_listPosition, _listTop);
		}
	}

	protected void rememberScrollPosition() {

		/*
		 * Remember the position of the list by remembering the first visible list entry and its positional offset from
		 * the top of the list.
		 */
		int index = getFirstVisiblePosition();
		int top = 0;

		// Get the view of top list entry, then get its top position
		View v = getChildAt(0);
		// With no child views yet, the offset stays 0.
		if (v != null) {
			top = v.getTop();
		}

		// Save old scrolling state
		_listPosition = index;
		_listTop = top;
	}

	protected ArrayList<AggregatePosition> createAggregatePositions(ArrayList<ArticlePosition> positions,
			PositionList positionList, ImageSize imageSize) {
		ArrayList<AggregatePosition> adapterPositions = new ArrayList<AggregatePosition>();
		int num = positions.size();
		// Each loaded array is indexed with the same i as articleIDs, so results are read as
		// parallel to the position order.
		int[] articleIDs = new int[num];

		for (int i = 0; i < num; i++) {
			articleIDs[i] = positions.get(i).getArticleId();
		}

		// Each flag decides whether that resource is loaded up front in one synchronous call;
		// unloaded resources stay unset on the aggregate.
		boolean preloadArticles = App.getConfigBool(R.bool.preloadArticles);
		boolean preloadStocks = App.getConfigBool(R.bool.preloadStocks);
		boolean preloadPrices = App.getConfigBool(R.bool.preloadPrices);

		ResourceAccess resourceAccess = App.getResourceAccess();
		// With no positions the loads are skipped and an empty list is returned.
		if (num > 0) {

			// timing of the synchronous loads
			long start = System.currentTimeMillis();
			Article[] articles = null;
			Price[] prices = null;
			Stock[] stocks = null;
			if (preloadArticles) {
				articles = resourceAccess.loadArticlesSynchronously(articleIDs);
			}
			if (preloadPrices) {
				prices = resourceAccess.loadPricesSynchronously(articleIDs);
			}
			if (preloadStocks) {
				stocks = resourceAccess.loadStocksSynchronously(articleIDs);
			}
			long delta = (System.currentTimeMillis() - start);

			// positions whose article could not be preloaded are skipped
			for (int i = 0; i < num; i++) {
				ArticlePosition pos = positions.get(i);
				// When articles are preloaded, a missing one drops its position: IDs [11, 42] with
				// articles [a, null] yield a single aggregate.
				if ((preloadArticles && articles[i] == null)) {
					continue;
				}

				AggregatePosition adapterPosition = new AggregatePosition(pos, positionList, imageSize);
				// The false argument is passed through on each setter so that preloaded values are
				// applied without further handling by the aggregate.
				if (articles != null && articles[i] != null) {
					adapterPosition.setArticle(articles[i], false);
				}
				if (prices != null && prices[i] != null) {
					adapterPosition.setPrice(prices[i], false);
				}

				if (stocks != null && stocks[i] != null) {
					adapterPosition.setStock(stocks[i], false);
				}

				adapterPositions.add(adapterPosition);
			}
		}
		return adapterPositions;
	}

	/**
	 * Listener for selection changes, i.e. for situations where the number of (listed) positions remain equal, but the
	 * user selects or deselects positions.
	 * 
	 */
	public interface OnSelectionChangedListener {
		/**
		 * Callback method when the selection changed.
		 */
		public void onSelectionChanged();
	}
}
