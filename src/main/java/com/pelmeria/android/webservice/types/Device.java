/*
 * Describes the client device as attributes of one kDOM Element: its platform and user-interface
 * kind, operating system name and version, hardware maker and model, application version and IP
 * address. loadFrom converts attribute text into each field, and writeTo writes every non-null
 * field back, so a field left null is simply absent from the element. createFrom builds and fills
 * a new instance, and clone copies by writing into a scratch Element and reading it back.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class Device extends org.ksoap2x.serialization.SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Written as the constant name in an attribute, not through DevicePlatform.writeTo, which
	 * emits element text instead.
	 */
	private DevicePlatform platform;

	private DeviceUserInterfaceType type;

	private String osName;

	private String osVersion;

	private Integer osVersionNumber;

	private String manufacturer;

	private String model;

	private String applicationVersion;

	private String ipAddress;

	public DevicePlatform getPlatform() {
		return platform;
	}

	public void setPlatform(DevicePlatform platform) {
		this.platform = platform;
	}

	public DeviceUserInterfaceType getType() {
		return type;
	}

	public void setType(DeviceUserInterfaceType type) {
		this.type = type;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public Integer getOsVersionNumber() {
		return osVersionNumber;
	}

	public void setOsVersionNumber(Integer osVersionNumber) {
		this.osVersionNumber = osVersionNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public static Device createFrom(Element source) {
		if (source == null) {
			return null;
		}
		Device object = new Device();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		String s_platform = source.getAttributeValue("", "platform");
		this.platform = s_platform == null ? null
				: DevicePlatform.valueOf(s_platform);
		String s_type = source.getAttributeValue("", "type");
		this.type = s_type == null ? null
				: DeviceUserInterfaceType.valueOf(s_type);
		this.osName = source.getAttributeValue("", "osName");
		this.osVersion = source.getAttributeValue("", "osVersion");
		String s_osVersionNumber = source.getAttributeValue("", "osVersionNumber");
		// Unlike the free-text osVersion, this must be a whole number: parseInt throws
		// NumberFormatException on text like "4.4".
		this.osVersionNumber = s_osVersionNumber == null ? null : Integer.parseInt(s_osVersionNumber);
		this.manufacturer = source.getAttributeValue("", "manufacturer");
		this.model = source.getAttributeValue("", "model");
		this.applicationVersion = source.getAttributeValue("", "applicationVersion");
		this.ipAddress = source.getAttributeValue("", "ipAddress");
	}

	@Override
	public void writeTo(Element serializer) {
		if (this.platform != null) {
			// name() gives the same text that valueOf accepts, so the platform and type survive a
			// round trip unchanged.
			serializer.setAttribute("", "platform", this.platform.name());
		}
		if (this.type != null) {
			serializer.setAttribute("", "type", this.type.name());
		}
		if (this.osName != null) {
			serializer.setAttribute("", "osName", this.osName);
		}
		if (this.osVersion != null) {
			serializer.setAttribute("", "osVersion", this.osVersion);
		}
		if (this.osVersionNumber != null) {
			serializer.setAttribute("", "osVersionNumber", this.osVersionNumber
					.toString());
		}
		if (this.manufacturer != null) {
			serializer.setAttribute("", "manufacturer", this.manufacturer);
		}
		if (this.model != null) {
			serializer.setAttribute("", "model", this.model);
		}
		if (this.applicationVersion != null) {
			serializer.setAttribute("", "applicationVersion", this.applicationVersion);
		}
		if (this.ipAddress != null) {
			serializer.setAttribute("", "ipAddress", this.ipAddress);
		}
	}

	@Override
	public Object clone() {
		// Null fields produce no attribute and come back null, so the copy matches this object
		// field by field.
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
