/*
 * Decodes the signed-in user's synced data from a SyncInputStream. readUser builds an LSSyncedUser
 * with profile, defaults, basket, favorites, suggestions, consignments, buildings and several
 * flags. The other methods each decode one payment method, shopping list, order or address. Every
 * method reads fields strictly in wire order, so each block's position is part of the format. Most
 * optional members are preceded by a boolean presence flag; when it is false, neither the value is
 * read nor the setter called. Persons, delivery passes, external ids, positions and payment
 * methods are decoded by CommonLoader, which must consume exactly its own bytes.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.Building;
import com.pelmeria.android.resources.Consignment;
import com.pelmeria.android.resources.LSAddress;
import com.pelmeria.android.resources.LSSyncedUser;
import com.pelmeria.android.resources.PostalAddress;
import com.pelmeria.android.resources.SelectedStoreId;
import com.pelmeria.android.resources.Suggestion;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;

public class UserSyncer {

    public LSSyncedUser readUser(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        LSSyncedUser user = new LSSyncedUser();
        {
            // The flags byte exists only when hasPerson is true. It is passed to CommonLoader
            // together with the stream to read the person that follows.
            boolean hasPerson = syncInputStream.readBoolean();
            if (hasPerson) {
                byte flags = syncInputStream.readByte();
                user.setPerson(CommonLoader.readPerson(syncInputStream, flags));
            }
        }
        {
            boolean hasDeliveryPass = syncInputStream.readBoolean();
            if (hasDeliveryPass) {
                user.setDeliveryPass(CommonLoader.readDeliveryPass(syncInputStream));
            }
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, true);
            user.setName(value);
        }
        {
            // The session id is read as a raw byte blob rather than a string.
            byte[] value = syncInputStream.readBlob(true);
            user.setSessionId(value);
        }
        {
            // The four default ids share one layout: a presence boolean, then an external id read
            // by CommonLoader.readDefaultExternalId. A false flag leaves that default unset.
            boolean hasDefaultWarehouseId = syncInputStream.readBoolean();
            if (hasDefaultWarehouseId) {
                user.setDefaultWarehouseId(CommonLoader.readDefaultExternalId(syncInputStream));
            }
        }
        {
            boolean hasDefaultPaymentMethodId = syncInputStream.readBoolean();
            if (hasDefaultPaymentMethodId) {
                user.setDefaultPaymentMethodId(CommonLoader.readDefaultExternalId(syncInputStream));
            }
        }
        {
            boolean hasDefaultDeliveryAddressId = syncInputStream.readBoolean();
            if (hasDefaultDeliveryAddressId) {
                user.setDefaultDeliveryAddressId(CommonLoader.readDefaultExternalId(syncInputStream));
            }
        }
        {
            boolean hasDefaultInvoiceAddressId = syncInputStream.readBoolean();
            if (hasDefaultInvoiceAddressId) {
                user.setDefaultInvoiceAddressId(CommonLoader.readDefaultExternalId(syncInputStream));
            }
        }
        {

            // The selected store has two levels of absence: the presence flag, then a nullable
            // int. A SelectedStoreId is created only when the flag is true and the int is
            // non-null. For example, a true flag with a null value still performs the nullable
            // read but sets nothing.
            boolean hasSelectedStoreId = syncInputStream.readBoolean();

            if (hasSelectedStoreId) {
                Integer selectedStoreIdval = syncInputStream.readInt(true);

                if (selectedStoreIdval != null) {
                    SelectedStoreId newSelectedStoreId = new SelectedStoreId();

                    newSelectedStoreId.setStoreId(selectedStoreIdval);
                    user.setSelectedStoreId(newSelectedStoreId);
                }
            }
        }
        {
            boolean value = syncInputStream.readBoolean();
            user.setMustAcceptTerms(value);
        }
        {
            // The basket has no presence flag. Positions are always read and wrapped in a new
            // Basket, so setBasket is called on every successful read.
            Position[] positions = CommonLoader.readPositions(syncInputStream);
            Basket basket = new Basket();
            basket.setPositions(positions);
            user.setBasket(basket);
        }
        {
            // Favorite article ids are an int count followed by that many ints. A count of 0 gives
            // an empty array.
            int length = syncInputStream.readInt();
            int[] value = new int[length];
            for (int i = 0; i < length; i++){
                value[i] = syncInputStream.readInt();
            }
            user.setFavoriteArticleIds(value);
        }
        {
            int length = syncInputStream.readInt();
            Suggestion[] value = new Suggestion[length];

            // Each suggestion is read as name, department id, article id, then a nullable color.
            // The article id is the third value read even though it is set first; the read order,
            // not the setter order, defines the format.
            for (int i = 0; i < length; i++){
                String name = syncInputStream.readString(FieldLength.ONE, false);
                int departmentId = syncInputStream.readInt();
                int id = syncInputStream.readInt();
                Integer color = syncInputStream.readInt(true);

                value[i] = new Suggestion();
                value[i].setArticleId(id);
                value[i].setName(name);
                value[i].setDepartmentId(departmentId);
                value[i].setColor(color);
            }

            user.setSuggestions(value);
        }

        {
            // Consignments and buildings use a signed byte count, so the usable range is 0 to 127
            // entries. Each consignment is an id, a name and a delivery address id, and both ids
            // are decoded by CommonLoader.
            byte length = syncInputStream.readByte();
            Consignment[] value = new Consignment[length];

            for (int i = 0; i < length; i++) {
                value[i] = new Consignment();
                value[i].setId(CommonLoader.readDefaultExternalId(syncInputStream));

                String name = syncInputStream.readString(FieldLength.ONE, false);
                value[i].setName(name);

                value[i].setDeliveryAddressId(CommonLoader.readDefaultExternalId(syncInputStream));
            }

            user.setConsignments(value);
        }
        {
            byte length = syncInputStream.readByte();
            Building[] value = new Building[length];

            // A building carries three external ids around its name: its id before the name, then
            // the delivery address id and the consignment id after it.
            for (int i = 0; i < length; i++) {
                value[i] = new Building();

                value[i].setId(CommonLoader.readDefaultExternalId(syncInputStream));

                String name = syncInputStream.readString(FieldLength.ONE, false);
                value[i].setName(name);

                value[i].setDeliveryAddressId(CommonLoader.readDefaultExternalId(syncInputStream));

                value[i].setConsignmentId(CommonLoader.readDefaultExternalId(syncInputStream));
            }
            user.setBuildings(value);
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, true);
            user.setSegment(value);
        }
        {
            boolean value = syncInputStream.readBoolean();
            user.setCurrentPrivacyStatementAccepted(value);
        }
        {
            // The last field is optional through readOptional(true). When that returns false, no
            // string is read and the value stays unset. This string uses FieldLength.TWO, unlike
            // the other user strings.
            if (syncInputStream.readOptional(true)) {

                String value = syncInputStream.readString(FieldLength.TWO, false);
                user.setCumulus(value);

            }
        }
        return user;
    }

    public PaymentMethod loadUserPaymentMethod(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        // A payment method starts with a flags byte, which is passed to CommonLoader with the
        // stream to decode the rest.
        byte paymentMethodFlags = syncInputStream.readByte();
        PaymentMethod paymentMethod = CommonLoader.readPaymentMethod(syncInputStream, paymentMethodFlags);
        return paymentMethod;
    }

    public ShoppingList loadShoppingList(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        // A shopping list is read as positions, name, a nullable long timestamp and the read-only
        // flag. The object is created only after all four reads finish, so a failed read leaves no
        // partly built list.
        Position[] positions = CommonLoader.readPositions(syncInputStream);
        String name = syncInputStream.readString(FieldLength.ONE, false);
        Long timestamp = syncInputStream.readLong(true);
        boolean isReadOnly = syncInputStream.readBoolean();
        ShoppingList shoppingList = new ShoppingList();
        shoppingList.setPositions(positions);
        shoppingList.setName(name);
        shoppingList.setTimestamp(timestamp);
        shoppingList.setReadOnly(isReadOnly);
        return shoppingList;
    }

    public Order loadUserOrder(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        // An order starts like a shopping list with positions, but its name is the order number,
        // read with the true form. A raw state byte follows and is stored without any range check.
        Position[] positions = CommonLoader.readPositions(syncInputStream);
        String orderNumber = syncInputStream.readString(FieldLength.ONE, true);
        Long timestamp = syncInputStream.readLong(true);
        byte orderStateFlag = syncInputStream.readByte();

        Order order = new Order();
        order.setPositions(positions);
        order.setName(orderNumber);
        order.setDate(timestamp);
        order.setOrderState(orderStateFlag);

        {
            boolean hasPaymentMethodId = syncInputStream.readBoolean();
            if (hasPaymentMethodId) {
                order.setPaymentMethodId(CommonLoader.readDefaultExternalId(syncInputStream));
            }
        }
        {
            boolean hasWarehouseId = syncInputStream.readBoolean();
            if (hasWarehouseId) {
                order.setWarehouseId(CommonLoader.readDefaultExternalId(syncInputStream));
            }
        }
        {
            // Unlike the payment method and warehouse ids, the store id is a plain int boxed into
            // an Integer, so when the flag is true it is never null.
            boolean hasStoreId = syncInputStream.readBoolean();
            if (hasStoreId) {
                final Integer external = syncInputStream.readInt();
                order.setStoreId(external);
            }
        }
        {
            // The display state comes last and uses the same true form of readString as the order
            // number.
            final String displayState = syncInputStream.readString(FieldLength.ONE, true);
            order.setDisplayState(displayState);
        }
        return order;
    }

    public LSAddress loadUserAddress(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        LSAddress address = new LSAddress();
        {
            // Addresses open with the read-only flag, which is read before any optional section.
            boolean value = syncInputStream.readBoolean();
            address.setReadOnly(value);
        }
        {
            boolean hasPerson = syncInputStream.readBoolean();
            if (hasPerson) {
                byte flags = syncInputStream.readByte();
                address.setPerson(CommonLoader.readPerson(syncInputStream, flags));
            }
        }
        {
            // A postal address is read only when its flag is true. Its fields come in this order:
            // undeliverable flag, street, number, PO box, zip, town and country. Two flagged ids
            // follow, and all of these must be consumed before the entrance code flag.
            boolean hasPostalAddress = syncInputStream.readBoolean();
            if (hasPostalAddress) {
                boolean isUndeliverable = syncInputStream.readBoolean();
                String street = syncInputStream.readString(FieldLength.ONE, false);
                String streetNumber = syncInputStream.readString(FieldLength.ONE, true);
                String poBox = syncInputStream.readString(FieldLength.ONE, true);
                String zip = syncInputStream.readString(FieldLength.ONE, false);
                String town = syncInputStream.readString(FieldLength.ONE, false);
                String country = syncInputStream.readString(FieldLength.ONE, true);

                PostalAddress postalAddress = new PostalAddress();
                postalAddress.setUndeliverable(isUndeliverable);
                postalAddress.setStreet(street);
                postalAddress.setStreetNumber(streetNumber);
                postalAddress.setPoBox(poBox);
                postalAddress.setZip(zip);
                postalAddress.setTown(town);
                postalAddress.setCountryId(country);

                boolean hasWarehouseId = syncInputStream.readBoolean();
                if (hasWarehouseId) {
                    postalAddress.setWarehouseId(CommonLoader.readDefaultExternalId(syncInputStream));
                }
                // The warehouse id and the postal address id each have their own flag, so either
                // can be missing independently of the other.
                boolean hasId = syncInputStream.readBoolean();
                if (hasId) {
                    postalAddress.setPostalAddressId(CommonLoader.readDefaultExternalId(syncInputStream));
                }

                address.setPostalAddress(postalAddress);
            }
        }
        {
            // Entrance code, floor and other instructions share one pattern: a presence boolean,
            // then a string read with FieldLength.TWO. A false flag leaves the field unset.
            boolean hasEntranceCode = syncInputStream.readBoolean();
            if (hasEntranceCode){
                String value = syncInputStream.readString(FieldLength.TWO, false);
                address.setEntranceCode(value);
            }
        }
        {
            boolean hasFloor = syncInputStream.readBoolean();
            if (hasFloor) {
                String value = syncInputStream.readString(FieldLength.TWO, false);
                address.seFloor(value);
            }
        }
        {
            boolean hasOtherInstructions = syncInputStream.readBoolean();
            if (hasOtherInstructions) {
                String value = syncInputStream.readString(FieldLength.TWO, false);
                address.setOtherInstructions(value);
            }
        }
        return address;
    }
}
