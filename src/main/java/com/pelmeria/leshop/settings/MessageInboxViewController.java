package com.pelmeria.leshop.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.MessageInboxHandler;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.MessageItem;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MessageListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.quickopen.QuickOpenActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * This view controller will display push notifications received by the application in a list.
 */
public class MessageInboxViewController extends ViewController {

  private static final boolean LOG_DEBUG = false;

  private StaticListView _listView;

  private static final String KEY = "NOTIFICATIONS";

  @Override
  public void onCreate() {
    NavigationBar navBar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
    navBar.setTitle(getContext().getString(R.string.msg_inbox));
    navBar.getNextButton().setVisibility(View.INVISIBLE);

    TextView view = navBar.getBackButton();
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
    ArrayList<ListItem> items = new ArrayList<ListItem>();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.list_of_messages, null);

    TextView message = (TextView) view.findViewById(R.id.empty_text);
    message.setVisibility(View.GONE);

    // Expired messages are removed from this list and the result is written back, so the list
    // shrinks on each visit.
    ArrayList<MessageItem> notifications = MessageInboxHandler.getNotifications(context);
    Iterator<MessageItem> iter = notifications.iterator();

    if(!notifications.isEmpty()) {
      boolean dateHeader = true;
      while(iter.hasNext()) {
        MessageItem messageItem = iter.next();
        // Messages sent on the same day in the default locale and time zone produce the same
        // string. The trailing space is part of it, and this string is what the date headers
        // compare.
        DateFormat df = new SimpleDateFormat("dd MMM yyyy ");
        String formattedDate = df.format(new Date(messageItem.getTimeSent()));
        // Both values are in seconds: getTimeSent is in milliseconds, and getTimeToLive is added
        // as seconds. Example: sent at 1,000,000,000 ms with a time to live of 3600 expires at
        // 1,003,600 s. A message whose expiry equals the current second already counts as expired.
        long timeNow = System.currentTimeMillis()/1000;
        long messageLiveTime = messageItem.getTimeSent()/1000 + messageItem.getTimeToLive();

        Intent intent = null;

        // If message is expired
        if(messageLiveTime <= timeNow) {
          // Remove it from the inbox list
          iter.remove();
          // Saves after each removal. The whole list is saved again after the loop.
          MessageInboxHandler.saveNotification(context, notifications);
          continue;
        }

        // Mark the message as read
        messageItem.setRead(true);

        // Create the intent by priority order from the 'path', then the 'url' and default to the sync activity
        if(messageItem.getPath() != null && !messageItem.getPath().isEmpty()) {
          // Open deepLink
          intent = new Intent(context, QuickOpenActivity.class);
          // The deep link takes precedence over the url. The extra keys must match what
          // QuickOpenActivity reads.
          intent.putExtra("deeplink", messageItem.getPath());
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else if (messageItem.getUrl() != null && !messageItem.getUrl().isEmpty()) {
          // Open url content
          intent = new ComponentIntent(context, QuickOpenActivity.class);
          intent.putExtra("url", messageItem.getUrl());
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else {
          intent = new Intent(context, SyncActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Try to find if there is an entry with the same date in the list
        Iterator iter2 = items.iterator();

        // Only the comparison with the last added item survives the loop. Because items are added
        // in order, a header appears whenever the date differs from the previous message. Example:
        // dates A, A, B, A give headers true, false, true, true.
        if(!items.isEmpty()) { // The list is not empty
          while (iter2.hasNext()) {
            // The list holds only MessageListItem entries, so this cast holds.
            MessageListItem item = (MessageListItem) iter2.next();
            String date = item.getDate();
            if (date.equals(formattedDate)) {
              dateHeader = false; // There is already an entry with the same date, so do not display the header
            }
            else { //Not the same date, so display the header
              dateHeader = true;
            }
          }
        }
        else { // The list is empty, the date is new so display the header
          dateHeader = true;
        }

        // Add the entry to display in the list
        items.add(new MessageListItem(context, navController, 0, messageItem.getTitle(),
                messageItem.getBody(), intent, formattedDate, dateHeader));
      }
    }
    else { // if there is no notification to display, show a default text
      message.setVisibility(View.VISIBLE);
    }

    // Save the notification list
    MessageInboxHandler.saveNotification(context, notifications);

    _listView = (StaticListView) view.findViewById(R.id.list);
    ListItemAdapter listItemAdapter = new ListItemAdapter(context, navController, items, 2);
    _listView.setAdapter(listItemAdapter);
    _listView.setOnItemClickListener(listItemAdapter);

    return view;
  }

  @Override
  protected GAScreen getGoogleAnalyticsScreen() {
    return GAScreen.MESSAGE_INBOX;
  }

  @Override
  public void onAppear() {
    super.onAppear();
    App.updateValue(4);
  }
}
