/*
 * Pickup instruction screen: after the parent's onCreate it installs the pickup_instruction layout
 * as its view and uses the instruction string as title.
 */
package com.pelmeria.leshop.servicemode.pickup;

import android.view.LayoutInflater;

import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.AbstractInstructionViewController;

public class PickupInstructionViewController extends AbstractInstructionViewController {
	
	@Override
	public void onCreate() {
		super.onCreate();
		setView(LayoutInflater.from(getContext())
				.inflate(R.layout.pickup_instruction, null));
	}

	@Override
	public String getTitle() {
		return getContext().getString(R.string.pickup_instruction);
	}
}
