/*
 * Shows the about screen with two contact blocks, one for customer service and one for the
 * company, each made of phone, email and web address on separate lines. onCreate sets up a
 * navigation bar with only a back button. getView inflates a new layout on every call and fills
 * it. Holding the company logo for more than three seconds opens a developer info dialog.
 */
package com.pelmeria.leshop.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.info.DevInfoDialog;
import com.pelmeria.leshop.R;

public class AboutAppViewController extends ViewController {
  private View _view;

  @Override
  public void onCreate() {
    NavigationBar navBar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
    navBar.setTitle(getContext().getString(R.string.about_leshop_title));
    navBar.getNextButton().setVisibility(View.INVISIBLE);
    // Tints the back button's first compound drawable black; this needs the layout to give that
    // button a left drawable.
    navBar.getBackButton().getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
    navBar.getBackButton().setVisibility(View.VISIBLE);
    navBar.getBackButton().setOnClickListener(v -> getActivity().onBackPressed());
    setNavigationBar(navBar);
  }

  @Override
  protected GAScreen getGoogleAnalyticsScreen() {
    return GAScreen.ABOUT;
  }

  @Override
  public View getView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    _view = inflater.inflate(R.layout.about_leshop, null);

    Context context = getContext();
    String shopPhone = context.getString(R.string.customer_service_phone);
    String shopEmail = context.getString(R.string.customer_service_email);
    String shopWebsite = context.getString(R.string.leshop_web_url);

    // Joins the three strings with newlines, so the text view shows phone, email and web address
    // on three lines.
    String shopText = shopPhone + "\n"
      + shopEmail + "\n"
      + shopWebsite;
    TextView shopTextView = _view.findViewById(R.id.about_leshop_links);
    shopTextView.setText(shopText);

    String pelmeriaPhone = context.getString(R.string.pelmeria_phone);
    String pelmeriaEmail = context.getString(R.string.pelmeria_email);
    String pelmeriaWebsite = context.getString(R.string.pelmeria_web_url);

    String pelmeriaText = pelmeriaPhone + "\n"
      + pelmeriaEmail + "\n"
      + pelmeriaWebsite;
    TextView pelmeriaTextView = _view.findViewById(R.id.about_pelmeria_links);
    pelmeriaTextView.setText(pelmeriaText);

    // Attaches the hidden long-press trigger for the developer dialog to the logo.
    _view.findViewById(R.id.about_pelmeria_logo).setOnTouchListener(new DevDialogOnTouchListener());
    _view.setBackgroundColor(Color.WHITE);
    return _view;
  }

  private class DevDialogOnTouchListener implements View.OnTouchListener {

    private final long ULTRA_LONG_CLICK_THRESHOLD = 3000L;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      // The press time is measured on release: down at 1000 ms and up at 4500 ms gives 3500 >
      // 3000, so the dialog opens. Exactly 3000 ms does not open it.
      if (motionEvent.getAction() == MotionEvent.ACTION_UP &&
        motionEvent.getEventTime() - motionEvent.getDownTime() > ULTRA_LONG_CLICK_THRESHOLD) {
        new DevInfoDialog(getContext()).show();
      }
      // Consumes every touch on the logo, so it gets no other click or touch handling.
      return true;
    }
  }
}
