/*
 * Decodes the binary records of a SyncInputStream into the app's resource objects: generic
 * per-warehouse values, cells and cell groups, pages, actions, HTML-like tags, teasers, prices,
 * positions, persons, payment methods and identifiers. Every reader consumes fields in a fixed
 * order, so the call order inside each method is the wire format, and reading one field too many
 * or too few shifts every later value. Most readers take a type id already read by the caller and
 * switch on the constants below; unknown ids raise SyncLoadingException. Several readers call each
 * other recursively: pages hold cell groups, cells hold actions, and actions can hold pages again,
 * while tags, warehouse prices and list positions nest themselves.
 */
package com.pelmeria.android.resources.loaders.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.resources.DeliveryPass;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.action.ArticlesAction;
import com.pelmeria.android.resources.action.DocumentsAction;
import com.pelmeria.android.resources.action.DocumentsActionItem;
import com.pelmeria.android.resources.action.EMailAction;
import com.pelmeria.android.resources.action.InformationAction;
import com.pelmeria.android.resources.action.MapAction;
import com.pelmeria.android.resources.action.PageAction;
import com.pelmeria.android.resources.action.TelephoneAction;
import com.pelmeria.android.resources.action.URLAction;
import com.pelmeria.android.resources.common.BooleanValue;
import com.pelmeria.android.resources.common.GenericValue;
import com.pelmeria.android.resources.common.IntValue;
import com.pelmeria.android.resources.common.MultiBooleanValue;
import com.pelmeria.android.resources.common.MultiBooleanValueEntry;
import com.pelmeria.android.resources.common.MultiIntValue;
import com.pelmeria.android.resources.common.MultiIntValueEntry;
import com.pelmeria.android.resources.common.MultiShortValue;
import com.pelmeria.android.resources.common.MultiShortValueEntry;
import com.pelmeria.android.resources.common.MultiUnsignedByteValue;
import com.pelmeria.android.resources.common.MultiUnsignedByteValueEntry;
import com.pelmeria.android.resources.common.ShortValue;
import com.pelmeria.android.resources.common.SingleBooleanValue;
import com.pelmeria.android.resources.common.SingleIntValue;
import com.pelmeria.android.resources.common.SingleShortValue;
import com.pelmeria.android.resources.common.SingleUnsignedByteValue;
import com.pelmeria.android.resources.geolocation.GeoLocation;
import com.pelmeria.android.resources.geolocation.Location;
import com.pelmeria.android.resources.geolocation.ViewPort;
import com.pelmeria.android.resources.html.Body;
import com.pelmeria.android.resources.html.H1;
import com.pelmeria.android.resources.html.H2;
import com.pelmeria.android.resources.html.P;
import com.pelmeria.android.resources.html.PCData;
import com.pelmeria.android.resources.html.Tag;
import com.pelmeria.android.resources.lists.Origin;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.ListPosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.CellPage;
import com.pelmeria.android.resources.page.HtmlCell;
import com.pelmeria.android.resources.page.HtmlPage;
import com.pelmeria.android.resources.page.ImageCell;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.resources.page.TextCell;
import com.pelmeria.android.resources.page.TextPage;
import com.pelmeria.android.resources.paymentmethod.CreditCard;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.resources.paymentmethod.StandardPaymentMethod;
import com.pelmeria.android.resources.person.JuristicPerson;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.resources.person.Person;
import com.pelmeria.android.resources.person.StandardPerson;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.PricePerUnit;
import com.pelmeria.android.resources.price.PromotionPrice;
import com.pelmeria.android.resources.price.RebatePrice;
import com.pelmeria.android.resources.price.StandardPrice;
import com.pelmeria.android.resources.price.WarehousePrice;
import com.pelmeria.android.resources.teaser.ArticleTeaser;
import com.pelmeria.android.resources.teaser.DepartmentTeaser;
import com.pelmeria.android.resources.teaser.Teaser;
import com.pelmeria.android.resources.teaser.URLTeaser;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * A stateless set of static readers; all state lives in the SyncInputStream passed in, whose
 * position advances with each read, so one stream must not be read by two readers at once.
 */
public class CommonLoader {


    //GenericValue generation identifier
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTI = 1;

    /**
     * Person type ids that readPerson switches on; any other id throws after the four common
     * person fields have already been consumed.
     */
    public static final int STANDARD_PERSON = 0;
    public static final int NATURAL_PERSON = 1;
    public static final int JURISTIC_PERSON = 2;

    //payment method types
    public static final int PAYMENT_METHOD = 0;
    /**
     * Payment method type ids for readPaymentMethod; the credit card variant reads four more
     * fields after the common ones.
     */
    public static final int CREDIT_CARD = 1;

    //page types
    public static final int CELL_PAGE = 0;
    public static final int HTML_PAGE = 1;
    public static final int TEXT_PAGE = 2;

    //action types
    public static final int ARTICLES_ACTION = 0;
    public static final int EMAIL_ACTION = 1;
    public static final int DOCUMENTS_ACTION = 2;
    public static final int INFORMATION_ACTION = 3;
    public static final int MAP_ACTION = 4;
    /**
     * A page action embeds a full page through readPageLine, so a cell page can contain cells
     * whose actions contain further pages, and parsing recurses as deep as the data nests.
     */
    public static final int PAGE_ACTION = 5;
    public static final int TELEPHONE_ACTION = 6;
    public static final int URL_ACTION = 7;

    //teaser types
    public static final int ARTICLE_TEASER = 0;
    public static final int DEPARTMENT_TEASER = 1;
    /**
     * The plain teaser reads no field beyond the name and image id common to all teasers.
     */
    public static final int TEASER = 2;
    public static final int URL_TEASER = 3;

    //cell types
    public static final int HTML_CELL = 0;
    /**
     * Only image, text and key-value cells are parsed by readCell; an HTML cell id throws.
     */
    public static final int IMAGE_CELL = 1;
    public static final int KEY_VALUE_CELL = 2;
    public static final int TEXT_CELL = 3;

