/*
 * Describes a time period with numeric start and end, an enabled flag, display texts and a list of
 * PeriodFlag markers, converting it to and from a kDOM element. Flags are repeated "flags" child
 * elements whose text is the constant name, and the other fields are optional attributes. clone
 * round-trips through a fresh element.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class Period extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed so an absent attribute can stay null rather than defaulting to 0.
	 */
	private Long start;
	private Long end;
	private Boolean enabled;
	private String info;
	private String description;
	private String informationUrl;
	/**
	 * Non-null unless setFlags is given null; loadFrom appends to it and writeTo iterates over it.
	 */
	private Vector<PeriodFlag> flags = new Vector<PeriodFlag>();

	public Period() {
		super();
	}
	
	public Long getStart() {
		return this.start;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public Long getEnd() {
		return this.end;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public Boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getInfo() {
		return this.info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInformationUrl() {
		return this.informationUrl;
	}

	public void setInformationUrl(String informationUrl) {
		this.informationUrl = informationUrl;
	}


	public Vector<PeriodFlag> getFlags() {
		return flags;
	}

	public void setFlags(Vector<PeriodFlag> flags) {
		this.flags = flags;
	}

	public static Period createFrom(Element source) {
		if (source == null)
			return null;
		Period self = new Period();
		self.loadFrom(source);
		return self;
	}

	public void loadFrom(Element source) {
		Vector<Element> elements = SoapUtil.getElements(source, "urn:com/pelmeria/sync/xml/types", "flags");
		for (int i = 0; i < elements.size(); i++)
			this.flags.addElement(PeriodFlag.createFrom(elements.get(i)));
		// A value such as "90" parses to 90L; non-numeric text throws NumberFormatException.
		this.start = source.getAttributeValue ("", "start") == null ? null : Long.parseLong(source.getAttributeValue("", "start"));
		this.end = source.getAttributeValue ("", "end") == null ? null : Long.parseLong(source.getAttributeValue("", "end"));
		// Only the exact string "true" gives true; other present text gives false.
		this.enabled = source.getAttributeValue ("", "enabled") == null ? null : "true".equals(source.getAttributeValue("", "enabled"));
		this.info = source.getAttributeValue ("", "info");
		this.description = source.getAttributeValue ("", "description");
		this.informationUrl = source.getAttributeValue ("", "informationUrl");
	}

	public void writeTo(Element target) {
		for (int i = 0; i < this.flags.size(); i++) {
			Element child = target.createElement("urn:com/pelmeria/sync/xml/types", "flags");
			// Each flag writes its name as the child's text at index 0, which
			// PeriodFlag.createFrom in loadFrom reads back.
			this.flags.get(i).writeTo(child);
			target.addChild(Element.ELEMENT,child);
		}
		if (start != null)
			target.setAttribute ("", "start",start.toString());
		if (end != null)
			target.setAttribute ("", "end",end.toString());
		if (enabled != null)
			target.setAttribute ("", "enabled",enabled.toString());
		if (info != null)
			target.setAttribute ("", "info",info);
		if (description != null)
			target.setAttribute ("", "description",description);
		if (informationUrl != null)
			target.setAttribute ("", "informationUrl",informationUrl);
	}

	public Object clone() {
		Element source = new Element();
		writeTo(source);
		return createFrom(source);
	}

}
