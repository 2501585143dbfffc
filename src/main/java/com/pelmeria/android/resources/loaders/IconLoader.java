/*
 * Wraps raw icon bytes in a SyncInputStream, reads an int length, and copies that many following
 * bytes into a new Image as its data. Any bytes past that length are not read.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.Image;
import com.pelmeria.android.sync.util.SyncInputStream;

public class IconLoader {

    public Image loadIcon(byte[] data)
    {
        SyncInputStream syncInputStream = new SyncInputStream(data);

        int iconLength = syncInputStream.readInt();
        Image image = new Image();
        image.setData(syncInputStream.readByteArray(iconLength, false));

        return image;
    }
}