    //price types
    public static final int STANDARD_PRICE = 0;
    public static final int PROMOTION_PRICE = 1;
    public static final int REBATE_PRICE = 2;
    /**
     * readPriceData throws for this id, after the VAT byte has already been read.
     */
    public static final int SCALE_PRICE = 3;
    public static final int WAREHOUSE_PRICE = 4;

    //tag types
    public static final int BODY_TAG = 0;
    public static final int H1_TAG = 1;
    public static final int H2_TAG = 2;
    /**
     * LI, SUB, SUP, STRONG and UL tags are rejected by readTag, which consumes one byte for them
     * before throwing.
     */
    public static final int LI_TAG = 3;
    public static final int P_TAG = 4;
    public static final int PCDATA_TAG = 5;
    public static final int SUB_TAG = 6;
    public static final int SUP_TAG = 7;
    public static final int STRONG_TAG = 8;
    public static final int UL_TAG = 9;

    /**
     * Reads an unsigned-byte value either as one plain value or as a default plus
     * warehouse-specific overrides, picked by type (TYPE_SINGLE or TYPE_MULTI); any other type
     * reads nothing and returns null.
     */
    public static GenericValue readGenericByteValue(final SyncInputStream stream, final byte type) {

        GenericValue genericValue = null;

        switch (type) {

            case TYPE_SINGLE:
                // The single form is sent as a four-byte int, and the cast keeps only its low 16
                // bits, so an int of 200 is stored as 200 while 70000 becomes 4464.
                int firstValue = stream.readInt();
                SingleUnsignedByteValue singleGenericByteValue = new SingleUnsignedByteValue();
                singleGenericByteValue.set_value((short) firstValue);
                genericValue = singleGenericByteValue;
                break;

            case TYPE_MULTI:
                MultiUnsignedByteValue multiValue = new MultiUnsignedByteValue();

                // Masking with 0xFF turns the signed byte into 0 to 255, so a byte of -1 is stored
                // as 255 rather than -1.
                firstValue = stream.readByte() & 0xFF;
                multiValue.set_default((short)firstValue);

                // The entry count is one signed byte and is not masked, unlike the values; a count
                // of 0 gives an empty entry array with only the default set.
                int amountOfEntries = stream.readByte();
                MultiUnsignedByteValueEntry[] multiValueEntries = new MultiUnsignedByteValueEntry[amountOfEntries];

                for (int i=0;i<amountOfEntries;i++){
                    multiValueEntries[i] = new MultiUnsignedByteValueEntry();
                    // Each entry starts with a length-prefixed warehouse id, read byte by byte,
                    // before its value.
                    int prefixLength = stream.readByte();
                    byte[] prefix = new byte[prefixLength];

                    for(int j=0;j<prefixLength;j++){
                        prefix[j] = stream.readByte();
                    }

                    multiValueEntries[i].set_warehouseId(prefix);
                    // The entry value is masked the same way as the default, giving 0 to 255.
                    int value = stream.readByte() & 0xFF;
                    multiValueEntries[i].set_value((short)value);
                }

                multiValue.set_values(multiValueEntries);
                genericValue = multiValue;
                break;
        }
        // Null when type is neither TYPE_SINGLE nor TYPE_MULTI, and in that case nothing was read
        // from the stream.
        return genericValue;
    }

    /**
     * Same layout as readGenericByteValue, but the multi default and each entry value are two-byte
     * shorts; unknown types return null without reading.
     */
    public static ShortValue readGenericShortValue(final SyncInputStream stream, final byte type)
    {
        ShortValue genericValue = null;

        switch (type) {

            case TYPE_SINGLE:
                // As in the byte variant, the single value arrives as a four-byte int and is
                // narrowed to short, keeping its low 16 bits.
                int firstValue = stream.readInt();
                SingleShortValue singleGenericShortValue = new SingleShortValue();
                singleGenericShortValue.set_value((short) firstValue);
                genericValue = singleGenericShortValue;
                break;

            case TYPE_MULTI:
                MultiShortValue multiValue = new MultiShortValue();

                // In the multi form the default is a real short on the wire, not an int, so the
                // single and multi forms differ in size.
                short number = stream.readShort();
                multiValue.set_default(number);

                int amountOfEntries = stream.readByte();
                MultiShortValueEntry[] multiValueEntries = new MultiShortValueEntry[amountOfEntries];

                for (int i=0;i<amountOfEntries;i++){
                    multiValueEntries[i] = new MultiShortValueEntry();
                    int prefixLength = stream.readByte();
                    byte[] prefix = new byte[prefixLength];

                    for(int j=0;j<prefixLength;j++){
                        prefix[j] = stream.readByte();
                    }

                    multiValueEntries[i].set_warehouseId(prefix);
                    // The per-entry value follows the warehouse id bytes; the short variable is
                    // reused for both default and entries.
                    number = stream.readShort();
                    multiValueEntries[i].set_value(number);
                }

                multiValue.set_values(multiValueEntries);
                genericValue = multiValue;
                break;
        }

        return genericValue;
    }

