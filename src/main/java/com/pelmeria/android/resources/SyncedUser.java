/*
 * Keeps a user's synced account state in mutable fields behind plain getters and setters: person,
 * delivery pass, name, session and default ids, selected store, terms and privacy flags, basket,
 * favorite article ids, suggestions, consignments, buildings and segment. The annotations give
 * each field a position and type code for the IFX serializer. dump() instead writes its own fixed
 * binary layout through SyncOutputStream and passes nested objects to their own dump() methods.
 * The basket is built lazily from a configured class, and reset() returns the session fields to
 * the constructor's defaults while keeping the same basket object.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.person.JuristicPerson;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.resources.person.Person;
import com.pelmeria.android.resources.person.StandardPerson;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.util.LogUtil;

import java.util.Arrays;

public class SyncedUser {

    /**
     * Used both as the basket field's annotation key and for the config lookup in getBasket(), so
     * the configured basket class and the serialized basket are found under one value.
     */
    public static final short FIELD_BASKET = 3329;

    /**
     * The only annotated field with a key; its position 10 matches where dump() writes the basket,
     * right after the must-accept-terms flag.
     */
    @IFXSerializableField(position = 10, key = FIELD_BASKET, type = 19)
    private Basket _basket = null;
    @IFXSerializableField(position = 0, type = 19, optional = true)
    private Person _person;
    @IFXSerializableField(position = 1, type = 19, optional = true)
    private DeliveryPass _deliveryPass;
    @IFXSerializableField(position = 2, type = 11, optional = true)
    private String _name;
    @IFXSerializableField(position = 3, type = 16, optional = true, lengthType = 2)
    private byte[] _sessionId;
    @IFXSerializableField(position = 4, type = 16, optional = true)
    private byte[] _defaultWarehouseId;
    @IFXSerializableField(position = 5, type = 16, optional = true)
    private byte[] _defaultPaymentMethodId;
    @IFXSerializableField(position = 6, type = 16, optional = true)
    private byte[] _defaultDeliveryAddressId;
    @IFXSerializableField(position = 7, type = 16, optional = true)
    private byte[] _defaultInvoiceAddressId;
    @IFXSerializableField(position = 8, type = 19, optional = true)
    private SelectedStoreId _selectedStoreId;
    @IFXSerializableField(position = 9, type = 0)
    private boolean _mustAcceptTerms;
    @IFXSerializableField(position = 11, type = 17, lengthType = 2)
    private int[] _favoriteArticleIds;
    @IFXSerializableField(position = 12, type = 20, lengthType = 2)
    private Suggestion[] _suggestions;
    @IFXSerializableField(position = 13, type = 20, lengthType = 0)
    private Consignment[] _consignments;
    @IFXSerializableField(position = 14, type = 20, lengthType = 0)
    private Building[] _buildings;
    @IFXSerializableField(position = 15, type = 11, optional = true)
    private String _segment;
    @IFXSerializableField(position = 16, type = 0, optional = true)
    private boolean _currentPrivacyStatementAccepted;

    /**
     * Calls getBasket() while _basket is still null, so construction needs App's resource access
     * and config and can throw if the configured basket class cannot be created. The arrays start
     * empty rather than null because toString() and dump() read their lengths directly.
     */
    public SyncedUser() {
        _basket = this.getBasket();
        _favoriteArticleIds = new int[0];
        _suggestions = new Suggestion[0];
        _consignments = new Consignment[0];
        _buildings = new Building[0];
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("SyncedUser:\n");
        result.append("name=").append(_name).append("\n");
        result.append("person=").append(_person).append("\n");
        result.append("deliveryPass=").append(_deliveryPass).append("\n");
        result.append("sessionId=").append(IdUtil.byteArrayToBase64(_sessionId)).append("\n");
        result.append("defaultWarehouseId=").append(IdUtil.byteArrayToBase64(_defaultWarehouseId)).append("\n");
        result.append("defaultPaymentMethodId=").append(IdUtil.byteArrayToBase64(_defaultPaymentMethodId)).append("\n");
        result.append("defaultDeliveryAddressId=").append(IdUtil.byteArrayToBase64(_defaultDeliveryAddressId)).append("\n");
        result.append("defaultInvoiceAddressId=").append(IdUtil.byteArrayToBase64(_defaultInvoiceAddressId)).append("\n");
        result.append("selectedStoreId=").append(_selectedStoreId).append("\n");
        result.append("mustAcceptTerms=").append(_mustAcceptTerms).append("\n");
        // No newline follows the basket, so the next entry starts right after whatever the
        // basket's own text ends with.
        result.append("basket=").append(_basket);
        result.append("favoriteArticleIds=" + Arrays.toString(_favoriteArticleIds)).append("\n");
        // A line break goes before the list only when it has entries, so an empty list stays on
        // the same line as its label.
        result.append("suggestions=").append(_suggestions.length > 0 ? "\n" : "").append(LogUtil.toString(_suggestions));
        result.append("consignments=").append(_consignments.length > 0 ? "\n" : "").append(LogUtil.toString(_consignments));
        result.append("buildings=").append(_buildings.length > 0 ? "\n" : "").append(LogUtil.toString(_buildings));
        result.append("segment=").append(_segment).append("\n");
        result.append("currentPrivacyStatementAccepted=").append(_currentPrivacyStatementAccepted).append("\n");
        return result.toString();
    }

    /**
     * Clears the session-bound fields back to the constructor's defaults. The basket is emptied in
     * place rather than replaced, so code holding the same Basket sees it empty. Person, delivery
     * pass and the payment, delivery and invoice address ids are left unchanged. After
     * setBasket(null) this call throws a NullPointerException.
     */
    public void reset() {
        _name = null;
        _sessionId = null;
        _basket.emptyList();
        _favoriteArticleIds = new int[0];
        _suggestions = new Suggestion[0];
        _consignments = new Consignment[0];
        _buildings = new Building[0];
        _defaultWarehouseId = null;
        _mustAcceptTerms = false;
        _selectedStoreId = null;
        _segment = null;
        _currentPrivacyStatementAccepted = false;
    }

    public void setMustAcceptTerms(boolean mustAcceptTerms) {
        _mustAcceptTerms = mustAcceptTerms;
    }

    public boolean mustAcceptTerms() {
        return _mustAcceptTerms;
    }

    /**
     * Creates the basket only on the first call and returns the cached instance after that. When
     * the app config maps FIELD_BASKET to a class, that class is built through its no-argument
     * constructor and cast to Basket; with no mapping a plain Basket is used. Any failure,
     * including a class that is not a Basket, is rethrown as a RuntimeException.
     */
    public Basket getBasket() {
        if (_basket == null) {
            Class<?> basketClass = App.getResourceAccess().getConfig().getFieldConfig().getFieldClass(FIELD_BASKET);
            if (basketClass != null) {
                try {
                    _basket = (Basket) basketClass.newInstance();
                } catch (Exception exception) {
                    throw new RuntimeException("Cannot instantiate basket", exception);
                }
            } else {
                _basket = new Basket();
            }
        }
        return _basket;
    }

    public int[] getFavoriteArticleIds() {
        return _favoriteArticleIds;
    }

    public Suggestion[] getSuggestions() {
        return _suggestions;
    }

    public String getName() {
        return _name;
    }

    public Person getPerson() {
        return _person;
    }

    public byte[] getDefaultWarehouseId() {
        return _defaultWarehouseId;
    }

    public void setDefaultWarehouseId(byte[] defaultWarehouseId) {
        _defaultWarehouseId = defaultWarehouseId;
    }

    public byte[] getDefaultPaymentMethodId() {
        return _defaultPaymentMethodId;
    }

    public byte[] getDefaultDeliveryAddressId() {
        return _defaultDeliveryAddressId;
    }

    public byte[] getDefaultInvoiceAddressId() {
        return _defaultInvoiceAddressId;
    }

    public void setDefaultPaymentMethodId(byte[] defaultPaymentMethodId) {
        _defaultPaymentMethodId = defaultPaymentMethodId;
    }

    public byte[] getSessionId() {
        return _sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        _sessionId = sessionId;
    }

    public Consignment[] getConsignments() {
        return _consignments;
    }

    public Building[] getBuildings() {
        return _buildings;
    }

    public DeliveryPass getDeliveryPass() {
        return _deliveryPass;
    }

    /**
     * Unwraps the holder; returns null when no holder has been set or reset() has cleared it.
     */
    public Integer getSelectedStoreId() {
        SelectedStoreId selectedStoreId = _selectedStoreId;
        return selectedStoreId != null ? selectedStoreId.getStoreId() : null;
    }

    /**
     * Updates an existing holder in place, so other references to it see the new id, and creates a
     * holder only when none exists. Passing null still leaves a holder present, unlike the
     * SelectedStoreId overload below, where null removes it.
     */
    public void setSelectedStoreId(Integer storeId) {
        if (_selectedStoreId == null) {
            _selectedStoreId = new SelectedStoreId(storeId);
        } else {
            _selectedStoreId.setStoreId(storeId);
        }
    }

    public void setPerson(Person person) {
        _person = person;
    }

    public void setDeliveryPass(DeliveryPass deliveryPass) {
        _deliveryPass = deliveryPass;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setDefaultDeliveryAddressId(byte[] defaultDeliveryAddressId) {
        _defaultDeliveryAddressId = defaultDeliveryAddressId;
    }

    public void setDefaultInvoiceAddressId(byte[] defaultInvoiceAddressId) {
        _defaultInvoiceAddressId = defaultInvoiceAddressId;
    }

    /**
     * Replaces the holder itself; after a null, dump() writes the store as absent.
     */
    public void setSelectedStoreId(SelectedStoreId selectedStoreId) {
        _selectedStoreId = selectedStoreId;
    }

    public void setBasket(Basket basket) {
        _basket = basket;
    }

    public void setFavoriteArticleIds(int[] favoriteArticleIds) {
        _favoriteArticleIds = favoriteArticleIds;
    }

    public void setSuggestions(Suggestion[] suggestions) {
        _suggestions = suggestions;
    }

    public void setConsignments(Consignment[] consignments) {
        _consignments = consignments;
    }

    public void setBuildings(Building[] buildings) {
        _buildings = buildings;
    }

    public String getSegment() {
        return _segment;
    }

    public void setSegment(String segment) {
        _segment = segment;
    }

    public boolean currentPrivacyStatementAccepted() {
        return _currentPrivacyStatementAccepted;
    }

    public void setCurrentPrivacyStatementAccepted(boolean currentPrivacyStatementAccepted) {
        _currentPrivacyStatementAccepted = currentPrivacyStatementAccepted;
    }

    /**
     * Writes every field into one byte array in a fixed order that a matching reader must follow.
     * Optional objects and ids get a presence flag first, and nested objects are written as their
     * own dump() bytes. The favorite ids and the three object lists are each prefixed with a
     * count.
     */
    public byte[] dump() {
        SyncOutputStream outStream = new SyncOutputStream();
        if (_person != null) {
            outStream.writeBoolean(true);
            // Type codes 0, 1 and 2 choose the class to cast to; for any other code only the
            // presence flag is written, with no person bytes after it.
            switch (_person.getType()) {
                case 0:
                    outStream.writeByteArray(((StandardPerson)_person).dump());
                    break;
                case 1:
                    outStream.writeByteArray(((NaturalPerson)_person).dump());
                    break;
                case 2:
                    outStream.writeByteArray(((JuristicPerson)_person).dump());
                    break;
            }
        } else {
            outStream.writeBoolean(false);
        }
        if (_deliveryPass != null) {
            outStream.writeBoolean(true);
            outStream.writeByteArray(_deliveryPass.dump());
        } else {
            outStream.writeBoolean(false);
        }
        outStream.writeString(_name, FieldLength.ONE, true);
        outStream.writeBlob(_sessionId, true);
        // Each id: a presence byte, then its length and bytes
        if (_defaultWarehouseId == null) {
            outStream.writeByte((byte)0);
        } else {
            outStream.writeByte((byte)1);
            // The length is stored in one byte, so an id must be shorter than 256 bytes; a 16-byte
            // id is written as 1, then 16, then its 16 bytes.
            outStream.writeByte((byte)_defaultWarehouseId.length);
            outStream.writeByteArray(_defaultWarehouseId);
        }
        if (_defaultPaymentMethodId == null) {
            outStream.writeByte((byte)0);
        } else {
            outStream.writeByte((byte)1);
            outStream.writeByte((byte)_defaultPaymentMethodId.length);
            outStream.writeByteArray(_defaultPaymentMethodId);
        }
        // The invoice address id is written before the delivery address id, the reverse of their
        // annotation positions 6 and 7, so a reader of this layout must expect the invoice id
        // first.
        if (_defaultInvoiceAddressId == null) {
            outStream.writeByte((byte)0);
        } else {
            outStream.writeByte((byte)1);
            outStream.writeByte((byte)_defaultInvoiceAddressId.length);
            outStream.writeByteArray(_defaultInvoiceAddressId);
        }
        if (_defaultDeliveryAddressId == null) {
            outStream.writeByte((byte)0);
        } else {
            outStream.writeByte((byte)1);
            outStream.writeByte((byte)_defaultDeliveryAddressId.length);
            outStream.writeByteArray(_defaultDeliveryAddressId);
        }
        // Writes a presence flag, then the store id as an int.
        if (_selectedStoreId == null) {
            outStream.writeBoolean(false);
        } else {
            outStream.writeBoolean(true);
            outStream.writeInt(_selectedStoreId.getStoreId(), true);
        }
        outStream.writeBoolean(_mustAcceptTerms);

        // Write basket
        outStream.writeByteArray(_basket.dump());

        // Write favorite article ids
        outStream.writeInt(_favoriteArticleIds.length);
        for (int favoriteArticleId : _favoriteArticleIds) {
            outStream.writeInt(favoriteArticleId);
        }

        // Write suggestions
        int count = _suggestions.length;
        // The suggestion count is stored as a full int, the same as the favorite id count.
        outStream.writeInt(count);
        for (int i = 0; i < count; i++) {
            outStream.writeByteArray(_suggestions[i].dump());
        }

        // Write consignments
        count = _consignments.length;
        // Consignment and building counts are cast to one byte, so each list must hold fewer than
        // 256 entries for the count to match the entries that follow; for example, 300 entries
        // would write a count of 44.
        outStream.writeByte((byte) count);
        for (int i = 0; i < count; i++) {
            outStream.writeByteArray(_consignments[i].dump());
        }

        // Write buildings
        count = _buildings.length;
        outStream.writeByte((byte) count);
        for (int i = 0; i < count; i++) {
            outStream.writeByteArray(_buildings[i].dump());
        }

        // Write segment
        outStream.writeString(_segment, FieldLength.ONE, true);

        // Write current privacy statement accepted flag
        outStream.writeBoolean(_currentPrivacyStatementAccepted);

        return outStream.getBuffer();
    }

    /**
     * Returns false when no delivery pass is set. A set pass needs a description, and a
     * description containing an "<img" tag counts as no pass.
     */
    public Boolean hasDeliveryPass() {
        // The result is boxed but is always true or false, never null.
        DeliveryPass deliveryPass = getDeliveryPass();
        return deliveryPass != null && !(deliveryPass.getDescription().contains("<img"));
    }
}
