package com.pelmeria.android.model;

import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.resources.person.Person;

import java.util.ArrayList;

/**
 * The shop's user model (R.string.classUserModel): the user with the pending order, which the
 * user can still change until it is delivered, and a display name.
 */
public class LSUser extends User {

	/**
	 * @return the first order in the pending state, or null when there is none
	 */
	public Order getPendingOrder() {
		ArrayList<Order> orders = getOrders();
		if (orders != null) {
			for (Order order : orders) {
				if (order.isPending()) {
					return order;
				}
			}
		}
		return null;
	}

	/**
	 * First and last name of the person the account belongs to, else its name, else the username.
	 */
	public String getFullName() {
		Person person = getSyncedUser().getPerson();
		if (person instanceof NaturalPerson && ((NaturalPerson) person).getFirstName() != null
				&& person.getName() != null) {
			return ((NaturalPerson) person).getFirstName() + " " + person.getName();
		}
		if (person != null && person.getName() != null) {
			return person.getName();
		}
		String name = getName();
		return name != null ? name : getUsername();
	}
}