    /**
     * Four-byte int variant of the generic readers: both single and multi forms carry full ints,
     * so no narrowing happens; unknown types return null.
     */
    public static IntValue readGenericIntValue(final SyncInputStream stream, final byte type) {

        IntValue genericValue = null;

        switch (type) {

            case TYPE_SINGLE:
                int firstValue = stream.readInt();
                SingleIntValue singleGenericIntValue = new SingleIntValue();
                singleGenericIntValue.set_value(firstValue);
                genericValue = singleGenericIntValue;
                break;

            case TYPE_MULTI:
                MultiIntValue multiValue = new MultiIntValue();
                firstValue = stream.readInt();
                multiValue.set_default(firstValue);

                int amountOfEntries = stream.readByte();
                MultiIntValueEntry[] multiValueEntries = new MultiIntValueEntry[amountOfEntries];

                for (int i=0;i<amountOfEntries;i++){
                    multiValueEntries[i] = new MultiIntValueEntry();
                    int prefixLength = stream.readByte();
                    byte[] prefix = new byte[prefixLength];

                    for(int j=0;j<prefixLength;j++){
                        prefix[j] = stream.readByte();
                    }

                    // On the wire the warehouse id comes before the value; the setters are called
                    // in the opposite order, which does not affect what is read.
                    firstValue = stream.readInt();
                    multiValueEntries[i].set_value(firstValue);
                    multiValueEntries[i].set_warehouseId(prefix);
                }

                multiValue.set_values(multiValueEntries);
                genericValue = multiValue;
                break;
        }

        return genericValue;
    }

    /**
     * Boolean variant of the generic readers; the single form is an int while the multi form uses
     * stream booleans, and unknown types return null.
     */
    public static GenericValue readGenericBooleanValue(final SyncInputStream stream, final byte type) {

        GenericValue genericValue = null;

        switch (type) {

            case TYPE_SINGLE:
                //the single value is sent as an int, where 1 means true
                boolean value = false;
                int firstValue = stream.readInt();

                // Only exactly 1 gives true; 0, 2 or -1 all give false.
                if (firstValue == 1) {
                    value = true;
                }

                SingleBooleanValue singleGenericBooleantValue = new SingleBooleanValue();
                singleGenericBooleantValue.set_value(value);
                genericValue = singleGenericBooleantValue;
                break;

            case TYPE_MULTI:
                MultiBooleanValue multiValue = new MultiBooleanValue();
                // The multi default and entry values are read with readBoolean, not as ints like
                // the single form.
                boolean firstBooleanValue = stream.readBoolean();
                multiValue.set_default(firstBooleanValue);

                int amountOfEntries = stream.readByte();
                MultiBooleanValueEntry[] multiValueEntries = new MultiBooleanValueEntry[amountOfEntries];

                for (int i=0;i<amountOfEntries;i++){
                    multiValueEntries[i] = new MultiBooleanValueEntry();
                    int prefixLength = stream.readByte();
                    byte[] prefix = new byte[prefixLength];

                    for(int j=0;j<prefixLength;j++){
                        prefix[j] = stream.readByte();
                    }

                    firstBooleanValue = stream.readBoolean();
                    multiValueEntries[i].set_value(firstBooleanValue);
                    multiValueEntries[i].set_warehouseId(prefix);
                }

                multiValue.set_values(multiValueEntries);
                genericValue = multiValue;
                break;
        }

        return genericValue;
    }

    /**
     * Reads a cell group header (id, name, one-byte cell count) and then each cell. Per cell the
     * order is type byte, id, optional action, optional visibility value, then the type-specific
     * body through readCell; action and visibility must be read before the body because they
     * precede it on the wire.
     */
    public static CellGroup readCellGroup(final SyncInputStream stream) throws SyncLoadingException {
        CellGroup cellGroup = new CellGroup();

        String cellGroupId = stream.readString(FieldLength.ONE, true);
        cellGroup.setId(cellGroupId);

        String cellGroupName = stream.readString(FieldLength.ONE, true);
        cellGroup.setName(cellGroupName);

        int amountOfCells = stream.readByte();
        Cell[] cells = new Cell[amountOfCells];

        for (int i = 0; i < amountOfCells; i++) {
            // The type byte is read here but used only after the action and visibility fields,
            // when readCell parses the body.
            byte cellTypeId = stream.readByte();
            String cellId = stream.readString(FieldLength.ONE, true);

            boolean cellActionExists = stream.readBoolean();
            Action cellAction = null;

            // A false flag means no action bytes follow and the cell keeps no action.
            if (cellActionExists) {
                byte actionTypeId = stream.readByte();
                cellAction = readAction(stream, actionTypeId);
            }

            boolean cellBooleanValueExists = stream.readBoolean();
            GenericValue cellBooleanValue = null;

            if (cellBooleanValueExists) {
                // This byte selects single or multi form; an unknown form returns null, and the
                // cell is then left without a visibility value.
                byte multiOrSingleValueId = stream.readByte();
                cellBooleanValue = readGenericBooleanValue(stream, multiOrSingleValueId);
            }

            // readCell throws for unsupported or unknown types, which aborts the whole group.
            Cell cell = readCell(stream, cellTypeId);
            cell.setId(cellId);
            // The cast assumes the boolean reader's result is a BooleanValue; it is only applied
            // when a value was read.
            if (cellBooleanValue != null) {
                cell.setIsVisible((BooleanValue)cellBooleanValue);
            }

            if (cellActionExists) {
                cell.setAction(cellAction);
            }

            cells[i] = cell;
        }

        cellGroup.setCells(cells);

        return cellGroup;
    }

