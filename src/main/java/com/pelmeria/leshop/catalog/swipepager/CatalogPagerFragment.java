/*
 * Shows one catalog article as a swipeable detail page. The page reads the article id, article and
 * source from its arguments, inflates the product detail layout and wires the basket, list and
 * related-article buttons. Article data comes from an AggregateArticleDetail that setupView
 * creates for the current id and observes. Each objectUpdated callback either shows a single error
 * dialog or, when shouldUpdate reports complete and changed data, runs updateView, which fills
 * image, pictos, titles, description cells, price, unit price, warning and buttons in turn. Basket
 * clicks add one quantity step or open a position edit dialog, and onQuantityChanged and onAppear
 * redraw the basket label.
 */
package com.pelmeria.leshop.catalog.swipepager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.catalog.ArticleIdHolder;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.ImageSizeManager;
import com.pelmeria.android.common.positionlists.AddToListDialog;
import com.pelmeria.android.common.positionlists.PositionEditDialog;
import com.pelmeria.android.common.positionlists.QuantityEditDialog;
import com.pelmeria.android.common.widgets.ImageResourceView;
import com.pelmeria.android.common.widgets.tabs.TabActivity;
import com.pelmeria.android.model.aggregate.AggregateArticleDetail;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.android.resources.Information;
import com.pelmeria.android.resources.LSArticle;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.action.ArticlesAction;
import com.pelmeria.android.resources.action.InformationAction;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.PromotionPrice;
import com.pelmeria.android.resources.price.RebatePrice;
import com.pelmeria.android.resources.price.StandardPrice;
import com.pelmeria.android.resources.price.WarehousePrice;
import com.pelmeria.android.socialmedia.Email;
import com.pelmeria.android.socialmedia.MessageComposer;
import com.pelmeria.android.util.CommunicationUtil;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.util.Html;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.android.util.StaticToast;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.catalog.PictoInformationPopup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements QuantityChangedListener so the position edit dialog can report edits back,
 * ResourceObserver so the observed article detail aggregate can push updates, and ArticleIdHolder
 * so a holder can ask which article the page shows.
 */
public class CatalogPagerFragment extends Fragment implements QuantityEditDialog.QuantityChangedListener, ResourceObserver, ArticleIdHolder {
	
	private static final boolean LOG_DEBUG = false;
	
	/**
	 * EXTRA_ARTICLE and EXTRA_ARTICLE_ID are used both as argument keys and as extra keys on the
	 * result intent built in navigateToArticle, so a reader of either finds them under the same
	 * names.
	 */
	public static final String EXTRA_ARTICLE = "article";
	public static final String EXTRA_ARTICLE_ID = "articleId";
	public static final String EXTRA_ORIGIN = "origin";
	public static final String SOURCE = "source";
	
	private final int SHOW_LOADER = 10;
	private final int HIDE_LOADER = 11; 
	
