/*
 * Integer ids 0 through 26, one for each kind of resource. ResourceAccessConfig passes them to
 * IFXResource when it registers resources, and its getResource and ResourceFactory look resources
 * up by them.
 */
package com.pelmeria.android.resources;

/**
 * getResource in ResourceAccessConfig returns the first registered resource whose id matches, so
 * every value here must stay distinct.
 */
public class ResourceId
{
	public static final int SHOP_SPECIFIER_RESOURCE_ID = 0;
	
	public static final int SHOP_RESOURCE_ID = 1;
	
	public static final int ARTICLE_RESOURCE_ID = 2;
	
	public static final int PRICE_RESOURCE_ID = 3;
	
	public static final int STOCK_RESOURCE_ID = 4;

	public static final int DEPARTMENT_RESOURCE_ID = 5;

	public static final int PACKAGING_RESOURCE_ID = 6;

	public static final int STORE_RESOURCE_ID = 7;
	
	public static final int ARTICLE_DETAIL_RESOURCE_ID = 8;
	
	public static final int ICON_RESOURCE_ID = 9;
	
	public static final int IMAGE_RESOURCE_ID = 10;
	
	public static final int DEPARTMENT_DETAIL_RESOURCE_ID = 11;
	
	public static final int EXTERNAL_DATA_RESOURCE_ID = 12;
	
	public static final int SYNCED_USER_RESOURCE_ID = 13;
	
	public static final int LIST_RESOURCE_ID = 14;
	
	public static final int ORDER_RESOURCE_ID = 15;
	
	public static final int ADDRESS_RESOURCE_ID = 16;
	
	public static final int PAYMENT_METHOD_RESOURCE_ID = 17;
	
	public static final int STRING_RESOURCE_ID = 18;
	
	public static final int DATA_RESOURCE_ID = 19;
	
	public static final int DOCUMENT_RESOURCE_ID = 20;

	public static final int DOCUMENT_INFO_RESOURCE_ID = 21;

	public static final int SUPPLIER_RESOURCE_ID = 22;
	
	/**
	 * The department resource names this id as its fallback resource id, and both resources
	 * register Department.class.
	 */
	public static final int SUPPLIER_DEPARTMENT_RESOURCE_ID = 23;
	
	public static final int INFORMATION_RESOURCE_ID = 24;
	
	public static final int CONFIGURATION_PROFILE_RESOURCE_ID = 25;
	
	public static final int CONFIGURATION_ARTICLE_GROUP_RESOURCE_ID = 26;
	
}