    /**
     * Reads the type-specific body of a cell whose type id, id, action and visibility the caller
     * has already consumed (see readCellGroup); the returned cell has only its body fields set.
     */
    public static Cell readCell(final SyncInputStream stream, final byte cellTypeId) throws SyncLoadingException {
        Cell cell;

        switch (cellTypeId) {

            // An image cell carries just a four-byte image id.
            case IMAGE_CELL: {
                int imageId = stream.readInt();
                ImageCell imageCell = new ImageCell();
                imageCell.setImageId(imageId);
                cell = imageCell;
            }
            break;

            case TEXT_CELL: {

                // The title uses FieldLength.ONE while the text uses FieldLength.FOUR_SIGNED, so
                // the two strings have differently sized length fields on the wire.
                String cellTitle = stream.readString(FieldLength.ONE, true);
                String cellText = stream.readString(FieldLength.FOUR_SIGNED, false);

                TextCell textCell = new TextCell();
                textCell.setTitle(cellTitle);
                textCell.setText(cellText);
                cell = textCell;

            }
            break;

            case KEY_VALUE_CELL: {

                // Key-value layout is key, tag-presence flag, optional tags, then a boxed icon id.
                String cellKey = stream.readString(FieldLength.ONE, false);

                KeyValueCell keyValueCell = new KeyValueCell();
                keyValueCell.setKey(cellKey);

                // Starts as an empty array so the cell never receives null inlines when the flag
                // is false.
                Tag[] inlines = new Tag[]{};

                // When the flag is set, a one-byte count follows and each tag is a type byte plus
                // its body read by readTag.
                boolean tagsExists = stream.readBoolean();

                if (tagsExists) {
                    int amoutOfTags = stream.readByte();
                    inlines = new Tag[amoutOfTags];

                    for (int i = 0; i < amoutOfTags; i++) {
                        byte tagId = stream.readByte();
                        Tag cellTag = readTag(stream, tagId);
                        inlines[i] = cellTag;
                    }
                }

                //just add the empty array, if the list doesn't exist
                keyValueCell.setInlines(inlines);

                // readInt(true) yields a boxed Integer that is stored as is, so whatever that call
                // returns reaches setIconId unchanged.
                Integer iconId = stream.readInt(true);

                keyValueCell.setIconId(iconId);
                cell = keyValueCell;
            }
            break;

            // One byte is consumed before the exception; the new HtmlCell is not used.
            case HTML_CELL:
                new HtmlCell();
                stream.readByte();
                throw new SyncLoadingException("Invalid cell type " + cellTypeId + " - HTML cell not implemented yet");

            // Any id outside 0 to 3 throws without reading further.
            default:
                throw new SyncLoadingException("Invalid cell type " + cellTypeId);
        }

        return cell;
    }

    /**
     * Builds an action from its type id, which the caller has read; each case consumes exactly its
     * own fields, and MAP_ACTION and PAGE_ACTION hand off to readGeoLocation and readPageLine.
     */
    private static Action readAction(final SyncInputStream stream, final byte actionTypeId) throws SyncLoadingException {

        Action action;

        switch (actionTypeId) {

            case ARTICLES_ACTION: {

                ArticlesAction articlesAction = new ArticlesAction();
                String actionTitle = stream.readString(FieldLength.ONE, false);
                // One signed count byte followed by that many four-byte article ids; a count of 0
                // gives an empty id array.
                byte amountOfArticleIds = stream.readByte();
                int[] articleIds = new int[amountOfArticleIds];

                for (int i = 0; i < amountOfArticleIds; i++) {
                    int articleId = stream.readInt();
                    articleIds[i] = articleId;
                }

                articlesAction.setTitle(actionTitle);
                articlesAction.setArticleIds(articleIds);
                action = articlesAction;
            }
            break;

            case DOCUMENTS_ACTION: {

                DocumentsAction documentsAction = new DocumentsAction();
                // A one-byte count, then each document as id, name and boxed size via
                // readDocumentItem.
                byte amountOfDocuments = stream.readByte();
                DocumentsActionItem[] documentItems = new DocumentsActionItem[amountOfDocuments];

                for (int i = 0; i < amountOfDocuments; i++) {
                    DocumentsActionItem item = readDocumentItem(stream);
                    documentItems[i] = item;
                }

                documentsAction.setItems(documentItems);
                action = documentsAction;
            }
            break;

            case EMAIL_ACTION: {

                EMailAction mailAction = new EMailAction();
                String mail = stream.readString(FieldLength.ONE, false);
                mailAction.setAddress(mail);
                action = mailAction;
            }
            break;

            case INFORMATION_ACTION: {

                InformationAction informationAction = new InformationAction();
                int informationId = stream.readInt();
                informationAction.setInformationId(informationId);
                action = informationAction;
            }
            break;

            case MAP_ACTION: {

                MapAction mapAction = new MapAction();
                // Consumes six doubles: centre, south-west and north-east corners.
                GeoLocation geoLocation = readGeoLocation(stream);
                mapAction.setGeoLocation(geoLocation);
                action = mapAction;
            }
            break;

            case PAGE_ACTION: {

                PageAction pageAction = new PageAction();
                // Recurses into readPageLine, which reads the page's own type byte first, so no
                // page type is passed here.
                Page page = readPageLine(stream);
                pageAction.setPage(page);
                action = pageAction;
            }
            break;

            case TELEPHONE_ACTION: {

                TelephoneAction telephoneAction = new TelephoneAction();
                String number = stream.readString(FieldLength.ONE, false);
                telephoneAction.setNumber(number);
                action = telephoneAction;
            }
            break;

            case URL_ACTION: {

                String url = stream.readString(FieldLength.ONE, false);
                URLAction urlAction = new URLAction();
                urlAction.setUrl(url);
                action = urlAction;
            }
            break;

            default:
                // Unknown action ids throw; the cell group being read is abandoned.
                throw new SyncLoadingException("Invalid action type " + actionTypeId);
        }

        return action;
    }

