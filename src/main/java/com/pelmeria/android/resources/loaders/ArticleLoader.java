/*
 * Decodes article records from a SyncInputStream into LSArticle and ArticleDetail objects, reading
 * each field in a fixed order and passing it straight to its setter. The two methods do not call
 * each other: loadArticle fills the summary fields, and loadArticleDetail fills the image, cell
 * group, zoom URL, rebate and URL data. Every read advances the stream, so the order of the blocks
 * is the wire format. Moving, adding or removing a block misaligns every field read after it. Cell
 * groups and flag-driven numbers are decoded by CommonLoader from the same stream position.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.ArticleDetail;
import com.pelmeria.android.resources.LSArticle;
import com.pelmeria.android.resources.common.MultiUnsignedByteValue;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;

public class ArticleLoader {

    public ArticleDetail loadArticleDetail(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        ArticleDetail articleDetail = new ArticleDetail();
        {
            // Image ids are an int count followed by that many ints. A count of 0 yields an empty
            // array rather than null, and a count of 2 reads exactly two more ints.
            int length = syncInputStream.readInt();
            int[] value = new int[length];

            for (int i = 0; i < length; i++){
                value[i] = syncInputStream.readInt();
            }

            articleDetail.setImageIds(value);
        }
        {
            // The cell group count is an unsigned byte, so it ranges from 0 to 255 groups, each
            // decoded in turn by CommonLoader.
            int length = syncInputStream.readUnsignedByte();
            CellGroup[] value = new CellGroup[length];

            for (int i = 0; i < length; i++){
                value[i] = CommonLoader.readCellGroup(syncInputStream);
            }

            articleDetail.setCellGroups(value);
        }
        {
            // Zoom URLs use the same int-count layout as the image ids. Each entry is a string
            // read with FieldLength.ONE and the false form.
            int length = syncInputStream.readInt();
            String[] value = new String[length];

            for (int i = 0; i < length; i++){
                value[i] = syncInputStream.readString(FieldLength.ONE, false);
            }

            articleDetail.setZoomImageUrls(value);
        }
        {
            // The true argument yields a boxed Integer, a form that UserSyncer tests for null, and
            // the value is stored as is.
            Integer value = syncInputStream.readInt(true);

            articleDetail.setRebatePoints(value);
        }
        {
            // The URL is the only string here read with FieldLength.FOUR_SIGNED. That width must
            // match what the producer wrote, or the URL is misread.
            String value = syncInputStream.readString(FieldLength.FOUR_SIGNED, true);

            articleDetail.setUrl(value);
        }
        return articleDetail;
    }

    public LSArticle loadArticle(SyncInputStream syncInputStream)
    {
        LSArticle article = new LSArticle();
        {
            // The first seven fields are strings. The boolean passed to readString must match the
            // producer for each field: GTIN and supplier article number are the only ones read
            // with true.
            String value = syncInputStream.readString(FieldLength.ONE, false);
            article.setName(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            article.setNumber(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            article.setDescription(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            article.setSupplier(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, true);
            article.setGtin(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, true);
            article.setSupplierArticleNumber(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            article.setUnit(value);
        }
        {
            Integer value = syncInputStream.readInt(true);
            article.setIconId(value);
        }
        {
            // A flag-driven value is a flags byte followed by the value bytes. The flags are
            // consumed here and handed to CommonLoader. The result is cast to
            // MultiUnsignedByteValue, so any other returned type throws ClassCastException.
            byte flags = syncInputStream.readByte();

            MultiUnsignedByteValue value = (MultiUnsignedByteValue) CommonLoader.readGenericByteValue(syncInputStream, flags);
            article.setMaximumPerOrder(value);
        }
        {
            Integer value = syncInputStream.readInt(true);
            article.setPackagingId(value);
        }
        {
            byte flags = syncInputStream.readByte();

            article.setQuantityStep(CommonLoader.readGenericShortValue(syncInputStream, flags));
        }
        {
            // Sort order uses the plain readInt, so unlike the neighbouring ids it is a primitive
            // int and never null.
            int value = syncInputStream.readInt();
            article.setSortOrder(value);
        }
        {
            Integer value = syncInputStream.readInt(true);
            article.setParentDepartmentId(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.TWO, false);
            article.setExternalId(value);
        }
        {
            boolean value = syncInputStream.readBoolean();
            article.setIsMigros(value);
        }
        {
            boolean value = syncInputStream.readBoolean();
            article.setIsMorningDeliverable(value);
        }
        {
            // readUnsignedByte gives 0 to 255, which fits in a short without a sign change. For
            // example, a raw byte 0xF0 becomes 240, not -16.
            short value = syncInputStream.readUnsignedByte();
            article.setTemperature(value);
        }
        return article;
    }

}
