package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXException;
import com.pelmeria.android.ifxcore.IFXFieldConfiguration;
import com.pelmeria.android.ifxcore.IFXResource;
import com.pelmeria.android.ifxcore.IFXResourceManager;
import com.pelmeria.android.ifxcore.IFXStorageDescriptor;
import com.pelmeria.android.ifxcore.IFXStorageSizeLimit;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.resources.shop.Packaging;
import com.pelmeria.android.resources.stock.FullStock;

import java.util.LinkedList;
import java.util.List;

/**
 * The ResourceAccessConfig class allows to configure a resource manager
 * @brief Helper class to configure resource manager.
 */
public class ResourceAccessConfig
{
	/**
	 * Language value 0xFFFF (65535) returned by getSharedLanguage and fixed on the shop specifier,
	 * price, stock, icon, image and document resources.
	 */
	public static final int NO_LANGUAGE = 0xFFFF;
	
	/**
	 * Name of the one sync domain registered by configureResourceManager, and the domain that
	 * every synced resource here joins.
	 */
	public static final String SYNC_DOMAIN_IDENTIFIER = "ModelSyncDomain";
	
	/**
	 * Set only when configureResourceManager completes. Until then it is null, so getResources
	 * returns null and getResource throws NullPointerException.
	 */
	protected LinkedList<IFXResource> _resources;

	/**
	 * Created in init and shared by every resource built with a field configuration: article,
	 * user, list, order, address and payment method.
	 */
	protected IFXFieldConfiguration _fieldConfiguration;

	public ResourceAccessConfig()
	{
		init();
	}

	/**
	 * Configures the resource manager with all necessary resources and sync domains.
	 * 
	 * @param manager - The resource manager that should be configured.
	 * @param shopSpecifierUrl - The url of the ShopSpecifier resource.
	 * @param syncUrl - The sync url of the resource manager.
	 * @param urlTemplate - The url template for all resources.
	 * 
	 * @throws IFXException If a resource could not be configured.
	 */
	public void configureResourceManager(IFXResourceManager manager, String shopSpecifierUrl, String syncUrl, String urlTemplate)
			throws IFXException
	{
		// The sync domain is registered before any resource names it.
		manager.registerSyncDomain(SYNC_DOMAIN_IDENTIFIER, syncUrl);

		// Resources are collected in a local list and published to _resources only at the end. If
		// a register call throws, _resources keeps its earlier value, while the resources
		// registered before the failure stay in the manager.
		LinkedList<IFXResource> resources = new LinkedList<IFXResource>();

		// Registration order is also the order of getResources, and getResource returns the first
		// entry with a matching id. Only the shop specifier uses shopSpecifierUrl.
		resources.add(registerShopSpecifierResource(manager, shopSpecifierUrl));
		resources.add(registerShopResource(manager, urlTemplate));
		resources.add(registerArticleResource(manager, urlTemplate));
		resources.add(registerPriceResource(manager, urlTemplate));
		resources.add(registerStockResource(manager, urlTemplate));
		resources.add(registerDepartmentResource(manager, urlTemplate));
		resources.add(registerPackagingResource(manager, urlTemplate));
		resources.add(registerStoreResource(manager, urlTemplate));

		// Article detail, department detail, icon, image and document derive their URL from
		// urlTemplate; the other resources in this block ignore it.
		resources.add(registerArticleDetailResource(manager, urlTemplate));
		resources.add(registerDepartmentDetailResource(manager, urlTemplate));
		resources.add(registerIconResource(manager, urlTemplate));
		resources.add(registerImageResource(manager, urlTemplate));
		resources.add(registerDocumentInfoResource(manager, urlTemplate));
		resources.add(registerDocumentResource(manager, urlTemplate));
		resources.add(registerSupplierResource(manager, urlTemplate));
		resources.add(registerSupplierDepartmentResource(manager, urlTemplate));
		resources.add(registerInformationResource(manager, urlTemplate));
		resources.add(registerConfigurationProfileResource(manager, urlTemplate));
		resources.add(registerConfigurationArticleGroupResource(manager, urlTemplate));

		// ----- User resources -----
		resources.add(registerUserResource(manager, urlTemplate));
		// Like the user resource above, these four join the sync domain only when
		// isUserBidiSyncEnabled returns true, which this class never does.
		resources.add(registerListResource(manager, urlTemplate));
		resources.add(registerOrderResource(manager, urlTemplate));
		resources.add(registerAddressResource(manager, urlTemplate));
		resources.add(registerPaymentMethodResource(manager, urlTemplate));

		_resources = resources;
	}