    /**
     * Reads one tag body for a type id the caller has already read. BODY, H1, H2 and P hold
     * children: a four-byte child count, then for each child its type byte and a recursive call,
     * so the whole tree is read depth first. PCDATA is the only leaf that yields a tag.
     */
    public static Tag readTag(final SyncInputStream stream, final byte tagTypeId) throws SyncLoadingException {

        Tag tag;

        switch (tagTypeId) {

            case BODY_TAG:

                Body body = new Body();
                // Unlike the byte-sized counts elsewhere, tag child counts are four-byte ints; a
                // count of 0 or less gives an empty child array.
                int amountOfTags = stream.readInt();
                List<Tag> tags = new ArrayList<Tag>();

                for (int i=0;i<amountOfTags;i++){
                    int subTagId = stream.readByte();
                    // The child type byte is widened to int and cast back, so its value is
                    // unchanged.
                    Tag subTag = readTag(stream, (byte)subTagId);
                    tags.add(subTag);
                }

                // Body stores its children as blocks, while H1, H2 and P store them as inlines.
                body.setBlocks(tags.toArray(new Tag[]{}));

                tag = body;
                break;

            case H1_TAG:
                amountOfTags = stream.readInt();
                H1 h1 = new H1();
                tags = new ArrayList<Tag>();
                for (int i=0;i<amountOfTags;i++){
                    int subTagId = stream.readByte();
                    Tag subTag = readTag(stream, (byte)subTagId);
                    tags.add(subTag);
                }
                h1.setInlines(tags.toArray(new Tag[]{}));
                tag = h1;
                break;

            case H2_TAG:
                H2 h2 = new H2();
                amountOfTags = stream.readInt();
                tags = new ArrayList<Tag>();
                for (int i=0;i<amountOfTags;i++){
                    int subTagId = stream.readByte();
                    Tag subTag = readTag(stream, (byte)subTagId);
                    tags.add(subTag);
                }
                h2.setInlines(tags.toArray(new Tag[]{}));
                tag = h2;
                break;

            // Consumes one byte and then throws, so a document containing LI anywhere in the tree
            // fails to load.
            case LI_TAG:
                stream.readByte();
                throw new SyncLoadingException("Tag with type "+tagTypeId + ": LI Tag not implemented");

            case P_TAG:
                amountOfTags = stream.readInt();
                P p = new P();
                tags = new ArrayList<Tag>();
                for (int i=0;i<amountOfTags;i++){
                    int subTagId = stream.readByte();
                    Tag subTag = readTag(stream, (byte)subTagId);
                    tags.add(subTag);
                }
                p.setInlines(tags.toArray(new Tag[]{}));
                tag = p;
                break;

            case PCDATA_TAG:
                // Text content uses FieldLength.FOUR_SIGNED, the same length form as cell and page
                // texts.
                String data = stream.readString(FieldLength.FOUR_SIGNED, false);
                PCData pcData = new PCData();
                pcData.setContent(data);
                tag = pcData;
                break;

            case SUB_TAG:
                stream.readByte();
                throw new SyncLoadingException("Tag with type "+tagTypeId + ": SUB Tag not implemented");

            case SUP_TAG:
                stream.readByte();
                throw new SyncLoadingException("Tag with type "+tagTypeId + ": SUP Tag not implemented");

            case STRONG_TAG:
                stream.readByte();
                throw new SyncLoadingException("Tag with type "+tagTypeId + ": STRONG Tag not implemented");

            case UL_TAG:
                stream.readByte();
                throw new SyncLoadingException("Tag with type "+tagTypeId + ": UL Tag not implemented");


            // Ids above UL_TAG, or negative ids, throw without reading anything.
            default:
                throw new SyncLoadingException("Tag with type "+tagTypeId + ": not implemented");
        }

        return tag;
    }

    /**
     * Reads one document entry in the order four-byte id, name, boxed size; the size is stored
     * exactly as readInt(true) returns it.
     */
    private static DocumentsActionItem readDocumentItem(SyncInputStream stream) {
        DocumentsActionItem item = new DocumentsActionItem();
        int id = stream.readInt();
        item.setDocumentId(id);

        String name = stream.readString(FieldLength.ONE, true);
        item.setName(name);

        Integer size = stream.readInt(true);
        item.setSize(size);

        return item;
    }

    /**
     * Reads a page header (type byte, id, title) and then the body for that type. The header is
     * read before the switch, so an unknown type throws only after id and title have been
     * consumed.
     */
    public static Page readPageLine(SyncInputStream stream) throws SyncLoadingException {
        Page page;
        byte pageTypeId = stream.readByte();
        String id = stream.readString(FieldLength.ONE, true);
        String title = stream.readString(FieldLength.ONE, true);

        switch (pageTypeId) {

            case CELL_PAGE: {

                CellPage cellPage = new CellPage();
                // Cell pages use a one-byte group count and parse each group fully, including
                // nested actions, before the next group.
                int amountOfCellGroups = stream.readByte();
                CellGroup[] cellGroups = new CellGroup[amountOfCellGroups];

                for (int i = 0; i < amountOfCellGroups; i++) {
                    CellGroup cellGroup = readCellGroup(stream);
                    cellGroups[i] = cellGroup;
                }

                cellPage.setId(id);
                cellPage.setTitle(title);
                cellPage.setCellGroups(cellGroups);
                page = cellPage;
            }
            break;

            case HTML_PAGE: {

                HtmlPage htmlPage = new HtmlPage();
                // An HTML page holds a single root tag, normally a BODY whose children follow
                // recursively.
                int tagId = stream.readByte();
                Tag tag = readTag(stream, (byte)tagId);
                htmlPage.setId(id);
                htmlPage.setTitle(title);
                htmlPage.setTag(tag);
                page = htmlPage;
            }
            break;

            case TEXT_PAGE: {

                TextPage textPage = new TextPage();
                // A text page has just one long text after the header.
                String text = stream.readString(FieldLength.FOUR_SIGNED, false);
                textPage.setId(id);
                textPage.setText(text);
                textPage.setTitle(title);
                page = textPage;
            }
            break;

            default:
                throw new SyncLoadingException("Inavlid page type " + pageTypeId);
        }

        return page;
    }

    /**
     * Reads an optional warehouse id: a presence flag, then a one-byte length and that many bytes.
     * Returns null when the flag is false, and an empty array when the flag is true with length 0.
     */
    public static byte[] readWarehouseId(SyncInputStream stream) {

        boolean hasWarehouseId = stream.readBoolean();
        byte[] warehouseId = null;

        if (hasWarehouseId) {
            int numberOfBytes = stream.readByte();
            warehouseId = new byte[numberOfBytes];

            for (int j = 0; j < numberOfBytes; j++) {
                warehouseId[j] = stream.readByte();
            }
        }

        return warehouseId;
    }

