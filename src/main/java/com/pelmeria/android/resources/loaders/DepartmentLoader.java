/*
 * Decodes department records from a SyncInputStream. loadDepartment reads the department's fields
 * in a fixed wire order into an LSDepartment. loadDepartmentDetail wraps a single page read by
 * CommonLoader in a DepartmentDetail. Each block consumes bytes in sequence, so block order is the
 * format. The article count, availability and teasers are decoded by CommonLoader, using the flags
 * byte read just before each of them.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.DepartmentDetail;
import com.pelmeria.android.resources.LSDepartment;
import com.pelmeria.android.resources.common.BooleanValue;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.resources.teaser.AbstractTeaser;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;

import java.util.ArrayList;
import java.util.List;

public class DepartmentLoader {

    public LSDepartment loadDepartment(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        LSDepartment department = new LSDepartment();
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            department.setName(value);
        }
        {
            Integer value = syncInputStream.readInt(true);
            department.setParentDepartmentId(value);
        }
        {
            // Article ids and child ids share one layout: an int count, then that many ints. A
            // count of 0 gives an empty array.
            int length = syncInputStream.readInt();
            int[] value = new int[length];

            for (int i = 0; i < length; i++){
                value[i] = syncInputStream.readInt();
            }

            department.setArticleIds(value);
        }
        {
            int length = syncInputStream.readInt();
            int[] value = new int[length];

            for (int i = 0; i < length; i++){
                value[i] = syncInputStream.readInt();
            }

            department.setChildrenIds(value);
        }
        {
            boolean value = syncInputStream.readBoolean();
            department.setHasDetail(value);
        }
        {
            Integer value = syncInputStream.readInt(true);
            department.setIconId(value);
        }
        {
            byte value = syncInputStream.readByte();
            department.setType(value);
        }
        {
            byte flags = syncInputStream.readByte();

            department.setArticleCount(CommonLoader.readGenericIntValue(syncInputStream, flags));
        }
        {
            byte flags = syncInputStream.readByte();

            // The cast requires CommonLoader to return a BooleanValue for these flags. Any other
            // type throws ClassCastException.
            BooleanValue value = (BooleanValue) CommonLoader.readGenericBooleanValue(syncInputStream, flags);
            department.setIsAvailable(value);
        }
        {
            List<AbstractTeaser> list = new ArrayList<AbstractTeaser>();
            // Teasers are optional. When readOptional(true) is false, no count or teaser bytes are
            // read. The count byte is masked with 0xFF so it reads as 0 to 255; for example, a raw
            // byte of -56 becomes 200 teasers instead of a negative count.
            if (syncInputStream.readOptional(true)) {
                int length = syncInputStream.readByte() & 0xFF;

                for (int i = 0; i < length; i++){
                    byte flags = syncInputStream.readByte();

                    AbstractTeaser value = CommonLoader.readTeaser(syncInputStream, flags);
                    list.add(value);
                }
                // An empty teaser list leaves the department's teasers unset instead of storing a
                // zero-length array.
                if (list.size() > 0)
                    department.setTeasers(list.toArray(new AbstractTeaser[0]));
            }
        }
        {
            boolean value = syncInputStream.readBoolean();
            department.setIsPromotion(value);
        }
        return department;
    }

    public DepartmentDetail loadDepartmentDetail(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        // Only a page is read here, and any bytes after it stay in the stream.
        Page page = CommonLoader.readPageLine(syncInputStream);
        DepartmentDetail departmentDetail = new DepartmentDetail();
        departmentDetail.setPage(page);
        return departmentDetail;
    }
}
