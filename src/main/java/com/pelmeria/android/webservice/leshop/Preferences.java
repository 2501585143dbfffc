/*
 * Holds a customer's contact and interest preferences for XML exchange: children's birthdays as
 * repeated childrenBirthdays child elements in the leshop namespace, and every other field as an
 * unqualified attribute. The Boolean and Date fields are nullable, so an absent attribute stays
 * null instead of becoming false or a default date. writeTo leaves null fields out, so a value
 * that was absent on read stays absent on write. clone relies on that symmetry: it writes into a
 * fresh Element and loads the result back through createFrom.
 */
package com.pelmeria.android.webservice.leshop;

import java.util.Date;
import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Preferences extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * The list order matches the order of the child elements. The constructor starts the list
	 * empty so that loadFrom can append without a null check.
	 */
	private Vector<Date> childrenBirthdays;
	private Date spouseBirthday;
	private Date birthday;
	/**
	 * Each Boolean flag below has three states: null when the attribute is absent, true only for
	 * the exact text "true", and false otherwise.
	 */
	private Boolean sms;
	private Boolean letter;
	private Boolean phone;
	private Boolean newsletter;
	private Boolean promotions;
	private Boolean baby;
	private Boolean animals;
	private Boolean vines;
	private Boolean gifts;
	private Boolean informations;
	private Boolean pets;
	/**
	 * Free text, copied unconverted from and to the otherPets attribute.
	 */
	private String otherPets;
	private Boolean dogs;
	private Boolean cats;

	public Preferences() {
		childrenBirthdays = new Vector<Date>();
	}

	public Vector<Date> getChildrenBirthdays() {
		return childrenBirthdays;
	}

	/**
	 * This replaces the list reference, so the object then shares the caller's Vector and later
	 * loadFrom calls append into it.
	 */
	public void setChildrenBirthdays(Vector<Date> childrenBirthdays) {
		this.childrenBirthdays = childrenBirthdays;
	}

	public Boolean getSms() {
		return sms;
	}

	public void setSms(Boolean sms) {
		this.sms = sms;
	}

	public Boolean getLetter() {
		return letter;
	}

	public void setLetter(Boolean letter) {
		this.letter = letter;
	}

	public Boolean getPhone() {
		return phone;
	}

	public void setPhone(Boolean phone) {
		this.phone = phone;
	}

	public Boolean getNewsletter() {
		return newsletter;
	}

	public void setNewsletter(Boolean newsletter) {
		this.newsletter = newsletter;
	}

	public Boolean getPromotions() {
		return promotions;
	}

	public void setPromotions(Boolean promotions) {
		this.promotions = promotions;
	}

	public Boolean getBaby() {
		return baby;
	}

	public void setBaby(Boolean baby) {
		this.baby = baby;
	}

	public Boolean getAnimals() {
		return animals;
	}

	public void setAnimals(Boolean animals) {
		this.animals = animals;
	}

	public Boolean getVines() {
		return vines;
	}

	public void setVines(Boolean vines) {
		this.vines = vines;
	}

	public Boolean getGifts() {
		return gifts;
	}

	public void setGifts(Boolean gifts) {
		this.gifts = gifts;
	}

	public Boolean getInformations() {
		return informations;
	}

	public void setInformations(Boolean informations) {
		this.informations = informations;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Date getSpouseBirthday() {
		return spouseBirthday;
	}

	public void setSpouseBirthday(Date spouseBirthday) {
		this.spouseBirthday = spouseBirthday;
	}

	public Boolean getPets() {
		return pets;
	}

	public void setPets(Boolean pets) {
		this.pets = pets;
	}

	public Boolean getDogs() {
		return dogs;
	}

	public void setDogs(Boolean dogs) {
		this.dogs = dogs;
	}

	public Boolean getCats() {
		return cats;
	}

	public void setCats(Boolean cats) {
		this.cats = cats;
	}

	public String getOtherPets() {
		return otherPets;
	}

	public void setOtherPets(String otherPets) {
		this.otherPets = otherPets;
	}

	/**
	 * Returns null for a null element instead of an empty Preferences.
	 */
	public static Preferences createFrom(Element element) {
		if (element == null) {
			return null;
		}
		Preferences obj = new Preferences();
		obj.loadFrom(element);
		return obj;
	}

	@Override
	public void loadFrom(Element element) {
		// Entries are appended to the current list, so loading twice into one object keeps both
		// sets. A child with null text is added as a null entry; other text goes through
		// SoapUtil.stringToDate.
		Vector<Element> elems = SoapUtil.getElements(element, "urn:com/pelmeria/sync/xml/leshop", "childrenBirthdays");
		for (int i = 0; i < elems.size(); i++) {
			String value = SoapUtil.getText(elems.elementAt(i));
			this.childrenBirthdays.addElement(value == null ? null : SoapUtil.stringToDate(value));
		}
		String sms = element.getAttributeValue("", "sms");
		// For example, sms="true" gives true, sms="yes" or "True" gives false, and a missing sms
		// attribute gives null. The same rule applies to each flag below.
		this.sms = sms == null ? null : "true".equals(sms);
		String letter = element.getAttributeValue("", "letter");
		this.letter = letter == null ? null : "true".equals(letter);
		String phone = element.getAttributeValue("", "phone");
		this.phone = phone == null ? null : "true".equals(phone);
		String newsletter = element.getAttributeValue("", "newsletter");
		this.newsletter = newsletter == null ? null : "true".equals(newsletter);
		String promotions = element.getAttributeValue("", "promotions");
		this.promotions = promotions == null ? null : "true".equals(promotions);
		String baby = element.getAttributeValue("", "baby");
		this.baby = baby == null ? null : "true".equals(baby);
		String animals = element.getAttributeValue("", "animals");
		this.animals = animals == null ? null : "true".equals(animals);
		String vines = element.getAttributeValue("", "vines");
		this.vines = vines == null ? null : "true".equals(vines);
		String gifts = element.getAttributeValue("", "gifts");
		this.gifts = gifts == null ? null : "true".equals(gifts);
		String informations = element.getAttributeValue("", "informations");
		this.informations = informations == null ? null : "true".equals(informations);
		String birthday = element.getAttributeValue("", "birthday");
		// Dates are parsed with SoapUtil.stringToDate only when the attribute is present; writeTo
		// formats them back with SoapUtil.dateToString.
		this.birthday = birthday == null ? null : SoapUtil.stringToDate(birthday);
		String spouseBirthday = element.getAttributeValue("", "spouseBirthday");
		this.spouseBirthday = spouseBirthday == null ? null : SoapUtil.stringToDate(spouseBirthday);
		String pets = element.getAttributeValue("", "pets");
		this.pets = pets == null ? null : "true".equals(pets);
		String dogs = element.getAttributeValue("", "dogs");
		this.dogs = dogs == null ? null : "true".equals(dogs);
		String cats = element.getAttributeValue("", "cats");
		this.cats = cats == null ? null : "true".equals(cats);
		this.otherPets = element.getAttributeValue("", "otherPets");
	}

	@Override
	public void writeTo(Element element) {
		// One childrenBirthdays element is written per list entry, in list order, so loadFrom
		// restores the same order.
		for (int i = 0; i < this.childrenBirthdays.size(); i++) {
			Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "childrenBirthdays");
			child.addChild(Node.TEXT, SoapUtil.dateToString(this.childrenBirthdays.elementAt(i)));
			element.addChild(Node.ELEMENT, child);
		}
		// Boolean.toString writes "true" or "false", which loadFrom reads back to the same value.
		if (this.sms != null) {
			element.setAttribute("", "sms", this.sms.toString());
		}
		if (this.letter != null) {
			element.setAttribute("", "letter", this.letter.toString());
		}
		if (this.phone != null) {
			element.setAttribute("", "phone", this.phone.toString());
		}
		if (this.newsletter != null) {
			element.setAttribute("", "newsletter", this.newsletter.toString());
		}
		if (this.promotions != null) {
			element.setAttribute("", "promotions", this.promotions.toString());
		}
		if (this.baby != null) {
			element.setAttribute("", "baby", this.baby.toString());
		}
		if (this.animals != null) {
			element.setAttribute("", "animals", this.animals.toString());
		}
		if (this.vines != null) {
			element.setAttribute("", "vines", this.vines.toString());
		}
		if (this.gifts != null) {
			element.setAttribute("", "gifts", this.gifts.toString());
		}
		if (this.informations != null) {
			element.setAttribute("", "informations", this.informations.toString());
		}
		// The attributes are written in a fixed order, but the order does not matter to loadFrom,
		// which looks up each one by name.
		if (this.birthday != null) {
			element.setAttribute("", "birthday", SoapUtil.dateToString(this.birthday));
		}
		if (this.spouseBirthday != null) {
			element.setAttribute("", "spouseBirthday", SoapUtil.dateToString(this.spouseBirthday));
		}
		if (this.pets != null) {
			element.setAttribute("", "pets", this.pets.toString());
		}
		if (this.dogs != null) {
			element.setAttribute("", "dogs", this.dogs.toString());
		}
		if (this.cats != null) {
			element.setAttribute("", "cats", this.cats.toString());
		}
		if (this.otherPets != null) {
			element.setAttribute("", "otherPets", this.otherPets);
		}
	}

	@Override
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return Preferences.createFrom(e);
	}

}