    /**
     * Reads six doubles in the fixed order centre latitude and longitude, south-west corner,
     * north-east corner, and wraps the corners in a ViewPort.
     */
    public static GeoLocation readGeoLocation(SyncInputStream in) {

        double lat = in.readDouble();
        double lng = in.readDouble();
        Location location = new Location(lat, lng);

        double swLat = in.readDouble();
        double swLng = in.readDouble();
        Location swLocation = new Location(swLat, swLng);

        double neLat = in.readDouble();
        double neLng = in.readDouble();
        Location neLocation = new Location(neLat, neLng);

        ViewPort viewPort = new ViewPort();
        viewPort.setSouthwest(swLocation);
        viewPort.setNortheast(neLocation);

        return new GeoLocation(location, viewPort);
    }

    /**
     * Reads the name and image id shared by all teasers, then the subtype field selected by
     * teaserTypeId; an unknown id throws after those two shared fields have been consumed.
     */
    public static Teaser readTeaser(SyncInputStream in, byte teaserTypeId)
            throws SyncLoadingException {
        String name = in.readString(FieldLength.ONE, false);
        int imageId = in.readInt();
        Teaser teaser;
        switch (teaserTypeId) {
            case ARTICLE_TEASER: {
                ArticleTeaser articleTeaser = new ArticleTeaser();
                int articleId = in.readInt();
                teaser = articleTeaser;

                articleTeaser.setImageId(imageId);
                articleTeaser.setName(name);
                articleTeaser.setArticleId(articleId);

            }
            break;

            case DEPARTMENT_TEASER: {
                DepartmentTeaser departmentTeaser = new DepartmentTeaser();
                int departmentId = in.readInt();
                teaser = departmentTeaser;

                departmentTeaser.setImageId(imageId);
                departmentTeaser.setName(name);
                departmentTeaser.setDepartmentId(departmentId);

            }
            break;

            // The plain teaser stops after the shared fields.
            case TEASER:
                teaser = new Teaser();
                teaser.setImageId(imageId);
                teaser.setName(name);
                break;

            // The URL string comes after the shared name and image id.
            case URL_TEASER: {
                URLTeaser urlTeaser = new URLTeaser();
                String url = in.readString(FieldLength.ONE, false);
                teaser = urlTeaser;

                urlTeaser.setImageId(imageId);
                urlTeaser.setName(name);
                urlTeaser.setUrl(url);
            }
            break;

            default:
                throw new SyncLoadingException("Invalid teaser " + teaserTypeId);
        }

        return teaser;
    }

    /**
     * Reads a price whose type id the caller has read. Every type starts with one VAT byte; a
     * warehouse price nests a fallback price and a list of optional prices, each read by recursing
     * into this method.
     */
    public static AbstractPrice readPriceData(SyncInputStream in, byte priceTypeId)
            throws SyncLoadingException {
        // Read before the switch, so even SCALE_PRICE and unknown ids consume this byte before
        // throwing.
        byte vat = in.readByte();
        AbstractPrice price;
        switch (priceTypeId) {
            case STANDARD_PRICE: {
                StandardPrice standardPrice = new StandardPrice();

                int cents = in.readInt();
                price = standardPrice;

                standardPrice.setVat(vat);
                standardPrice.setPrice(cents);

            }
            break;

            case PROMOTION_PRICE: {
                PromotionPrice promotionPrice = new PromotionPrice();
                int promotionPriceValue = in.readInt();
                promotionPrice.setVat(vat);
                // The int read is widened to long for the setter, so the value is unchanged.
                promotionPrice.setPromotionPrice((long) promotionPriceValue);

                price = promotionPrice;
            }
            break;

            case REBATE_PRICE: {
                RebatePrice rebatePrice = new RebatePrice();
                // Rebate layout is the current price in cents, then the old price in cents, both
                // four-byte ints.
                int priceInCents = in.readInt();
                int oldPriceInCents = in.readInt();
                rebatePrice.setVat(vat);
                rebatePrice.setValue(priceInCents);
                rebatePrice.setOldValue(oldPriceInCents);

                price = rebatePrice;
            }
            break;

            case SCALE_PRICE: {
                throw new SyncLoadingException("Scale price not implemented");
            }

            case WAREHOUSE_PRICE: {
                WarehousePrice warehousePrice = new WarehousePrice();

                // The fallback is a full nested price record: its own type byte, VAT byte and
                // fields, possibly another warehouse price.
                byte fallbackPriceTypeId = in.readByte();
                AbstractPrice fallbackPrice = readPriceData(in, fallbackPriceTypeId);
                // The fallback unit value is boxed; when readInt(true) returns null the
                // PricePerUnit is still created but its value is left unset.
                Integer fallbackPriceUnitValue = in.readInt(true);
                PricePerUnit fallbackPricePerUnit = new PricePerUnit();

                if (fallbackPriceUnitValue != null) {
                    fallbackPricePerUnit.setValue(fallbackPriceUnitValue.longValue());
                }

                // One signed count byte; each slot is a presence flag followed, when true, by a
                // type byte and a nested price.
                byte amountOfPrices = in.readByte();

                AbstractPrice[] pricesArray = new AbstractPrice[amountOfPrices];

                for (int i = 0; i < amountOfPrices; i++) {
                    boolean exists = in.readBoolean();

                    if (exists) {
                        int innerPriceTypeId = in.readByte();
                        AbstractPrice innerPrice = readPriceData(in, (byte) innerPriceTypeId);
                        pricesArray[i] = innerPrice;
                    } else {
                        // Absent prices keep their index as null, so positions in pricesArray line
                        // up with the wire order.
                        pricesArray[i] = null;
                    }
                }

                // A second count and flag list follows for per-unit prices; unlike the fallback,
                // present values here are plain ints read without the boxed form.
                byte amountOfPricesPerUnit = in.readByte();

                PricePerUnit[] pricePerUnitArray = new PricePerUnit[amountOfPricesPerUnit];

                for (int i = 0; i < amountOfPricesPerUnit; i++) {
                    boolean exists = in.readBoolean();

                    if (exists) {
                        PricePerUnit pricePerUnit = new PricePerUnit();
                        int value = in.readInt();
                        pricePerUnit.setValue(value);
                        pricePerUnitArray[i] = pricePerUnit;
                    } else {
                        pricePerUnitArray[i] = null;
                    }
                }

                warehousePrice.setVat(vat);
                warehousePrice.setFallback(fallbackPrice);
                warehousePrice.setFallbackPricePerUnit(fallbackPricePerUnit);
                warehousePrice.setPrices(pricesArray);
                warehousePrice.setPricesPerUnit(pricePerUnitArray);

                price = warehousePrice;
            }
            break;

            default:
                throw new SyncLoadingException("Invalid price type " + priceTypeId);
        }

        return price;
    }

