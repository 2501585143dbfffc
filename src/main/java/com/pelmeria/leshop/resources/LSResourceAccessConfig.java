/*
 * Registers the shop's resource types (article, department, icon, user and address) with an
 * IFXResourceManager, each under a numeric id and name with its storage descriptor and model
 * class, most of them in the "ModelSyncDomain" domain. Article, user and address share
 * _fieldConfiguration, which only init creates, so init must run before those register methods or
 * they pass null. The overrides at the end fix the shared language at 0 and the user language at
 * 999 and turn user bidi sync on, which decides how user and address are registered.
 */
package com.pelmeria.leshop.resources;

import com.pelmeria.android.ifxcore.IFXException;
import com.pelmeria.android.ifxcore.IFXFieldConfiguration;
import com.pelmeria.android.ifxcore.IFXResource;
import com.pelmeria.android.ifxcore.IFXResourceManager;
import com.pelmeria.android.ifxcore.IFXStorageDescriptor;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.LSAddress;
import com.pelmeria.android.resources.LSArticle;
import com.pelmeria.android.resources.LSBasket;
import com.pelmeria.android.resources.LSDepartment;
import com.pelmeria.android.resources.LSSyncedUser;
import com.pelmeria.android.resources.ResourceAccessConfig;

public class LSResourceAccessConfig
    extends ResourceAccessConfig
{
    @Override
    protected IFXResource registerArticleResource(IFXResourceManager resourceManager, String localBaseUrl)
        throws IFXException
    {
        IFXStorageDescriptor storage = new IFXStorageDescriptor(1, null);
        IFXResource output = new IFXResource(2, "article", storage, 1, LSArticle.class, _fieldConfiguration);
        output.setIndexed(true);
        resourceManager.registerResource(output, "ModelSyncDomain");
        return output;
    }

    @Override
    protected IFXResource registerDepartmentResource(IFXResourceManager resourceManager, String localBaseUrl)
        throws IFXException
    {
        IFXStorageDescriptor mediumStorage = new IFXStorageDescriptor(1, null);
        // Unlike article, department is built without a field configuration.
        IFXResource output = new IFXResource(5, "department", mediumStorage, 1, LSDepartment.class);
        output.setIndexed(true);
        output.setFallbackResourceId(23);
        resourceManager.registerResource(output, "ModelSyncDomain");
        return output;
    }
    
    @Override
    protected IFXResource registerIconResource(IFXResourceManager resourceManager, String baseUrl)
        throws IFXException
    {
        // replaceFirst takes a regex, but "%s" holds no special characters, so only the first
        // literal %s is replaced: "base/%s/x" becomes "base/ICON/x"; a URL without %s stays
        // unchanged.
        baseUrl = baseUrl.replaceFirst("%s", "ICON");
        IFXStorageDescriptor imageStorage = new IFXStorageDescriptor(1, null);
        IFXResource output = new IFXResource(9, "icon", imageStorage, 2, Image.class);
        output.setUrl(baseUrl);
        output.setWildcardDelete(true);
        output.setFixedLanguage(getSharedLanguage());
        output.setVariantFallback(2);
        resourceManager.registerResource(output, "ModelSyncDomain");
        return output;
    }
    
    @Override
    protected IFXResource registerUserResource(IFXResourceManager resourceManager, String localBaseUrl)
        throws IFXException
    {
        IFXStorageDescriptor storage = new IFXStorageDescriptor(1, null, 1, 65536);

        IFXResource output = new IFXResource(13, "user", storage, 1, LSSyncedUser.class, _fieldConfiguration);
        output.setFixedLanguage(getUserLanguage());
        
        // isUserBidiSyncEnabled always returns true in this class, so the else branch runs only if
        // a subclass overrides it.
        if(isUserBidiSyncEnabled())
        {
            // Only the user resource gets bidi sync mode 2; address is put in the sync domain
            // without it.
            output.setBidiSyncMode(2);
            resourceManager.registerResource(output, "ModelSyncDomain");
        }
        
        else
        {
            resourceManager.registerResource(output);
        }
        
        return output;
    }
    
    @Override
    protected IFXResource registerAddressResource(IFXResourceManager resourceManager, String localBaseUrl)
        throws IFXException
    {
        // Differs from the user storage only in the third argument, 32 instead of 1.
        IFXStorageDescriptor storage = new IFXStorageDescriptor(1, null, 32, 65536);
        IFXResource output = new IFXResource(16, "address", storage, 5, LSAddress.class, _fieldConfiguration);
        output.setFixedLanguage(getUserLanguage());
        
        if(isUserBidiSyncEnabled())
        {
            resourceManager.registerResource(output, "ModelSyncDomain");
        }
        
        else
        {
            resourceManager.registerResource(output);
        }
        
        return output;
    }
    

  
    @Override
    protected void init()
    {
        _fieldConfiguration = new IFXFieldConfiguration()
        {
            @Override
            public Class<?> getFieldClass(int fieldId)
            {
                // Only field id 0xd01 maps to a class, LSBasket; every other id gets null.
                switch(fieldId)
                {
                    
                    case 0xd01:
                        return LSBasket.class;

                }
                
                return null;
            }
            
            @Override
            public short getFieldType(int id)
            {
                // Every field reports type -1 and no field counts as removed, whatever the id.
                return -1;
            }
            
            @Override
            public boolean isFieldRemoved(int fieldId)
            {
                return false;
            }
        };
    }

    @Override
    public int getSharedLanguage()
    {
        return 0;
    }

    @Override
    public int getUserLanguage()
    {
        return 999;
    }

    @Override
    public boolean isUserBidiSyncEnabled()
    {
       return true;
    }

}
