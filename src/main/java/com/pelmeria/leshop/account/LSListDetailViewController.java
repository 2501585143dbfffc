/*
 * Shows the contents of one position list and lets the user act on selected positions in one of
 * two interaction modes. Edit mode offers renaming the list and deleting the selection. Export
 * mode offers adding the selection to the basket or to another list. Both modes share one toolbar
 * whose middle and right buttons are routed by the _isEditing and _isExporting flags. Entering
 * either mode selects every position, hides the tab widget and replaces the edit and export
 * buttons with a done button, and leaving restores them. refresh reloads the list and navigates
 * back when it cannot be loaded, and the back key leaves an active mode before navigating.
 */
package com.pelmeria.leshop.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.android.account.ListDetailViewController;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.positionlists.GroupedPositionListView;
import com.pelmeria.android.common.positionlists.SuggestionsGroupedPositionListView;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.widgets.tabs.TabActivity;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.leshop.R;

import java.util.ArrayList;

public class LSListDetailViewController extends ListDetailViewController {

    private final static boolean LOG_DEBUG = false;
    
    private Button _selectButton;
    private Button _middleButton;
    private Button _rightButton;
    
    private Button _doneButton;
    private Button _exportButton;
    private Button _editButton;
    
    private boolean _isExporting;
    
    /**
     * Builds the custom bar with back, done, edit and export buttons; the done button starts
     * hidden and is shown only by showInteractionMode.
     */
    @Override
    public void setupNavigationBar() {
        NavigationBar navBar = new NavigationBar(getContext(), R.layout.list_edit_bar);
        
        View view = navBar.getView();

        //Resolve issue with unclickable buttons
        TextView backButton = navBar.getBackButton();
        // Enlarges the back button's hit area within the bar by the extraPadding resource.
        TouchDelegateUtil.expandTouchArea(navBar.getView(), backButton, getContext().getResources().getInteger(R.integer.extraPadding));

        // Tints the left compound drawable of the back button; onAppear reapplies the same tint.
        backButton.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
        navBar.getBackButton().setVisibility(View.VISIBLE);
        navBar.getBackButton().setOnClickListener(v -> getActivity().onBackPressed());

        // done button
        _doneButton = (Button) view.findViewById(R.id.done_button);
        _doneButton.setVisibility(View.GONE);
        _doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitInteractionMode();
            }
        });

        // edit button
        _editButton = (Button) view.findViewById(R.id.edit_button);
        // For list type 8 and read-only lists the button is hidden and gets no click listener, so
        // edit mode cannot be entered from here.
        if (_listType == 8 || getList().isReadOnly()) { 
            // disabled for favorites and read only lists
            _editButton.setEnabled(false);
            _editButton.setVisibility(View.GONE);
        } else {
            _editButton.setEnabled(true);
            _editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            });
        }

        // export button
        _exportButton = (Button) view.findViewById(R.id.export_button);
        _exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExportMode();
            }
        });
        
        setNavigationBar(navBar);
    }
    
    @Override
    public void onAppear() {
        super.onAppear();
        // Reapplies the back arrow tint on each appearance; the checks cover a bar or back button
        // that is not there.
        if (getNavigationBar() != null && getNavigationBar().getBackButton() != null) {
            getNavigationBar().getBackButton().getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
        }
    }
    
    @Override
    public  View getView() {

        // The cell factory class comes from the classArticleCellFactory string resource and is
        // given the list type so its cells match the list.
        Context ctx = getContext();
        NavigationController navController = getNavigationController();
        
        View view = LayoutInflater.from(ctx).inflate(R.layout.list_detail, null);
        
        // create and set cell view factory
        CellViewFactory cellViewFactory = (CellViewFactory)ComponentUtil.getComponentInstanceWithContext(ctx, R.string.classArticleCellFactory);

        // List type 8 gets the suggestions variant of the grouped list view; every other type gets
        // the plain grouped view.
        if (_listType == 8) {
            _positionListView = new SuggestionsGroupedPositionListView(ctx);
        } else {
            _positionListView = new GroupedPositionListView(ctx);
        }
        
        cellViewFactory.setType(_listType);
        _positionListView.setCellViewFactory(cellViewFactory);
        
        _positionListView.setNavigationController(navController);
        _positionListView.setOnSelectionChangedListener(this);
        _positionListView.setEmptyListMessage(ctx.getString(R.string.list_is_empty));
        
        // set up toolbar
        _toolbar = view.findViewById(R.id.toolbar);
        // The toolbar stays hidden until an interaction mode starts.
        _toolbar.setVisibility(View.GONE);
        
        // selectAll button
        _selectButton = (Button) view.findViewById(R.id.select_button);
        _selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: when positions are selected it deselects all, otherwise it
                // selects all, then updates the buttons as a selection change would.
                boolean selected = _positionListView.arePositionsSelected();
                _positionListView.setAllSelected(!selected);
                onSelectionChanged();
            }
        });

        // middle button
        _middleButton = (Button) view.findViewById(R.id.middle_button);
        _middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleButtonClicked();
            }
        });
        
        // right button
        _rightButton = (Button) view.findViewById(R.id.right_button);
        _rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonClicked();
            }
        });

        ((ViewGroup)view.findViewById(R.id.anchor)).addView(_positionListView);

        return view;
    }
    
    @Override
    protected void refresh() {
        try {
            reloadList();
        } catch (IllegalArgumentException e) {
            // The list is gone; _list stays null and the screen navigates back below.
        }
        
        if (_list != null) {
            _positionListView.setPositionList(_list);
            // Edit and export buttons take their enabled state from the list size only outside the
            // interaction modes; during a mode, hideInteractionMode sets them on exit. An empty
            // list disables both.
            if (!_isEditing && !_isExporting) {
                // only update edit mode, when not in edit or export mode already running
                _editButton.setEnabled(getList().count() > 0);
                _exportButton.setEnabled(getList().count() > 0);
            }
        } else {
            getNavigationController().back();
        }
    }
    
    /**
     * Done button handler; edit mode is checked first. Because showInteractionMode hides both
     * toggle buttons, only one mode can be entered at a time.
     */
    private void exitInteractionMode() {
        if (_isEditing) {
            toggleEditMode();
        } else if (_isExporting) {
            toggleExportMode();
        }
    }

    /**
     * In export mode the basket action also ends export mode, whereas the right button's
     * add-to-list action leaves it running.
     */
    private void middleButtonClicked() {
        if (_isEditing) {
            renameList();
        } else if (_isExporting) {
            addSelectionToBasket();
            toggleExportMode();
        }
    }
    
    private void rightButtonClicked() {
        if (_isEditing) {
            deleteSelection();
        } else if (_isExporting) {
            addSelectionToList();
        }
    }

    /**
     * The mode flag must already be set, because it decides the toolbar icons below. Every
     * position starts selected, so the toolbar actions cover the whole list until the user
     * deselects some.
     */
    private void showInteractionMode() {
        // not pretty, but this way code is shared by edit mode and export mode
        _positionListView.setEditMode(true);
        _positionListView.setAllSelected(true);
        ((TabActivity)getActivity()).hideTabWidget();
        _toolbar.setVisibility(View.VISIBLE);
        if (_isEditing) {
            _middleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ls_sel_rename, 0, 0);
            _rightButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sel_delete, 0, 0);
        } else {
            _middleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sel_add_to_basket, 0, 0);
            _rightButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ls_sel_tolist, 0, 0);
        }
        updateButtonStates();
        
        _doneButton.setVisibility(View.VISIBLE);
        _exportButton.setVisibility(View.GONE);
        _editButton.setVisibility(View.GONE);
    }

    /**
     * Export is re-enabled only for a non-empty list. Edit follows the same rule, except that for
     * list type 8 and read-only lists it stays disabled and hidden.
     */
    private void hideInteractionMode() {
        _positionListView.setEditMode(false);
        _toolbar.setVisibility(View.GONE);
        
        _doneButton.setVisibility(View.GONE);
        _exportButton.setVisibility(View.VISIBLE);
        _exportButton.setEnabled(getList().count() > 0);
        if (getList().isReadOnly() || _listType == 8) { // disabled for favorites and read only lists
            _editButton.setEnabled(false);
            _editButton.setVisibility(View.GONE);
        } else {
            _editButton.setEnabled(getList().count() > 0);
            _editButton.setVisibility(View.VISIBLE);
        }
        
        ((TabActivity)getActivity()).showTabWidget();
    }
    
    @Override
    protected void toggleEditMode() {
        // The flag is flipped before showing or hiding because showInteractionMode reads it to
        // pick the toolbar icons.
        _isEditing = !_isEditing;
        if (_isEditing) {
            showInteractionMode();
        } else {
            hideInteractionMode();
        }
    }
    
    private void toggleExportMode() {
        _isExporting = !_isExporting;
        if (_isExporting) {
            showInteractionMode();
        } else {
            hideInteractionMode();
        }
    }
    
    /**
     * The icon shows what the select button will do next: deselect all when positions are
     * selected, select all otherwise.
     */
    private void toggleSelectButton(boolean selected) {
        if (selected) {
            _selectButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ls_sel_deselect_all, 0, 0);
        } else {
            _selectButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ls_sel_select_all, 0, 0);
        }
    }
    
    protected void renameList() {
        // The cast requires the current list to be a ShoppingList; rename is reached only from
        // edit mode.
        final ShoppingList list = (ShoppingList) _list;
        final Context ctx = getContext();
        
        // create edit box
        View editTextView = LayoutInflater.from(ctx).inflate(R.layout.edit_text_dialog, null);
        final EditText editText = (EditText) editTextView.findViewById(R.id.edit_text);
        editText.setText(list.getName());
        
        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.rename);
        builder.setView(editTextView);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // check input for empty strings
                CharSequence listName = editText.getText();
                // An empty name opens an error dialog and leaves the list unchanged. A name made
                // only of spaces has nonzero length and is accepted.
                if (listName == null || listName.length() == 0) {
                    showErrorDialog(ctx.getString(R.string.invalid_input));
                    return;
                }
                
                // set name on list and save
                list.setName(listName.toString());
                list.save();
                
                // set new name on navigation bar
                getNavigationBar().setTitle(getListName(getList()));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        Dialog dialog = builder.create();
        // The analytics screen is reported when the dialog is actually shown, not when it is
        // built.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GoogleAnalytics.send(getContext(), GAScreen.RENAME_LIST);
            }
        });
        dialog.show();
    }
    
    protected void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.error);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    
    private void deleteSelection() {
        // Deleting from a read-only list throws IllegalStateException before any dialog appears.
        if (getList().isReadOnly()) {            
            throw new IllegalStateException("list is not mutable and positions cannot be deleted");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_articles_confirm);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The selection is read when the user confirms, not when the dialog opens.
                ArrayList<Position> positions = _positionListView.getSelectedPositions();
                ShoppingList list = (ShoppingList) getList();
                if (positions.size() > 0) {
                    for (int i = 0; i < positions.size(); i++) {
                        // Each selected position is cast to ArticlePosition and removed by article
                        // id, so the selection must hold only article positions.
                        ArticlePosition position = (ArticlePosition) positions.get(i);
                        list.deletePosition(position.getArticleId());
                    }
                    // The list is saved once after all deletions, and only when something was
                    // selected.
                    list.save();
                    _positionListView.update();
                }
                
                // leave edit mode if list is empty now
                if (getList().count() == 0) {
                    toggleEditMode();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    
    
    /* (non-Javadoc)
     * Called when position list selection is changed.
     */
    @Override
    public void onSelectionChanged() {
        updateButtonStates();
    }
    
    /**
     * The middle and right actions need a selection, so both are disabled when nothing is
     * selected.
     */
    protected void updateButtonStates() {
        boolean selected = _positionListView.arePositionsSelected();
        toggleSelectButton(selected);
        
        _middleButton.setEnabled(selected);
        _rightButton.setEnabled(selected);
    }

    /* (non-Javadoc)
     * @see com.pelmeria.android.common.ViewController#onBackPressed()
     */
    @Override
    public boolean onBackPressed() {
        // Back first leaves an active mode and consumes the event by returning true; only outside
        // both modes does it fall through to the parent's handling.
        if (_isEditing) {
            toggleEditMode();
            return true;
        } else if (_isExporting) {
            toggleExportMode();
            return true;
        }
        
        return super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without adding or changing any menu items.
        return true;
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        // Picks the analytics screen by list type; any type other than 8, 64 and 4096 yields null.
        switch (_listType){
            case 8:
                return GAScreen.FAVORITES_CONTENT;
            case 64:
                return GAScreen.SHOPPINGLISTS_CONTENT;
            case 4096:
                return GAScreen.ORDERS_CONTENT;
            default:
                return null;
        }
    }

}