	/**
	 * Registers the shop specifier resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param url - The url of the shop specifier resource.
	 * @return The shop specifier resource
	 * @throws IFXException when an error occurs while configuring the shop
	 *             specifier resource
	 */
	protected IFXResource registerShopSpecifierResource(IFXResourceManager manager, String url) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(0, null);
		IFXResource resource = new IFXResource(ResourceId.SHOP_SPECIFIER_RESOURCE_ID, "shopspecifier", storageDescriptor, 1, ShopSpecifierList.class);
		// This is the only resource whose URL comes straight from the caller instead of from
		// urlTemplate.
		resource.setUrl(url);
		resource.setFixedLanguage(getSharedLanguage());
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the shop resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The shop resource
	 * @throws IFXException when an error occurs while configuring the shop
	 *             resource
	 */
	protected IFXResource registerShopResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(0, null);
		IFXResource resource = new IFXResource(ResourceId.SHOP_RESOURCE_ID, "shop", storageDescriptor, 1, Shop.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the article resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The article resource
	 * @throws IFXException when an error occurs while configuring the article
	 *             resource
	 */
	protected IFXResource registerArticleResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.ARTICLE_RESOURCE_ID, "article", storageDescriptor, 1, Article.class, _fieldConfiguration);
		resource.setIndexed(true);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the price resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The price resource
	 * @throws IFXException when an error occurs while configuring the price
	 *             resource
	 */
	protected IFXResource registerPriceResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.PRICE_RESOURCE_ID, "price", storageDescriptor, 1, Price.class);
		resource.setFixedLanguage(getSharedLanguage());
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the stock resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The stock resource
	 * @throws IFXException when an error occurs while configuring the stock
	 *             resource
	 */
	protected IFXResource registerStockResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.STOCK_RESOURCE_ID, "stock", storageDescriptor, 1, FullStock.class);
		resource.setFixedLanguage(getSharedLanguage());
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the department resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The department resource
	 * @throws IFXException when an error occurs while configuring the
	 *             department resource
	 */
	protected IFXResource registerDepartmentResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.DEPARTMENT_RESOURCE_ID, "department", storageDescriptor, 1, Department.class);
		resource.setIndexed(true);
		// The fallback is given as an id. The supplier department resource with that id is
		// registered later in configureResourceManager.
		resource.setFallbackResourceId(ResourceId.SUPPLIER_DEPARTMENT_RESOURCE_ID);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the packaging resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The packaging resource
	 * @throws IFXException when an error occurs while configuring the
	 *             packaging resource
	 */
	protected IFXResource registerPackagingResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.PACKAGING_RESOURCE_ID, "packaging", storageDescriptor, 1, Packaging.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the store resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The store resource
	 * @throws IFXException when an error occurs while configuring the store
	 *             resource
	 */
	protected IFXResource registerStoreResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.STORE_RESOURCE_ID, "store", storageDescriptor, 1, PhysicalStore.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the article detail resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The article detail resource
	 * @throws IFXException when an error occurs while configuring the article
	 *             detail resource
	 */
	protected IFXResource registerArticleDetailResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		// replaceFirst takes a regex, but "%s" holds no metacharacters, so only the first literal
		// "%s" is replaced: "a/%s/b" becomes "a/ARTICLEDETAIL/b". A template without "%s" is used
		// unchanged, and a null template throws NullPointerException.
		String url = urlTemplate.replaceFirst("%s", "ARTICLEDETAIL");

		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);

		IFXResource resource = new IFXResource(ResourceId.ARTICLE_DETAIL_RESOURCE_ID, "article_detail", storageDescriptor, 1, ArticleDetail.class);

		resource.setUrl(url);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the department detail resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The department detail resource
	 * @throws IFXException when an error occurs while configuring the
	 *             department detail resource
	 */
	protected IFXResource registerDepartmentDetailResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		// Same substitution as the article detail URL, using DEPARTMENTDETAIL.
		String url = urlTemplate.replaceFirst("%s", "DEPARTMENTDETAIL");

		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(0, null);

		IFXResource resource = new IFXResource(ResourceId.DEPARTMENT_DETAIL_RESOURCE_ID, "department_detail", storageDescriptor, 1, DepartmentDetail.class);

		resource.setUrl(url);

		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the icon resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The icon resource
	 * @throws IFXException when an error occurs while configuring the icon
	 *             resource
	 */
	protected IFXResource registerIconResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		String url = urlTemplate.replaceFirst("%s", "ICON");

		// The icon store is capped at 10000 elements, fifty times the 200 allowed for images.
		IFXStorageSizeLimit[] sizeLimits =
		{ IFXStorageSizeLimit.sizeLimitWithMaxElements(10000) };
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, sizeLimits);

		IFXResource resource = new IFXResource(ResourceId.ICON_RESOURCE_ID, "icon", storageDescriptor, 2, Image.class);

		resource.setUrl(url);
		resource.setWildcardDelete(true);
		resource.setFixedLanguage(getSharedLanguage());

		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the image resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The image resource
	 * @throws IFXException when an error occurs while configuring the image
	 *             resource
	 */
	protected IFXResource registerImageResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		String url = urlTemplate.replaceFirst("%s", "IMAGE");

		IFXStorageSizeLimit sizeLimits[] =
		{ IFXStorageSizeLimit.sizeLimitWithMaxElements(200) };
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(0, sizeLimits);

		IFXResource resource = new IFXResource(ResourceId.IMAGE_RESOURCE_ID, "image", storageDescriptor, 2, Image.class);

		resource.setUrl(url);
		resource.setWildcardDelete(true);
		resource.setFixedLanguage(getSharedLanguage());

		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the document resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The document resource
	 * @throws IFXException when an error occurs while configuring the document
	 *             resource
	 */
	protected IFXResource registerDocumentResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		String url = urlTemplate.replaceFirst("%s", "DOCUMENT");
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(0, null);
		IFXResource resource = new IFXResource(ResourceId.DOCUMENT_RESOURCE_ID, "document", storageDescriptor, 1, Document.class);
		resource.setUrl(url);
		resource.setShowLoadingProgress(true);
		// 30 * 60 = 1800 is the timeout value given to this resource.
		resource.setTimeout(30 * 60);
		resource.setFixedLanguage(getSharedLanguage());
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the document info resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The document info resource
	 * @throws IFXException when an error occurs while configuring the document
	 *             info resource
	 */
	protected IFXResource registerDocumentInfoResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.DOCUMENT_INFO_RESOURCE_ID, "documentInfo", storageDescriptor, 1, DocumentInfo.class);
		// Registered without a sync domain, unlike every other resource in the shared block.
		manager.registerResource(resource);
		return resource;
	}

	/**
	 * Registers the supplier resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The supplier resource
	 * @throws IFXException when an error occurs while configuring the supplier
	 *             resource
	 */
	protected IFXResource registerSupplierResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.SUPPLIER_RESOURCE_ID, "supplier", storageDescriptor, 1, Supplier.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the supplier department resource in the resource manager
	 * 
	 * @param manager - The resource manager
	 * @param urlTemplate - The shop service template url
	 * @return The supplier department resource
	 * @throws IFXException if configuring the resource fails
	 */
	protected IFXResource registerSupplierDepartmentResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		// Reuses Department.class as its entity type, the same class as the department resource
		// that falls back to this id.
		IFXResource resource = new IFXResource(ResourceId.SUPPLIER_DEPARTMENT_RESOURCE_ID, "supplierDepartment", storageDescriptor, 1,
				Department.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	
	/**
	 * Registers the information resource in the shared sync domain; urlTemplate is not used.
	 */
	protected IFXResource registerInformationResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.INFORMATION_RESOURCE_ID, "information", storageDescriptor, 1,
				Information.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Typed as Object.class, so no specific entity class is bound to this resource; urlTemplate is
	 * not used.
	 */
	protected IFXResource registerConfigurationProfileResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.CONFIGURATION_PROFILE_RESOURCE_ID, "configurationProfile", storageDescriptor, 1,
				Object.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Typed as Object.class like the configuration profile resource; urlTemplate is not used.
	 */
	protected IFXResource registerConfigurationArticleGroupResource(IFXResourceManager manager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null);
		IFXResource resource = new IFXResource(ResourceId.CONFIGURATION_ARTICLE_GROUP_RESOURCE_ID, "configurationArticleGroup", storageDescriptor, 1,
				Object.class);
		manager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		return resource;
	}

	/**
	 * Registers the user resource in the resource manager
	 * 
	 * @param resourceManager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The user resource
	 * @throws IFXException if the configuration fails
	 */
	protected IFXResource registerUserResource(IFXResourceManager resourceManager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null, 1, 65536);
		IFXResource resource = new IFXResource(ResourceId.SYNCED_USER_RESOURCE_ID, "user", storageDescriptor, 1, SyncedUser.class, _fieldConfiguration);
		// Fixed to getUserLanguage (999 here), unlike the shared resources that use NO_LANGUAGE.
		resource.setFixedLanguage(getUserLanguage());
		// The branches differ only in bidi sync mode and sync domain. Since isUserBidiSyncEnabled
		// returns false here, the resource is registered without a domain.
		if (isUserBidiSyncEnabled())
		{
			resource.setBidiSyncMode(2);
			resourceManager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		}
		else
		{
			resourceManager.registerResource(resource);
		}
		return resource;
	}

	/**
	 * Registers the list resource in the resource manager
	 * 
	 * @param resourceManager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The list resource
	 * @throws IFXException if the configuration fails
	 */
	protected IFXResource registerListResource(IFXResourceManager resourceManager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null, 256, 1048576);
		IFXResource resource = new IFXResource(ResourceId.LIST_RESOURCE_ID, "list", storageDescriptor, 5, ShoppingList.class, _fieldConfiguration);
		resource.setFixedLanguage(getUserLanguage());
		if (isUserBidiSyncEnabled())
		{
			// The list uses bidi sync mode 1, while the user resource uses 2.
			resource.setBidiSyncMode(1);
			resourceManager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		}
		else
		{
			resourceManager.registerResource(resource);
		}
		return resource;
	}

	/**
	 * Registers the order resource in the resource manager
	 * 
	 * @param resourceManager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The order resource
	 * @throws IFXException if the configuration fails
	 */
	protected IFXResource registerOrderResource(IFXResourceManager resourceManager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null, 16, 262144);
		IFXResource resource = new IFXResource(ResourceId.ORDER_RESOURCE_ID, "order", storageDescriptor, 5, Order.class, _fieldConfiguration);
		resource.setFixedLanguage(getUserLanguage());
		// Unlike user and list, no bidi sync mode is set, even when the resource joins the sync
		// domain.
		if (isUserBidiSyncEnabled())
		{
			resourceManager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		}
		else
		{
			resourceManager.registerResource(resource);
		}
		return resource;
	}

	/**
	 * Registers the address resource in the resource manager
	 * 
	 * @param resourceManager - The resource manager
	 * @param urlTemplate - The shop service url
	 * @return The address resource
	 * @throws IFXException if the configuration fails
	 */
	protected IFXResource registerAddressResource(IFXResourceManager resourceManager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null, 32, 65536);
		IFXResource resource = new IFXResource(ResourceId.ADDRESS_RESOURCE_ID, "address", storageDescriptor, 5, Address.class, _fieldConfiguration);
		resource.setFixedLanguage(getUserLanguage());
		if (isUserBidiSyncEnabled())
		{
			resourceManager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		}
		else
		{
			resourceManager.registerResource(resource);
		}
		return resource;
	}

	protected IFXResource registerPaymentMethodResource(IFXResourceManager resourceManager, String urlTemplate) throws IFXException
	{
		IFXStorageDescriptor storageDescriptor = new IFXStorageDescriptor(1, null, 32, 65536);
		IFXResource resource = new IFXResource(ResourceId.PAYMENT_METHOD_RESOURCE_ID, "paymentMethod", storageDescriptor, 5, PaymentMethod.class, _fieldConfiguration);
		resource.setFixedLanguage(getUserLanguage());
		if (isUserBidiSyncEnabled())
		{
			resourceManager.registerResource(resource, SYNC_DOMAIN_IDENTIFIER);
		}
		else
		{
			resourceManager.registerResource(resource);
		}
		return resource;
	}
	
	public List<IFXResource> getResources()
	{
		// Returns the internal list itself, so changes made by callers alter what getResource
		// searches.
		return _resources;
	}

	public IFXResource getResource(int resourceId)
	{
		// Linear scan in registration order; throws NullPointerException before
		// configureResourceManager has completed once. Ids never registered here, such as
		// EXTERNAL_DATA_RESOURCE_ID, give null.
		for (IFXResource resource : _resources)
		{
			if (resource.getResourceId() == resourceId)
				 return resource;
		}
		return null;
	}

	public IFXFieldConfiguration getFieldConfig()
	{
		return _fieldConfiguration;
	}

	/**
	 * Called from the constructor, so an override runs before a subclass's own field initializers.
	 */
	protected void init()
	{
		// Answers every index the same way: type -1, never removed, no class.
		_fieldConfiguration = new IFXFieldConfiguration()
		{
			@Override
			public short getFieldType(int index)
			{
				return -1;
			}

			@Override
			public boolean isFieldRemoved(int index)
			{
				return false;
			}

			@Override
			public Class<?> getFieldClass(int index)
			{
				return null;
			}
		};
	}

	public int getSharedLanguage()
	{
		return NO_LANGUAGE;
	}

	public String getSyncDomainName()
	{
		return SYNC_DOMAIN_IDENTIFIER;
	}

	/**
	 * Returns false here, so every user resource is registered outside the sync domain; a subclass
	 * may override it.
	 */
	public boolean isUserBidiSyncEnabled()
	{
		return false;
	}

	/**
	 * The value fixed on the user, list, order, address and payment method resources.
	 */
	public int getUserLanguage()
	{
		return 999;
	}
}