    /**
     * Reads a length-prefixed id with no presence flag: one signed length byte then that many
     * bytes; length 0 yields an empty array, never null.
     */
    public static byte[] readDefaultExternalId(SyncInputStream in) {
        int codeLength = in.readByte();
        byte[] code = new byte[codeLength];

        for (int i = 0; i < codeLength; i++) {
            byte codePart = in.readByte();
            code[i] = codePart;
        }

        return code;
    }

    /**
     * Reads a four-byte origin code and a four-byte count of link strings; a count of 0 or less
     * yields an empty link array.
     */
    public static Origin readOrigin(SyncInputStream in) {
        int originCode = in.readInt();
        int linkEntriesLength = in.readInt();
        List<String> linkEntryList = new ArrayList<String>();

        for (int i = 0; i < linkEntriesLength; i++) {
            String linkEntry = in.readString(FieldLength.ONE, false);
            linkEntryList.add(linkEntry);
        }

        String[] linkEntries = linkEntryList.toArray(new String[0]);

        Origin origin = new Origin(originCode, linkEntries);

        return origin;
    }

    /**
     * Reads one position: quantity, an origin block whose presence depends on the saved sync
     * version, then the body for positionTypeId (0 is an article position, 1 a list position that
     * nests further positions). Other ids throw after quantity and origin are consumed.
     */
    public static Position readPosition(SyncInputStream in, byte positionTypeId)
            throws SyncLoadingException {
        int quantity = in.readInt();

        // Reading sync info and shared preferences requires the App singleton and resource access
        // to be set up before any position is parsed.
        IFXSyncInfo info = App.getResourceAccess().getSyncInfo();
        Origin origin = null;
        Boolean originExists = false;
        SharedPreferences sharedPrefs = App.getInstance().getSharedPreferences(
                "com.pelmeria.preferences", Context.MODE_PRIVATE);
        // A missing key reads as 0, which falls below 21 and takes the no-origin branch unless the
        // sync state is 1.
        int savedSyncVersion = sharedPrefs.getInt("existingSyncVersion", 0);


        // The origin flag is only on the wire when the saved version is at least 21 or the state
        // is 1; for example version 20 with state 0 reads no flag, and reading one anyway would
        // shift every later field.
        if (savedSyncVersion >= 21
                || info.getState() == 1) {
            originExists = in.readBoolean();

            if (originExists) {
                origin = readOrigin(in);
            }else{
                // When the flag is false, the origin defaults to the PRODUCT code, the same as the
                // no-origin branch below.
                origin = new Origin();
                origin.setOrigin(OriginEnum.PRODUCT.getOriginCode());
            }

        }else{
            origin = new Origin();
            origin.setOrigin(OriginEnum.PRODUCT.getOriginCode());
        }

        Position position;

        switch (positionTypeId) {
            // An article position carries a single four-byte article id after the origin.
            case 0: {
                ArticlePosition articlePosition = new ArticlePosition();
                int articleId = in.readInt();
                position = articlePosition;

                articlePosition.setArticleId(articleId);
                articlePosition.setQuantity(quantity);
                articlePosition.setOrigin(origin);

            }
            break;

            case 1: {
                ListPosition listPosition = new ListPosition();
                // A list position carries two length-prefixed ids, then a one-byte count of nested
                // positions, each a type byte and a recursive readPosition.
                byte[] id = readDefaultExternalId(in);
                byte[] partListId = readDefaultExternalId(in);
                position = listPosition;

                listPosition.setQuantity(quantity);
                listPosition.setId(id);
                listPosition.setPartListId(partListId);
                listPosition.setOrigin(origin);

                int positionsLength = in.readByte();
                List<Position> list = new ArrayList<Position>();

                for (int i = 0; i < positionsLength; i++) {
                    byte typeId = in.readByte();
                    Position positionItem = readPosition(in, typeId);
                    // each nested position is followed by an unused int
                    in.readInt();
                    list.add(positionItem);
                }

                // Nested positions are stored only when every one is an ArticlePosition; a single
                // list position inside leaves setPositions uncalled. An empty list counts as all
                // articles and stores an empty array.
                boolean allArticlePositions = true;

                for (Position listItem : list) {
                    if (!(listItem instanceof ArticlePosition)) {
                        allArticlePositions = false;
                    }
                }

                if (allArticlePositions) {
                    ArticlePosition[] articlePositions = list.toArray(new ArticlePosition[0]);
                    listPosition.setPositions(articlePositions);
                }

            }
            break;

            default:
                throw new SyncLoadingException("invalid postion type " + positionTypeId);
        }

        return position;
    }

    /**
     * Reads a four-byte position count and then each position as a type byte plus readPosition,
     * keeping wire order in the result.
     */
    public static Position[] readPositions(SyncInputStream in) throws SyncLoadingException {
        int positionsLength = in.readInt();
        // A negative count is rejected here; 0 returns an empty array.
        if (positionsLength < 0) {
            throw new SyncLoadingException("Invalid positions length " + positionsLength);
        }
        List<Position> positionList = new ArrayList<Position>();

        for (int i = 0; i < positionsLength; i++) {
            byte positionTypeId = in.readByte();
            Position position = readPosition(in, positionTypeId);
            positionList.add(position);
        }

        return positionList.toArray(new Position[0]);
    }