	/**
	 * Picto icons are square views of this many dips per side, converted to pixels in
	 * createPictoView.
	 */
	public static final int PICTO_SIZE = 27;
	/**
	 * Menu item ids added in onPrepareOptionsMenu and matched again in onOptionsItemSelected.
	 */
	protected static final int MENU_ADD_TO_LIST = 100;
	protected static final int MENU_SHARE = 103;
	protected View _view;
	private ImageResourceView _imageView;
	private TextView _brandView;
	private TextView _descriptionView;
	private TextView _sellingLineView;
	private TextView _versioningView;
	private TextView _priceView;
	private TextView _unitPriceView;
	private TextView _productIdView;
	private ViewGroup _cellContainer;
	private ViewGroup _pictoContainer;
	private View _unavailableWarningView;
	private View _basketButton;
	private Button _addTobasketButton;
	private TextView _addToBasketText;
	private View _listButton;
	private Button _goesWith;
	/**
	 * _unit and _unitPrice are the two halves of the unit price line; updateArticle sets one and
	 * updatePrice the other, and each then redraws through updateUnitPriceView, so either order
	 * works and a missing half is dropped by concat.
	 */
	private String _unitPrice;
	private String _unit;
	/**
	 * Latches after the first failure in objectUpdated so the error dialog is shown at most once;
	 * no shown code resets it.
	 */
	protected boolean _hasError;
	/**
	 * Replaced rather than reused, both by setupView and by updateAddToBasketButton; only the
	 * instance made in setupView has this fragment as its observer.
	 */
	protected AggregateArticleDetail _articleDetail;
	/**
	 * Memory for shouldUpdate: the hash of the last ArticleDetail seen and the time of the last
	 * redraw.
	 */
	private int _articleDetailHashCode;
	private long _lastUpdated;
	/**
	 * Filled from the arguments in onCreate; _source chooses the basket origin code and _origin
	 * the analytics label prefix.
	 */
	protected int _articleId;
	protected Article _article;
	protected int _origin;
	protected int _source;
	private Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOADER:
				break;
			case HIDE_LOADER:
				break;
			}
		}
	};
	private Context context;

	/**
	 * Sets neither arguments nor context; when the framework recreates the fragment it restores
	 * the saved arguments, and onCreate falls back to the activity for the context.
	 */
	public CatalogPagerFragment(){}
	/**
	 * Article id, article and source go into the arguments bundle so onCreate can read them back.
	 * The context is kept in a field; a fragment that the framework rebuilds with the no-arg
	 * constructor takes its activity instead in onCreate.
	 */
	public CatalogPagerFragment(int articleId,Article article,Context context,int source){
		Bundle args = new Bundle();
		args.putInt(EXTRA_ARTICLE_ID,articleId);
		args.putSerializable(EXTRA_ARTICLE,article);
		// Stored as a boxed 0, so pages built with this constructor always get _origin 0 and
		// onAppear sends the bare article number.
		args.putSerializable(EXTRA_ORIGIN,0);
		args.putSerializable(SOURCE,source);

		setArguments(args);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this._articleId = getArguments().getInt(EXTRA_ARTICLE_ID, 0);
		this._article = (Article) getArguments().getSerializable(EXTRA_ARTICLE);
		this._origin = getArguments().getInt(EXTRA_ORIGIN);
		this._source = getArguments().getInt(SOURCE);
		// A context passed to the constructor takes precedence; otherwise the attached activity
		// supplies the context used for strings, dialogs and inflation below.
		if (context == null) {
			context = getActivity();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final Bundle bundle = getArguments();
		if (bundle != null) {
			// The cast unboxes the stored Integer, so the id key must be present here, unlike
			// getInt in onCreate which defaults to 0.
			this._articleId = (Integer) bundle.get(EXTRA_ARTICLE_ID);
			this._article = (Article) bundle.get(EXTRA_ARTICLE);
			boolean hasNoArticle = this._article == null;
			if (hasNoArticle) {
				this._article = App.getResourceAccess()
						.loadArticleSynchronously(this._articleId);
			}
		}
		// Returned as is when there is no context, so none of the view fields are bound in that
		// case.
		LinearLayout view = new LinearLayout(getContext());;

		if(context!=null)
		{
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = (LinearLayout) mInflater.inflate(R.layout.product_detail_swipe_fragment, null);
			_imageView = (ImageResourceView) view.findViewById(R.id.image);
			_brandView = (TextView) view.findViewById(R.id.brand);
			_descriptionView = (TextView) view.findViewById(R.id.description);
			_versioningView = (TextView) view.findViewById(R.id.versioning);
			_priceView = (TextView) view.findViewById(R.id.price);
			_unitPriceView = (TextView) view.findViewById(R.id.unit_price);
			_sellingLineView = (TextView) view.findViewById(R.id.selling_line);
			_productIdView = (TextView) view.findViewById(R.id.product_id);
			_pictoContainer = (ViewGroup) view.findViewById(R.id.picto_container);
			_cellContainer = (ViewGroup) view.findViewById(R.id.cell_container);
			_unavailableWarningView = view.findViewById(R.id.unavailable_warning);
			_basketButton = view.findViewById(R.id.button_add_to_basket);
			_addTobasketButton = (Button) view.findViewById(R.id.add_to_basket_button);
			_descriptionView.setVisibility(View.VISIBLE);
			// The add-to-basket button is looked up with a null check, while the basket view and
			// list view below are used without one.
			if (_addTobasketButton != null) {

				_addTobasketButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int originCode;
						// Maps the page source to a basket origin code: 1 is search, 2 is
						// promotion, 0 and every other value is product. The _basketButton handler
						// repeats the same mapping.
						switch (_source) {
							case 1:
								originCode = OriginEnum.SEARCH.getOriginCode();
								break;
							case 2:
								originCode = OriginEnum.PROMOTION.getOriginCode();
								break;
							case 0:
							default:
								originCode = OriginEnum.PRODUCT.getOriginCode();
								break;
						}


						Basket basket = App.getBasket();

						Position p = basket.getPosition(_articleId);

						// When the basket already holds at least one quantity step of this
						// article, the click opens the edit dialog for that position with this
						// fragment as quantity listener; otherwise one step is added. Example:
						// step 6 and basket quantity 6 opens the dialog, no position or quantity 0
						// adds 6.
						if (p != null && p.getQuantity() >= _article.getQuantityStep()) {
							ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(context,0);
							AggregatePosition pos = new AggregatePosition((ArticlePosition) p, basket,imageSize);
							new PositionEditDialog(getActivity(),pos,CatalogPagerFragment.this,originCode).show();
						} else {

							ListUtil.addToBasket(_articleId, _article.getQuantityStep(), 1024, originCode, _article.getNumber());
							// After adding, the label and colour are redrawn from the basket and a
							// toast confirms the addition.
							updateAddToBasketButton();
							StaticToast.showToast(context, R.string.added_to_basket);

						}
					}
				});
			}
			// Same add-or-edit behaviour as the add-to-basket button, bound to the surrounding
			// basket view.
			_basketButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Basket basket = App.getBasket();
					Position p = basket.getPosition(_articleId);
					int originCode;
					switch (_source) {
						case 1:
							originCode = OriginEnum.SEARCH.getOriginCode();
							break;
						case 2:
							originCode = OriginEnum.PROMOTION.getOriginCode();
							break;
						case 0:
						default:
							originCode = OriginEnum.PRODUCT.getOriginCode();
							break;
					}
					if (p != null && p.getQuantity() >= _article.getQuantityStep()) {
						ImageSize imageSize = App.getImageSizeManager().getArticleIconSize(context,0);
						AggregatePosition pos = new AggregatePosition((ArticlePosition) p, basket, imageSize);
						new PositionEditDialog(getActivity(), pos, CatalogPagerFragment.this,originCode)
								.show();
					} else {
						ListUtil.addToBasket(_articleId, _article.getQuantityStep(), 1024, originCode, _article.getNumber());
						updateAddToBasketButton();
						StaticToast.showToast(context, R.string.added_to_basket);

					}
				}
			});

			_addToBasketText = (TextView) view.findViewById(R.id.add_to_basket_text);

			_listButton = view.findViewById(R.id.button_add_to_list);
			// Offers the article to a shopping list with one quantity step, built from _article
			// rather than from the loaded detail, so it works before the detail arrives.
			_listButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<Position> positions = new ArrayList<Position>();
					Position articlePosition = App.getResourceAccess().getResourceFactory().createArticlePosition(_articleId, _article.getQuantityStep());
					positions.add(articlePosition);
					new AddToListDialog(getActivity(), positions, 1024).show();
				}
			});

			_goesWith = (Button) view.findViewById(R.id.button_goes_width);
			// Starts disabled; updateRelatedArticlesButton enables it once suggestion ids are
			// found.
			_goesWith.setEnabled(false);
			// Order matters: updateAddToBasketButton needs the views bound above, and setupView
			// then creates the observed aggregate that later drives updateView.
			updateAddToBasketButton();
			setupView();

		}
		return view;
	}
	@Override
	public void onQuantityChanged(int newQuantity) {
		updateAddToBasketButton();
	}
	/**
	 * Rebuilds the observed aggregate, redraws the basket button and sends a screen event. It
	 * needs the views bound by onCreateView and a non-null _article.
	 */
	public void onAppear() {
		if (getActivity() instanceof TabActivity) {
			((TabActivity)getActivity()).hideTabWidget();
		}
		updateAddToBasketButton();
		setupView();
		String label = _article.getNumber();
		// Origins 1, 3 and 4 prefix the article number with Search_, Scanner_ or External_; any
		// other value sends the bare number. Example: origin 3 and number 123 sends Scanner_123.
		switch(_origin)
		{
			case (1): label = "Search_"+label;
				break;

			case (3): label = "Scanner_"+label;
				break;

			case (4): label = "External_"+label;
				break;
		}
		GoogleAnalytics.send(context, GAScreen.PRODUCT,label );
	}
	/**
	 * Colours the basket views and sets their label from the current basket position and stock:
	 * green when the warehouse stock covers the need, yellow otherwise. With a position the
	 * quantity is shown in the text view; without one the button shows the add label and the text
	 * view is hidden.
	 */
	private void updateAddToBasketButton() {
		// A stock quantity equal to Integer.MAX_VALUE counts as unlimited and therefore always in
		// stock.
		final int freeQuantityLimit = Integer.MAX_VALUE;

		Position position = App.getBasket().getPosition(_articleId);
		// A fresh aggregate for the id is built on each call, so stock is only known if that new
		// aggregate already holds it; when it does not, hasStock stays false and the views turn
		// yellow.
		_articleDetail = new AggregateArticleDetail(_articleId);

		boolean isReadyToDisplay = position != null && _article != null;
		if (isReadyToDisplay) {
			int quantity = position.getQuantity();
			if (App.getConfigBool(R.bool.hideQuantityStepFromUI)) {
				int quantityStep = _article.getQuantityStep();
				// With hideQuantityStepFromUI on, the count is shown in steps: basket quantity 12
				// with step 6 shows 2, and a step of 0 or 1 divides by 1.
				quantity = quantity
						/ (quantityStep > 1 ? quantityStep : 1);
			}
			int warehouseQuantity = 0;
			boolean hasStock = _articleDetail != null && _articleDetail.getStock() != null;
			if (hasStock) {
				warehouseQuantity = _articleDetail.getStock().getQuantity(App.getCurrentUser().getWarehouseIndex());
			}
			if (hasStock && position != null) {
				// With a position, stock counts only when it is nonzero and covers the full basket
				// quantity in units, not steps: stock 10 against basket 12 is yellow, stock 12 is
				// green.
				hasStock = warehouseQuantity != 0 && ( warehouseQuantity >= position.getQuantity() || warehouseQuantity == freeQuantityLimit);
			}
			if (hasStock) {
				_basketButton.setBackgroundResource(R.drawable.background_rectangle_green);
			} else {
				_basketButton.setBackgroundResource(R.drawable.background_rectangle_yellow);
			}
			// An add-to-basket analytics event with the shown quantity is sent on every redraw
			// while the article is in the basket, including redraws from onAppear and
			// onQuantityChanged.
			GoogleAnalytics.event(context, _article.getName(),GAEventAction.ADD_TO_BASKET , String.valueOf(_articleId), Long.valueOf(quantity));
			_addTobasketButton.setText("");
			_addToBasketText.setVisibility(View.VISIBLE);
			_addToBasketText.setText(String.valueOf(quantity));
		} else {
			int warehouseQuantity = 0;
			boolean hasStock = _articleDetail != null && _articleDetail.getStock() != null;
			if (hasStock) {
				warehouseQuantity = _articleDetail.getStock().getQuantity(App.getCurrentUser().getWarehouseIndex());
			}
			if (hasStock) {
				// Without a position, any positive stock or the unlimited marker is enough for
				// green.
				hasStock = warehouseQuantity > 0 || warehouseQuantity == freeQuantityLimit;
			}
			if (hasStock) {
				_basketButton.setBackgroundResource(R.drawable.background_rectangle_green);
				_addTobasketButton.setBackgroundResource(R.drawable.background_rectangle_green);
			} else {
				_addTobasketButton.setBackgroundResource(R.drawable.background_rectangle_yellow);
				_basketButton.setBackgroundResource(R.drawable.background_rectangle_yellow);
			}
			_addTobasketButton.setText(getContext().getString(R.string.plus_add_to_basket));
			_addToBasketText.setVisibility(View.GONE);
			_addToBasketText.setText("");
		}
	}

	/**
	 * Used by objectUpdated for the failed-status case.
	 */
	protected void showNetworkErrorView() {
		showErrorView(
				context.getString(R.string.no_network_connection),
				context.getString(R.string.no_network_connection_msg));
	}

	/**
	 * The message is formatted with the aggregate's id; used by objectUpdated when the aggregate
	 * reports an error.
	 */
	protected void showArticleErrorView() {
		showErrorView(
				context.getString(R.string.error),
				context.getString(R.string.article_no_longer_available_f,
						_articleDetail.getId()));
	}

	/**
	 * Single-button alert where the back key acts as the positive button, whose listener is empty.
	 */
	protected void showErrorView(String title, String message) {
		AlertDialogBuilder alert = new AlertDialogBuilder(context);
		alert.setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);
		alert.setTitle(title);
		alert.setMessage(message);

		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.create().show();
	}

	@Override
	public Integer getArticleId() {
		return _articleId;
	}

	@Override
	public void objectUpdated(Object resource, int updateFlags) {
		if (_hasError) {
			return;
		}

		if (_articleDetail.getArticleDetailStatus() == 8) {
			Log.d("IFXShop", "article detail status failure");
			_hasError = true;
			showNetworkErrorView();
		} else if (_articleDetail.hasError()) {
			Log.d("IFXShop", "article detail error");
			_hasError = true;
			showArticleErrorView();
		} else {
			if (shouldUpdate()) {
				updateView();
			}
		}
	}

	/**
	 * Returns null while the aggregate has no article, in which case showAddToListDialog shows
	 * nothing.
	 */
	protected Position createArticlePositionForListDialog() {
		Position pos = null;
		Article article = _articleDetail.getArticle();
		if (article != null) {
			pos = App
					.getResourceAccess()
					.getResourceFactory()
					.createArticlePosition(_articleId,
							article.getQuantityStep());
		}
		return pos;
	}

	protected void showAddToListDialog() {
		ArrayList<Position> positions = new ArrayList<Position>();
		Position item = createArticlePositionForListDialog();
		if (item != null) {
			positions.add(item);
			new AddToListDialog(context, positions,
					1024).show();
		}
	}

	/**
	 * Offers mail or SMS: item index 0 sends mail, 1 sends SMS. Without a loaded ArticleDetail the
	 * no-network toast is shown instead.
	 */
	protected void shareArticle() {
		final Context ctx = context;
		ArticleDetail a = _articleDetail.getArticleDetail();
		if (a != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			String[] items = new String[] {
					context.getString(R.string.with_mail),
					context.getString(R.string.with_sms) };
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: {
						sendAsEmail();
						break;
					}
					case 1: {
						sendAsSMS();
						break;
					}
					}
				}
			});
			builder.create().show();
		} else {
			Toast.makeText(ctx, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
		}
	}

	protected void sendAsEmail() {
		ArticleDetail articleDetail = _articleDetail.getArticleDetail();
		// The composer class is resolved at runtime from a string resource, so the concrete
		// message text comes from that component.
		MessageComposer composer = (MessageComposer) ComponentUtil.getComponentInstance(context, R.string.classMessageComposer);
		Email email = composer.composeArticleRecommendationEmail(context,
				articleDetail);
		CommunicationUtil.sendEmail(context, null, email.getSubject(), email.getBody());
	}

	protected void sendAsSMS() {
		ArticleDetail articleDetail = _articleDetail.getArticleDetail();
		MessageComposer composer = (MessageComposer) ComponentUtil.getComponentInstance(context, R.string.classMessageComposer);
		String sms = composer.composeArticleRecommendationSMS(context,
				articleDetail);
		CommunicationUtil.sendText(context, sms);
	}

	// ---- Setup and update the view ----------------

	protected void setupView() {
		_articleDetail = new AggregateArticleDetail(_articleId);
		_articleDetail.addObserver(this);
		showLoader();
		if (shouldUpdate()) {
			updateView();
		}
	}

	protected void showLoader() {
	}

	/**
	 * True only for complete data that is new: the app synced at or after the last redraw, or the
	 * ArticleDetail hash differs from the last one seen. A true result stamps _lastUpdated with
	 * the current time, so an immediate second call returns false unless a sync or a changed
	 * detail came in between. With _lastUpdated at 0, the first ready call redraws for any
	 * non-negative sync time.
	 */
	protected boolean shouldUpdate() {
		boolean readyToDisplay = isReadyToDisplay();
		if (!readyToDisplay) {
			return false;
		}
		boolean shouldUpdate = App.getLastSyncTime() >= _lastUpdated;
		if (_articleDetail.getArticleDetail() != null) {
			int hashCode = _articleDetail.getArticleDetail().hashCode();
			if (hashCode != _articleDetailHashCode) {
				shouldUpdate = true;
				_articleDetailHashCode = hashCode;
			}
		}
		if (shouldUpdate) {
			_lastUpdated = System.currentTimeMillis();
		}
		return shouldUpdate;
	}

	/**
	 * Requires article, price and stock, and also the ArticleDetail unless
	 * canDisplayBeforeArticleDetailIsLoaded allows otherwise. Later update code relies on this:
	 * getRelatedArticleIds reads the ArticleDetail without a null check.
	 */
	protected boolean isReadyToDisplay() {
		return _articleDetail.getArticle() != null
				&& (canDisplayBeforeArticleDetailIsLoaded() || _articleDetail.getArticleDetail() != null)
				&& _articleDetail.getPrice() != null
				&& _articleDetail.getStock() != null;
	}

	/**
	 * Hook for subclasses; here the ArticleDetail must be loaded before the page is drawn.
	 */
	protected boolean canDisplayBeforeArticleDetailIsLoaded() {
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Items are added on each prepare call, the share item only when the canRecommendArticle
		// config is set.
		menu.add(Menu.NONE, MENU_ADD_TO_LIST, Menu.NONE, R.string.with_list)
				.setIcon(R.drawable.ic_menu_add_to_list);
		if (App.getConfigBool(R.bool.canRecommendArticle)) {
			menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.share).setIcon(
					android.R.drawable.ic_menu_share);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADD_TO_LIST:
			showAddToListDialog();
			break;
		case MENU_SHARE:
			shareArticle();
			break;
		}
		return false;
	}

	/**
	 * updateArticleDetail fills image, pictos, titles and cells; updateArticle and updatePrice
	 * each fill one half of the unit price line; the remaining steps read only the aggregate's
	 * detail and stock.
	 */
	protected void updateView() {
		updateArticleDetail();
		updateArticle();
		updatePrice();
		updateRelatedArticlesButton();
		updateWarning();
		updateButtons();
	}

	// ---- Update functions ----------------------

	private void updateArticleDetail() {
		ImageSizeManager imageSizeManager = App.getImageSizeManager();
		ArticleDetail articleDetail = _articleDetail.getArticleDetail();
		if (articleDetail != null) {
			int[] imageIds = articleDetail.getImageIds();
			int numberOfImages = imageIds != null ? imageIds.length : 0;
			if (numberOfImages > 0) {
				// Only the first image is shown.
				int imageId = articleDetail.getImageIds()[0];
				ImageSize imageSize = imageSizeManager.getArticleImageSize(context);
				_imageView.loadImage(imageId, imageSize);

			}
			CellGroup pictoGroup = articleDetail.getCellGroup("pictos");
			if (pictoGroup != null) {
				_pictoContainer.removeAllViews();
				// Only cells visible for the user's warehouse become pictos; each KeyValueCell
				// gives one icon, clickable only when its action is an InformationAction.
				for (Cell cell : pictoGroup.getVisibleCells(App.getCurrentUser().getWarehouseId())) {
					if (cell instanceof KeyValueCell) {
						KeyValueCell picto = (KeyValueCell) cell;
						final int iconId = picto.getIconId();
						final View pictoView = createPictoView(context, iconId);
						_pictoContainer.addView(pictoView);
						Action action = picto.getAction();
						if (action instanceof InformationAction) {
							final int informationId = ((InformationAction) action).getInformationId();
							pictoView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									onPictoClicked(v, informationId, iconId);
								}
							});
						}
					}
				}
			}


			// Title values are looked up by key; a missing key yields null, and setTextOrHide then
			// hides that line.
			HashMap<String, String> titleValues = buildKeyValueMap(articleDetail.getCellGroup("title"));
			String brand = titleValues.get("brand");
			String brandLine = titleValues.get("brandLine");
			String shortDescription = titleValues.get("description");
			String sellingLine = titleValues.get("sellingLine");
			String versioning = titleValues.get("versioning");
			if (sellingLine != null) {
				// The selling line is wrapped in double quotes, so Fresh becomes "Fresh".
				sellingLine = "\"" + sellingLine + "\"";
			}
			// Brand and brand line are joined with a space; if only one exists it is shown alone,
			// and if neither exists the brand view is hidden.
			setTextOrHide(_brandView, concat(brand, " ", brandLine));
			setTextOrHide(_descriptionView, shortDescription);
			setTextOrHide(_versioningView, versioning);
			setTextOrHide(_sellingLineView, sellingLine);

			LayoutInflater inflater = LayoutInflater.from(context);

			_cellContainer.removeAllViews();
			CellGroup descriptionGroup = articleDetail.getCellGroup("description");
			Cell[] descriptionCells = descriptionGroup != null ? descriptionGroup.getCells() : new Cell[0];
			for (Cell cell : descriptionCells) {
				if (cell instanceof KeyValueCell) {
					KeyValueCell keyValueCell = (KeyValueCell) cell;
					String title = keyValueCell.getKey();
					String text = keyValueCell.getValueAsString();
					// Description cells with null or empty text are skipped, so no empty rows
					// appear.
					if (text != null && text.length() > 0) {
						View view = inflater.inflate(R.layout.article_detail_cell, null);
						((TextView) view.findViewById(R.id.title))
								.setText(title);
						((TextView) view.findViewById(R.id.text)).setText(text);
						_cellContainer.addView(view);
					}
				}
			}
		}
	}

	/**
	 * Shows the price for the user's warehouse times the quantity step, with a struck-through old
	 * price for rebates, then builds the unit price text from the unitPrice cell.
	 */
	private void updatePrice() {

		boolean hasArticleDetail = _articleDetail.getPrice() != null;

		if (hasArticleDetail) {
			Price priceWithVat = _articleDetail.getPrice();

			AbstractPrice warehousePrice = priceWithVat.getPrice(App.getCurrentUser().getWarehouseIndex());
			int quantityStep = _article.getQuantityStep();
			// A step of 0 counts as 1 so the price is not multiplied away.
			quantityStep = quantityStep == 0 ? 1 : quantityStep;
			int priceType = warehousePrice.getType();
			long price = 0;

			boolean displayPromotion = false;
			String oldPrice = null;
			// price types: 0 standard, 1 promotion, 2 rebate, 3 scale
			switch (priceType) {
			case 0:
				price = ((StandardPrice) warehousePrice).getValue();
				break;
			case 1:
				price = ((PromotionPrice) warehousePrice).getValue();
				displayPromotion = false;
				break;
			case 2:
				RebatePrice rebatePrice = (RebatePrice) warehousePrice;
				price = rebatePrice.getValue();
				// The old price is scaled by the step like the current one: old value 250 with
				// step 4 is formatted as 1000.
				oldPrice = PriceUtil.getFormattedPrice(rebatePrice.getVat(),
						rebatePrice.getOldValue()*quantityStep);
				displayPromotion = true;
				break;
			case 3:
				displayPromotion = false;
				Log.e("IFXShop", "scale price not implemented");
				break;
			default:
				displayPromotion = false;
				Log.e("IFXShop", "unsupported price: " + priceWithVat);
				break;
			}

			// Scale and unknown types leave price at 0. Example: value 199 with step 6 formats
			// 1194.
			String formattedPrice = PriceUtil.getFormattedPrice(priceWithVat.getVat(), price*quantityStep);

			String text;
			// Only the rebate case sets displayPromotion, so only rebates show the old price.
			if (displayPromotion) {
				text = "<span>Fr.  <strike>" + oldPrice + "</strike>"
						+ "<font color='#dd0000'><b> " + formattedPrice + "</b></font></span>";
			} else {
				text = "<span>Fr. <b> " + formattedPrice + "</b></span>";
			}
			_priceView.setText(Html.fromHtml(text));


			ArticleDetail articleDetail = _articleDetail
					.getArticleDetail();
			if (articleDetail != null) {
				CellGroup group = articleDetail.getCellGroup("unitPrice");
				if (group != null) {
					// Only the first cell of the group is read, and the placeholder
					// @@@ARTICLE_UNIT_PRICE@ in its text is replaced by the formatted per-unit
					// price.
					Cell cell = group.getCells()[0];
					if (cell instanceof KeyValueCell) {
						KeyValueCell keyValueCell = (KeyValueCell) cell;
						String unitPrice = keyValueCell.getValueAsString();
						long pricePerUnit = getPricePerUnit(_articleDetail.getPrice());
						unitPrice = unitPrice.replace("@@@ARTICLE_UNIT_PRICE@",
								"Fr.  " + PriceUtil.getFormattedPrice(priceWithVat.getVat(),pricePerUnit));
						_unitPrice = unitPrice;
						updateUnitPriceView();
					}
				}
			}
		}
	}

	/**
	 * Sets the product number and the unit half of the unit price line: step 6 with unit kg gives
	 * 6x kg, step 1 gives just kg. The aggregate's article must be an LSArticle for the cast.
	 */
	private void updateArticle() {
		if (_articleDetail.getArticle() != null) {
			LSArticle article = (LSArticle) _articleDetail.getArticle();
			_productIdView.setText(context.getString(R.string.product_id) + ": " + article.getNumber());
			String unit = article.getUnit();
			int quantityStep = article.getQuantityStep();
			_unit = quantityStep > 1 ? quantityStep + "x " + unit : unit;
			updateUnitPriceView();
		}
	}

	/**
	 * Buttons are only disabled here, when stock is marked unavailable; this method never enables
	 * them.
	 */
	private void updateButtons() {
		Stock stock = _articleDetail.getStock();
		if (stock != null && stock.isUnavailable()) {
			_basketButton.setEnabled(false);
			_listButton.setEnabled(false);
		}
	}

	/**
	 * Shows the warning for unavailable stock; this method never hides it.
	 */
	private void updateWarning() {
		Stock stock = _articleDetail.getStock();
		if (stock != null && stock.isUnavailable()) {
			_unavailableWarningView.setVisibility(View.VISIBLE);
		}
	}

	private void updateUnitPriceView() {
		// Example: _unit 6x kg and _unitPrice X give "6x kg | X"; with only one half set, that
		// half is shown alone.
		String text = concat(_unit, " | ", _unitPrice);
		_unitPriceView.setText(text);
	}

	/**
	 * Hides the button when there are no suggestion ids. With one id, a click loads that article
	 * and returns it; with several, it returns the id list for the department view.
	 */
	private void updateRelatedArticlesButton() {
		final int[] relatedArticleIds = getRelatedArticleIds();
		if (relatedArticleIds == null || relatedArticleIds.length == 0) {
			_goesWith.setVisibility(View.GONE);
		} else {
			if (_goesWith != null) {
				_goesWith.setVisibility(View.VISIBLE);
				_goesWith.setEnabled(true);
				_goesWith.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The article is loaded synchronously during the click; if it cannot be
						// loaded, the click does nothing.
						if (relatedArticleIds.length == 1) {
							int articleId = relatedArticleIds[0];
							Article article = App.getResourceAccess()
									.loadArticleSynchronously(articleId);
							if (article != null) {
								navigateToArticle(articleId, article);
							}
						} else {
							navigateToGoesWith(relatedArticleIds);
						}
					}
				});
			}
		}
	}

	// ---- Helper methods -------------------

	private void onPictoClicked(View v, int informationId, int iconId) {
		Information information = App.getResourceAccess()
				.loadInformationSynchronously(informationId);
		if (information != null) {
			PictoInformationPopup window = new PictoInformationPopup(context, information,
					iconId);
			window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.showAsDropDown(v);
		}
	}

	/**
	 * Joins two strings with the separator only when both exist; otherwise it returns whichever is
	 * non-null, or null for two nulls. Example: ("A", " ", null) gives "A".
	 */
	private String concat(String one, String separator, String two) {
		String result = one;
		if (one != null && two != null) {
			result = one + separator + two;
		} else if (one == null) {
			result = two != null ? two : result;
		}
		return result;
	}

	/**
	 * Builds a square icon view of PICTO_SIZE dips with 5 dip margins on each side.
	 */
	private View createPictoView(Context context, int iconId) {
		final int size = DisplayUtil.dipToPixel(context, PICTO_SIZE);
		ImageSize imageSize = new ImageSize(size, size);
		ImageResourceView view = new ImageResourceView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtil.dipToPixel(context, 5);
		view.setLayoutParams(layoutParams);
		view.loadIcon(iconId, imageSize);
		return view;
	}

	/**
	 * Maps keys to value text for the KeyValueCells of a group. A later cell with the same key
	 * overwrites an earlier one, and a null group gives an empty map.
	 */
	private HashMap<String, String> buildKeyValueMap(CellGroup cellGroup) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (cellGroup != null) {
			for (Cell cell : cellGroup.getCells()) {
				if (cell instanceof KeyValueCell) {
					KeyValueCell keyValueCell = (KeyValueCell) cell;
					map.put(keyValueCell.getKey(),
							keyValueCell.getValueAsString());
				}
			}
		}
		return map;
	}

	/**
	 * Reads ids only from the first suggestion cell, and only when its action is an
	 * ArticlesAction; otherwise it returns null. Needs a loaded ArticleDetail.
	 */
	private int[] getRelatedArticleIds() {
		int[] articleIds = null;
		CellGroup suggestions = _articleDetail.getArticleDetail().getCellGroup(
				"suggestions");
		if (suggestions != null) {
			Cell[] cells = suggestions.getCells();
			if (cells != null && cells.length > 0) {
				Cell cell = cells[0];
				Action action = cell.getAction();
				if (action != null && action instanceof ArticlesAction) {
					articleIds = ((ArticlesAction) action).getArticleIds();
				}
			}
		}
		return articleIds;
	}

	/**
	 * Rather than starting the target itself, it sets the intent as the host activity's result and
	 * finishes that activity.
	 */
	public void navigateToArticle(int articleId, Article article) {
		Intent intent = new ComponentIntent(context,
				R.string.classArticleDetailViewController);
		intent.putExtra(EXTRA_ARTICLE, article);
		intent.putExtra(EXTRA_ARTICLE_ID, articleId);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Same result-and-finish pattern, passing the ids and a goes-with title under the keys
	 * articleIds and title.
	 */
	private void navigateToGoesWith(int[] articleIds) {
		Intent intent = new ComponentIntent(context,
				R.string.classDepartmentViewController);
		intent.putExtra("articleIds", articleIds);
		intent.putExtra("title", context.getString(R.string.goes_with));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Null hides the view; an empty string still shows it.
	 */
	private void setTextOrHide(TextView textView, String text) {
		if (text != null) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the per-unit price for the user's warehouse only when the top-level price is a
	 * WarehousePrice; otherwise it returns 0, which then formats as a zero unit price.
	 */
	private long getPricePerUnit(Price price) {
		AbstractPrice warehousePrice = price.getPrice();
		long pricePerUnit = 0;
		if (warehousePrice instanceof WarehousePrice) {
			pricePerUnit = ((WarehousePrice) warehousePrice).getPricePerUnit(App.getCurrentUser().getWarehouseIndex());
		}
		return pricePerUnit;
	}
}
