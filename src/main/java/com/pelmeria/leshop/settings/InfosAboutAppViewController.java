/*
 * Settings screen listing three rows: the app version, the time of the last data sync and a link
 * to the about screen. getView builds the rows and gives them to a ListItemAdapter, which also
 * handles item clicks. The sync row is kept in a field so that onAppear can refresh its text with
 * the latest sync time each time the screen is shown again.
 */
package com.pelmeria.leshop.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.account.LanguageViewController;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Displays general application info and settings that can not be another category.
 */
public class InfosAboutAppViewController extends ViewController {

  private static final boolean LOG_DEBUG = false;
  /**
   * Kept after getView so onAppear can rewrite the sync time without rebuilding the list.
   */
  private MenuListItem _synchronizeItem;
  private StaticListView _listView;


  @Override
  public void onCreate() {
    NavigationBar navBar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
    navBar.setTitle(getContext().getString(R.string.infos_about_app));
    navBar.getNextButton().setVisibility(View.INVISIBLE);
    TextView view = navBar.getBackButton();
    // Enlarges the back button's touch area inside the navigation bar by the extraPadding integer
    // resource.
    TouchDelegateUtil.expandTouchArea(navBar.getView(), view, getContext().getResources().getInteger(R.integer.extraPadding));
    navBar.getBackButton().getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
    navBar.getBackButton().setVisibility(View.VISIBLE);
    navBar.getBackButton().setOnClickListener(v -> getActivity().onBackPressed());
    setNavigationBar(navBar);
  }

  @Override
  public View getView() {
    Context context = getContext();
    NavigationController navController = getNavigationController();

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.infos_about_app, null);

    _listView = (StaticListView)view.findViewById(R.id.list);

    ArrayList<ListItem> items = new ArrayList<ListItem>();

    // the sync row is only informative, doesn't contain intents
    Intent nullIntent = null;

    // build the emptyIntent so that onTouch the list view fires.
    Intent emptyIntent = new Intent(context, LanguageViewController.class);
    // The version row's intent gets the same category as the about-screen intent below.
    emptyIntent.addCategory("com.pelmeria.intent.category.VIEW");

    // Stays empty if the package lookup fails, and in that case the version row also gets no
    // intent.
    String versionNb = "";
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionNb = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // without a version the row has no intent
      emptyIntent = null;
    }
    items.add(new MenuListItem(context, navController, 0, context.getString(R.string.version), versionNb, emptyIntent, false));

    // The sync row starts with the sync time at build time; onAppear later replaces it.
    _synchronizeItem = new MenuListItem(context, navController, 0, context.getString(R.string.shop_actuality), getLastSyncDate(), nullIntent, false);
    items.add(_synchronizeItem);

    Intent aboutApp = new Intent(context, AboutAppViewController.class);
    aboutApp.addCategory("com.pelmeria.intent.category.VIEW");
    MenuListItem infos = new MenuListItem(context, navController, 0, context.getString(R.string.informations), context.getString(R.string.about_leshop), aboutApp);
    items.add(infos);

    // The same adapter also serves as the click listener, so taps are handled by the object that
    // holds the rows and their intents.
    ListItemAdapter listItemAdapter = new ListItemAdapter(context, navController, items);
    _listView.setAdapter(listItemAdapter);
    _listView.setOnItemClickListener(listItemAdapter);

    return view;
  }

  private String getLastSyncDate() {
    IFXSyncInfo lastSyncInfo = App.getResourceAccess().getSyncInfo();
    // The sync timestamp is passed to Date as milliseconds since the epoch before formatting.
    return DateUtil.formatDate(new Date(lastSyncInfo.getTimeStamp()));
  }

  @Override
  protected GAScreen getGoogleAnalyticsScreen() {
    return GAScreen.APP_INFO;
  }

  @Override
  public void onAppear() {
    App.updateValue(4);
    // update the sync time
    String lastSyncTime = getLastSyncDate();
    // Skips the refresh when getView has not yet created the sync row.
    if (_synchronizeItem != null) _synchronizeItem.setText(lastSyncTime);
    // The row text is updated before the base class's appear handling runs.
    super.onAppear();
  }
}