    /**
     * Reads the four fields shared by every person type, then the subtype fields; the read order
     * below must match the wire even though the setters run in a different order.
     */
    public static Person readPerson(SyncInputStream in, byte personTypeId)
            throws SyncLoadingException {
        // Name and e-mail use the false flag while phone and fax use true.
        String name = in.readString(FieldLength.ONE, false);
        String phoneNumber = in.readString(FieldLength.ONE, true);
        String eMail = in.readString(FieldLength.ONE, false);
        String fax = in.readString(FieldLength.ONE, true);
        Person person;
        switch (personTypeId) {
            case STANDARD_PERSON: {
                StandardPerson standardPerson = new StandardPerson();
                person = standardPerson;

                standardPerson.setName(name);
                standardPerson.setEMail(eMail);
                standardPerson.setFax(fax);
                standardPerson.setPhone(phoneNumber);

            }
            break;

            case NATURAL_PERSON: {
                NaturalPerson naturalPerson = new NaturalPerson();
                // Natural person layout is prefix, first name, mobile, then a boxed long date of
                // birth.
                String prefix = in.readString(FieldLength.ONE, true);
                String firstName = in.readString(FieldLength.ONE, true);
                String mobile = in.readString(FieldLength.ONE, true);
                Long dateOfBirth = in.readLong(true);
                person = naturalPerson;

                naturalPerson.setName(name);
                naturalPerson.setEMail(eMail);
                naturalPerson.setFax(fax);
                naturalPerson.setPhone(phoneNumber);

                naturalPerson.setPrefix(prefix);
                naturalPerson.setFirstName(firstName);
                naturalPerson.setMobilePhone(mobile);
                naturalPerson.setDateOfBirth(dateOfBirth);

            }
            break;

            case JURISTIC_PERSON: {
                JuristicPerson juristicPerson = new JuristicPerson();
                // Juristic person layout is a boxed long VAT number first, then company name and
                // department.
                Long vatNumber = in.readLong(true);
                String companyName = in.readString(FieldLength.ONE, true);
                String department = in.readString(FieldLength.ONE, true);
                person = juristicPerson;

                juristicPerson.setName(name);
                juristicPerson.setEMail(eMail);
                juristicPerson.setFax(fax);
                juristicPerson.setPhone(phoneNumber);

                juristicPerson.setCompanyNameAttribute(companyName);
                juristicPerson.setVatNumber(vatNumber);
                juristicPerson.setDepartment(department);

            }
            break;

            default:
                throw new SyncLoadingException("Invalid person type id " + personTypeId);
        }

        return person;
    }

    /**
     * Reads a delivery pass as five strings, in the order description, expiration, savings
     * description, savings amount and info URL, then a blob image; only the description uses the
     * false flag.
     */
    public static DeliveryPass readDeliveryPass(SyncInputStream in) {
        DeliveryPass deliveryPass = new DeliveryPass();
        deliveryPass.setDescription(in.readString(FieldLength.ONE, false));
        deliveryPass.setExpirationDescription(in.readString(FieldLength.ONE, true));
        deliveryPass.setSavingsDescription(in.readString(FieldLength.ONE, true));
        deliveryPass.setSavingsAmount(in.readString(FieldLength.ONE, true));
        deliveryPass.setInfoUrl(in.readString(FieldLength.ONE, true));
        deliveryPass.setImage(in.readBlob(true));
        return deliveryPass;
    }

    /**
     * Reads description, info and availability shared by all payment methods, then the subtype
     * fields; an unknown id throws after those three have been consumed.
     */
    public static PaymentMethod readPaymentMethod(SyncInputStream in, byte paymentMethodTypeId)
            throws SyncLoadingException {
        // The description is stored as the method's name in both branches.
        String description = in.readString(FieldLength.ONE, false);
        String info = in.readString(FieldLength.ONE, true);
        boolean isAvailable = in.readBoolean();
        PaymentMethod paymentMethod;
        switch (paymentMethodTypeId) {
            case PAYMENT_METHOD: {
                StandardPaymentMethod standardPaymentMethod = new StandardPaymentMethod();
                paymentMethod = standardPaymentMethod;

                standardPaymentMethod.setInfo(info);
                standardPaymentMethod.setIsAvailable(isAvailable);
                standardPaymentMethod.setName(description);

            }
            break;

            case CREDIT_CARD: {
                CreditCard creditCard = new CreditCard();
                // Credit card layout is alias, four-byte year, four-byte month, then the masked
                // number, read in exactly this order.
                String alias = in.readString(FieldLength.ONE, true);
                int expirationYear = in.readInt();
                int expirationMonth = in.readInt();
                String maskedCreditCardNumber = in.readString(FieldLength.ONE, true);
                paymentMethod = creditCard;

                creditCard.setInfo(info);
                creditCard.setIsAvailable(isAvailable);
                creditCard.setName(description);

                creditCard.setAlias(alias);
                creditCard.setExpYear(expirationYear);
                creditCard.setExpMonth(expirationMonth);
                creditCard.setMaskedNumber(maskedCreditCardNumber);

            }
            break;

            default:
                throw new SyncLoadingException("Invalid payment method type " + paymentMethodTypeId);
        }

        return paymentMethod;
    }

    /**
     * Reads an id whose length the caller already knows; there is no length prefix on the wire.
     * Since idLength is a char it ranges from 0 to 65535, and 0 yields an empty array.
     */
    public static byte[] readExternalId(SyncInputStream in, char idLength) {
        byte[] id = new byte[idLength];

        for (int i = 0; i < idLength; i++) {
            byte idPart = in.readByte();
            id[i] = idPart;
        }

        return id;
    }
}
