package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.android.webservice.types.PeriodFlag;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.util.LeShopWebDialog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Adapter with one row per Period. Disabled periods are greyed out and cannot be selected, because
 * isEnabled passes on each period's enabled flag.
 */
public class PeriodAdapter extends BaseAdapter
{

	private Context _context;
	private ArrayList<Period> _periods;
	private PeriodFormatter _periodMainFormatter;
	private PeriodFormatter _periodSubFormatter;
	private boolean _isCheckable;
	private boolean _showTextIfCheckableButDisabled;
	private LayoutInflater _layoutInflater;
	private int _disabledTextColor;	

	/**
	 * Constructor
	 * @param context Android context
	 * @param periods Period list
	 * @param periodMainFormatter formatter for the main text
	 * @param periodSubFormatter formatter for the sub text, may be null
	 * @param isCheckable display radio group
	 * @param showTextIfCheckableButDisabled hide the radio button of disabled periods
	 */
	public PeriodAdapter(Context context, ArrayList<Period> periods, 
			PeriodFormatter periodMainFormatter, PeriodFormatter periodSubFormatter, 
			boolean isCheckable, boolean showTextIfCheckableButDisabled)
	{
		super();
		
		// Set members
		_context 				= context;
		// The list is kept by reference, not copied, so changes made to it by the caller show up
		// in this adapter.
		_periods 				= periods;
		_periodMainFormatter 	= periodMainFormatter;
		_periodSubFormatter 	= periodSubFormatter;
		_isCheckable 			= isCheckable;
		_showTextIfCheckableButDisabled	= showTextIfCheckableButDisabled;
		_layoutInflater 		= LayoutInflater.from(_context);
		
		// Color
		_disabledTextColor 		= context.getColor(R.color.gray7_color); 
	}
	
	@Override
	public int getCount()
	{
		return _periods.size();
	}
	@Override
	public Object getItem(int position)
	{
		return _periods.get(position);
	}
	
	@Override 
	public boolean isEnabled(int position)
	{
		// When this returns false, ListView ignores clicks on that row.
		return Boolean.TRUE.equals(_periods.get(position).getEnabled());
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids come from Period.hashCode, so they are only as distinct as those hashes.
		return _periods.get(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Period period = _periods.get(position);
		final boolean periodEnabled = Boolean.TRUE.equals(period.getEnabled());
		
		// Compute period text information
		String main = _periodMainFormatter.format(period);
		// Without a sub formatter the sub text is empty, and its view is hidden below.
		String sub = (_periodSubFormatter != null) ? _periodSubFormatter.format(period) : "";
		
		// Create a new view inflated from layout file
		View rowView = _layoutInflater.inflate(R.layout.list_item_period, null);
		
		// Set main and subs period text
		TextView mainTextView = ((TextView) rowView.findViewById(R.id.period_main));
		TextView subTextView  = ((TextView) rowView.findViewById(R.id.period_sub ));
		mainTextView.setText(main);
		// An empty sub text collapses its view (GONE), so the row keeps no space for it.
		if (sub.equals(""))
			subTextView.setVisibility(View.GONE);
		else
			subTextView.setVisibility(View.VISIBLE);
		subTextView.setText(sub);
		
		// Set info text, highlighted when flagged as warning
		TextView stateTextView = null;
		Vector<PeriodFlag> periodFlags = period.getFlags();
		// Info is shown only when it has non-blank text. Otherwise stateTextView stays null, and
		// the disabled-colour step checks for that.
		if((period.getInfo() != null) && (!period.getInfo().equals("")) && (!period.getInfo().trim().equals("")))
		{
			stateTextView = ((TextView) rowView.findViewById(R.id.state));
			stateTextView.setText(period.getInfo());
			if (periodFlags.contains(PeriodFlag.WARNING))
				stateTextView.setTextColor(rowView.getContext().getColor(R.color.orange2_color));
		}
		
		// Check if checkable mode
		RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radiobutton);
		// A disabled period on a checkable list keeps a disabled radio button. If
		// _showTextIfCheckableButDisabled is set, the button is removed instead and only the text
		// remains.
		if (_isCheckable && (periodEnabled || !_showTextIfCheckableButDisabled) )
			radioButton.setEnabled(periodEnabled);
		else
			radioButton.setVisibility(View.GONE);
		
		// If period selectable and period have deliveries information's, set a button event to a dedicated web page
		if (periodEnabled && period.getInformationUrl()!=null)
		{
			View infoButtonView = rowView.findViewById(R.id.infobutton);
			infoButtonView.setVisibility(View.VISIBLE);
			// The listener captures this row's final period, so each row opens its own URL.
			infoButtonView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					String title = _context.getString(R.string.informations);
					String url = period.getInformationUrl();
					(new LeShopWebDialog(_context, title, url, LeShopWebDialog.WebDialogOrigin.DELIVERY_DATE)).show();	
				}});
		}
		
		// If period selectable and period have a description, show it marked with an asterisk
		if (periodEnabled && period.getDescription()!=null)
		{
			// Display information text
			TextView textView = (TextView)rowView.findViewById(R.id.info);
			// The same asterisk is added before the description and after the sub text, linking
			// the two. If the sub text was empty its view stays hidden, so only the description
			// shows the mark.
			textView.setVisibility(View.VISIBLE);

			// Get description
            String description = period.getDescription();
			
			// Set text with highlight color on asterisk
			textView.setText(PeriodUtil.highlightAsterisk(_context, "*" + description));
			
			// Highlight asterisk in the sub text view
			subTextView.setText(PeriodUtil.highlightAsterisk(_context, sub+"*"));
		}
		
		// Override ListView default disabled text-color with gray
		if (!periodEnabled)
		{
			// This runs last, so the grey replaces the warning colour set on the state text.
			mainTextView.setTextColor(_disabledTextColor);
			subTextView.setTextColor(_disabledTextColor);
			if (stateTextView != null)
				stateTextView.setTextColor(_disabledTextColor);
		}
		// Return new view
		return rowView;
	}
	

}
