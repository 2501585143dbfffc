/*
 * Shows a list of datasheet documents and offers a confirmed "delete all" for them. When the
 * intent carries a DocumentInfo array, only those documents are shown (article-detail mode) and
 * there is no delete-all menu entry. Otherwise every document info is loaded from ResourceAccess,
 * unavailable ones are dropped, each is stamped with its last-modified time and the list is sorted
 * newest first. updateView rebuilds the list each time the view appears, after a DocumentItem
 * reports a deletion and after delete-all is confirmed. getView must run before updateView,
 * because it creates the list controller.
 */
package com.pelmeria.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.ArticleIdHolder;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.StaticListController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.pages.DocumentItem;
import com.pelmeria.android.ifxcore.IFXResourceState;
import com.pelmeria.android.resources.DocumentInfo;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DocumentViewController extends ViewController implements DocumentItem.OnDocumentDeletedListener, ArticleIdHolder {
	private static final boolean LOG_DEBUG = false;
	
	public static final String EXTRA_ARTICLE_ID = "articleId";
	public static final String EXTRA_DOCUMENT_INFOS = "documentInfos";
	
	protected static final int MENU_DELETE = 100;
	
	private StaticListController _listController;
	private StaticListView _listView;
	/**
	 * Set to true when the intent carries a document array and never cleared in this class. It
	 * hides the delete-all entry and is passed to every DocumentItem.
	 */
	private boolean _isArticleDetail;
	/**
	 * Recomputed by each updateView; onPrepareOptionsMenu uses it to disable delete-all while only
	 * the placeholder row is listed.
	 */
	private boolean _hasNoDocuments;
	private Integer _articleId;
	
	@Override
	public View getView() {
		Context context = getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.scrollable_list_view, null);
		_listView = (StaticListView)view.findViewById(R.id.list);
		_listController = new StaticListController(context, getNavigationController(), _listView);
		return view;
	}
	
	@Override
	public String getTitle() {
		return getContext().getString(R.string.datasheets);
	}
	
	@Override
	public void onCreate() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the key is absent the result is null, so getArticleId returns null.
			_articleId = (Integer)extras.getSerializable(EXTRA_ARTICLE_ID);
		}
	}
	
	@Override
	public void onAppear() {
		updateView();
	}
	
	@Override
	public void onDisappear() {
		if (_listController != null) {
			_listController.onDisappear();
		}
	}
	
	@Override
	public Integer getArticleId() {
		return _articleId;
	}
	
	@SuppressWarnings("unchecked")
	protected void updateView() {
		Context context = getContext();
		NavigationController nc = getNavigationController();
		
		List<DocumentInfo> documentInfos = null;
		// The presence of this extra alone selects the mode: a given array is shown as is,
		// unsorted and without availability checks.
		DocumentInfo[] docInfos = (DocumentInfo[])getIntent().getSerializableExtra(EXTRA_DOCUMENT_INFOS);
		if (docInfos != null) {
			documentInfos = Arrays.asList(docInfos);
			_isArticleDetail = true;
		}
		else {
			ResourceAccess resourceAccess = App.getResourceAccess();
			documentInfos = resourceAccess.loadAllDocumentInfosSynchronously();
			// An explicit Iterator is needed so unavailable entries can be removed during the
			// loop; removing through a for-each would throw ConcurrentModificationException.
			for (Iterator<DocumentInfo> it = documentInfos.iterator(); it.hasNext();) {
				DocumentInfo di = it.next();
				IFXResourceState rs = resourceAccess.loadDocumentStateSynchronously(di.getId());
				// availability 1: document is not available, drop it from the list
				if (rs.getAvailability() == 1) {
					it.remove();
				}
				else {
					// This timestamp is what TimestampComparator sorts on.
					di.setTimestamp(rs.getLastModified());
				}
			}
			Collections.sort(documentInfos, new TimestampComparator());
		}
		
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		for (DocumentInfo di: documentInfos) {
			int[] articleIds = di.getArticleIds();
			// A document with no article ids still gets one row, via a one-element placeholder
			// array.
			if (articleIds == null || articleIds.length == 0) {
				articleIds = new int[] {0};
			}
			// One row per article id, passing the index. For example, ids {5, 9} give two
			// DocumentItems with indexes 0 and 1.
			for (int i = 0; i < articleIds.length; i++) {
				DocumentItem item = new DocumentItem(context, nc, di, i, _isArticleDetail, this);
				items.add(item);
			}
		}
		
		// The flag is taken before the placeholder row is added; afterwards the list would never
		// be empty.
		_hasNoDocuments = items.isEmpty();
		if (items.isEmpty()) {
			items.add(new MenuListItem(context, nc, 0, 
					context.getString(R.string.no_existing_documents), null, null));
		}
		
		// Uses _listController, which only getView creates; calling updateView earlier throws
		// NullPointerException.
		_listController.onDisappear();
		_listController.setItems(items);
		_listController.onAppear();
	}
	
	@Override
	public void onDocumentDeleted(int documentId) {
		updateView();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Delete-all is offered only on the all-documents list, and is disabled while no documents
		// are listed.
		boolean disableDeleteMenu = _hasNoDocuments;
		if (! _isArticleDetail) {
			menu.add(0, MENU_DELETE, 0, R.string.delete_all)
				.setIcon(android.R.drawable.ic_menu_delete)
				.setEnabled(! disableDeleteMenu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
    		case MENU_DELETE:
    			deleteAllWithConfirmation();
    			break;
		}
		// Returns false even when delete-all was handled.
		return false;
	}
	
	private void deleteAllWithConfirmation() {
		Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.delete_all);
		// The confirmation text is formatted with the localized "datasheets" string as its
		// argument.
		builder.setMessage(context.getString(R.string.delete_confirm_f, context.getString(R.string.datasheets)));
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ResourceAccess resourceAccess = App.getResourceAccess();
				// Document infos are deleted first, then the documents. The refresh then shows the
				// placeholder row and sets _hasNoDocuments, which disables the menu entry.
				resourceAccess.deleteAllDocumentInfosSynchronously();
				resourceAccess.deleteAllDocumentsSynchronously();
				updateView();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
			}
		});
		builder.create().show();
	}
	
	/**
	 * Sorts newest first, because t2 is compared to t1: 200 sorts before 100. A null or zero
	 * timestamp sorts first; two such timestamps compare as equal.
	 */
	private static class TimestampComparator implements Comparator<DocumentInfo> {
		public int compare(DocumentInfo di1, DocumentInfo di2) {
			Long t1 = di1.getTimestamp();
			Long t2 = di2.getTimestamp();
			boolean noT2 = t2 == null || t2.longValue() == 0;
			if (t1 == null || t1.longValue() == 0) {
				return noT2 ? 0 : -1;
			}
			if (noT2) {
				return 1;
			}
			return t2.compareTo(t1);
		}
	}
}
