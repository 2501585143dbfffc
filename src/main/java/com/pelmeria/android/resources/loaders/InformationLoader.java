/*
 * Builds an Information resource from a single page decoded by CommonLoader.readPageLine. The page
 * is the only thing read, and a SyncLoadingException from that read propagates to the caller.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.Information;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.util.SyncInputStream;

public class InformationLoader {
    public Information loadInformation(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        Page page = CommonLoader.readPageLine(syncInputStream);
        Information information = new Information();
        information.setPage(page);
        return information;
    }
}
