/*
 * Form screen for editing an existing address or entering a new one during checkout. getView reads
 * the address id from the intent and uses the processor state to pick the title and whether
 * company fields apply. setupModel must then run before super.getView, because the form items
 * built in getFormItems bind to _addressModel by dotted property paths. onContinue validates the
 * input and then acts on the state. In the delivery state it sends a save request, and in the
 * invoice state a change request, through the manager with this controller as handler; the
 * completion callbacks navigate back, and the failure callbacks show an error. In the two
 * new-account states it writes the address straight into the model and goes back.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.listitems.EditTextListItem;
import com.pelmeria.android.checkout.listitems.SpinnerListItem;
import com.pelmeria.android.checkout.model.BeanKeyValueModel;
import com.pelmeria.android.checkout.model.Country;
import com.pelmeria.android.checkout.model.KeyValueModel;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.SectionListItem;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.PostalAddress;
import com.pelmeria.android.resources.person.JuristicPerson;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.resources.person.Person;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.AddressValues;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AddressDetailViewController extends FormCheckoutViewController implements CheckoutManager.CheckoutChangeInvoiceAddressResponseHandler, CheckoutManager.CheckoutSaveDeliveryAddressResponseHandler {

    private static final boolean LOG_DEBUG = false;

    /**
     * Intent extra holding the byte-array id of the address to edit; without it a new address is
     * created.
     */
    public static final String EXTRA_ADDRESS_ID = "addressId";

    /**
     * True shows company name, attribute, department and VAT fields instead of gender, name and
     * first name, and drops the mobile phone field.
     */
    protected boolean _isCompanyAddress;
    /**
     * Binds form items to _address by paths such as "person.name"; _countryModel binds the country
     * spinner through _country instead.
     */
    protected KeyValueModel _addressModel;
    protected KeyValueModel _countryModel;
    protected Country _country;
    protected byte[] _addressId;
    /**
     * Working address that the form edits; it reaches the model's address list only in the
     * new-account branch of onContinue.
     */
    protected Address _address;

    public AddressDetailViewController() {
        super();
    }

    public View getView() {
        Context context = getContext();
        Intent intent = getIntent();
        _addressId = intent.getByteArrayExtra(EXTRA_ADDRESS_ID);
        String title = null;

        switch(_checkoutManager.getProcessor().getState()) {
            case ADDRESS_DELIVERY:
                title = context.getString(R.string.delivery_address);
                // An account type of 1 selects the company layout; any other value selects the
                // person layout.
                _isCompanyAddress = _checkoutModel.getAccountType() == 1;
                break;
            case ADDRESS_INVOICE:
                title = context.getString(R.string.invoice_address);
                _isCompanyAddress = _checkoutModel.getAccountType() == 1;
                break;
            case ADDRESS_INVOICE_NEW_PRIVATE_ACCOUNT:
                title = context.getString(R.string.invoice_address);
                _isCompanyAddress = false;
                break;
            case ADDRESS_INVOICE_NEW_COMPANY_ACCOUNT:
                title = context.getString(R.string.invoice_address);
                _isCompanyAddress = true;
                break;
            // For an unknown state the title stays null, and _isCompanyAddress keeps its previous
            // value, which is false on first use.
            default:
                Log.e("IFXShop", "getView(): invalid state=" + _checkoutManager.getProcessor().getState());
        }
        // Must come before super.getView, whose form items read _addressModel and _countryModel.
        setupModel();
        View view =  super.getView();
        setupNavigationController(title);
        NavigationBar bar = getNavigationBar();
        // The next button is relabelled as save and loses its icon, since continuing here submits
        // the form.
        bar.getNextButton().setText(R.string.save);
        bar.getNextButton().setCompoundDrawables(null, null, null, null);
        return view;
    }

    /**
     * Searches the model's addresses for the intent id. If there is no id, or the id is not in the
     * list, it builds a blank address with a JuristicPerson or NaturalPerson to match the form
     * layout, an empty PostalAddress and a generated id.
     */
    protected void setupModel() {
        _address = null;
        if(_addressId != null) {
            List<Address> addresses = _checkoutModel.getAddresses();
            for(Address address : addresses) {
                if(IdUtil.isIdEqual(address.getId(), _addressId)) {
                    // The working address is built from the stored one's SOAP form rather than
                    // taken from the list entry itself.
                    _address = cloneAddress(address);
                    break;
                }
            }
        }
        if(_address == null) {
            _address = createAddress();
            Person person = _isCompanyAddress ? new JuristicPerson() : new NaturalPerson();
            _address.setPerson(person);
            _address.setPostalAddress(new PostalAddress());

            _address.setId(generateAddressId());
        }
        _addressModel = new BeanKeyValueModel(_address);

        // Country combines the address with the allowed country codes for the country spinner.
        _country = new Country(_address, getCountryCodes());
        _countryModel = new BeanKeyValueModel(_country);
    }

    protected Address createAddress() {
        return App.getResourceAccess().getResourceFactory().createAddress();
    }

    protected Address cloneAddress(Address address) {
        return App.getResourceAccess().getResourceFactory().createAddress(address.toSoapAddress());
    }

    /**
     * Returns an empty Vector when the address values or their country list are missing, so
     * Country never receives null from here.
     */
    protected List<String> getCountryCodes() {
        AddressValues addressValues = _checkoutModel.getAddressValues();
        List<String> countries = (addressValues != null) ? addressValues.getCountries() : null;
        return (countries != null) ? countries : new Vector<String>();
    }

    /**
     * When the processor reports a user account, the new address gets a null id; otherwise a
     * random id is generated locally.
     */
    protected byte[] generateAddressId() {
        boolean isHybridAccount = _checkoutManager.getProcessor().hasUserAccount();
        return isHybridAccount ? null : IdUtil.generateRandomId();
    }

    /**
     * Builds the form in the order company or person section, address section, contact section;
     * each field binds to a property path on _address.
     */
    protected ArrayList<ListItem> getFormItems() {
        Context context = getContext();

        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        SectionListItem section;

        // Wraps the checkout model's address values so option lists such as "gender" can be read
        // by key.
        KeyValueModel keyValueModel = new BeanKeyValueModel(_checkoutModel.getAddressValues());
        if(_isCompanyAddress) {
            section = new SectionListItem(context, context.getString(R.string.company));
            listItems.add(section);
            listItems.add(new EditTextListItem(context, context.getString(R.string.company_name), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_CAP_WORDS, _addressModel, "person.name"));
            listItems.add(new EditTextListItem(context, context.getString(R.string.company_name_attribute), false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_CAP_WORDS, _addressModel, "person.companyNameAttribute"));
            listItems.add(new EditTextListItem(context, context.getString(R.string.company_department), false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_CAP_WORDS, _addressModel, "person.department"));
            // Numeric input class, so the VAT field opens a number keyboard.
            listItems.add(new EditTextListItem(context, context.getString(R.string.vat_number), false, InputType.TYPE_CLASS_NUMBER, _addressModel, "person.vatNumber"));
        } else {
            section = new SectionListItem(context, context.getString(R.string.person));
            listItems.add(section);
            // The gender spinner appears only when the address values offer at least one option;
            // the chosen value is stored in person.prefix.
            if(keyValueModel.getStrings("gender") != null && keyValueModel.getStrings("gender").length != 0) {
                listItems.add(new SpinnerListItem(context, context.getString(R.string.gender), false, InputType.TYPE_CLASS_TEXT, _addressModel, "person.prefix", keyValueModel, "gender"));
            }
            listItems.add(new EditTextListItem(context, context.getString(R.string.name), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_CAP_WORDS, _addressModel, "person.name"));
            listItems.add(new EditTextListItem(context, context.getString(R.string.prename), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_CAP_WORDS, _addressModel, "person.firstName"));
        }

        section = new SectionListItem(context, context.getString(R.string.address));
        listItems.add(section);
        listItems.add(new EditTextListItem(context, context.getString(R.string.street), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_CAP_WORDS, _addressModel, "postalAddress.street"));
        listItems.add(new EditTextListItem(context, context.getString(R.string.street_number), true, InputType.TYPE_CLASS_TEXT, _addressModel, "postalAddress.streetNumber"));
        listItems.add(new EditTextListItem(context, context.getString(R.string.post_office_box), false, InputType.TYPE_CLASS_TEXT, _addressModel, "postalAddress.poBox"));
        listItems.add(new EditTextListItem(context, context.getString(R.string.zip), true, InputType.TYPE_CLASS_TEXT, _addressModel, "postalAddress.zip"));
        listItems.add(new EditTextListItem(context, context.getString(R.string.town), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_CAP_WORDS, _addressModel, "postalAddress.town"));
        // The country spinner appears only when _country offers at least one code; it writes
        // postalAddress.countryId and takes its options from "@countries".
        if(_countryModel.getStrings("countries") != null && _countryModel.getStrings("countries").length != 0) {
            listItems.add(new SpinnerListItem(context, context.getString(R.string.country), true, InputType.TYPE_CLASS_TEXT, _countryModel, "postalAddress.countryId", _countryModel, "@countries"));
        }

        section =new SectionListItem(context, context.getString(R.string.contact));
        listItems.add(section);
        listItems.add(new EditTextListItem(context, context.getString(R.string.phone), true, InputType.TYPE_CLASS_PHONE, _addressModel, "person.phone"));
        // Mobile phone is asked only of persons, not companies.
        if(!_isCompanyAddress) {
            listItems.add(new EditTextListItem(context, context.getString(R.string.mobile_phone), false, InputType.TYPE_CLASS_PHONE, _addressModel, "person.mobilePhone"));
        }
        listItems.add(new EditTextListItem(context, context.getString(R.string.email), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, _addressModel, "person.eMail"));
        listItems.add(new EditTextListItem(context, context.getString(R.string.fax), false, InputType.TYPE_CLASS_PHONE, _addressModel, "person.fax"));

        return listItems;
    }

    /**
     * Leaves the form without saving and without a processor transition.
     */
    protected void onBack() {
        getNavigationController().back();
    }

    /**
     * Invalid input only logs and stays on the form. The superclass continue hook is called after
     * every branch, including the invalid one.
     */
    protected void onContinue() {
        if(validateInput()) {
            switch(_checkoutManager.getProcessor().getState()) {
                case ADDRESS_DELIVERY:
                    saveDeliveryAddress();
                    break;
                case ADDRESS_INVOICE:
                    changeInvoiceAddress();
                    break;
                case ADDRESS_INVOICE_NEW_PRIVATE_ACCOUNT:
                case ADDRESS_INVOICE_NEW_COMPANY_ACCOUNT:
                    // New-account states send no request: the address becomes the account's
                    // invoice address, is appended to the model's list so setupModel can find it
                    // again by id, and is selected as the invoice address.
                    _checkoutModel.getAccount().setInvoiceAddress(_address.toSoapAddress());
                    _checkoutModel.getAddresses().add(_address);
                    _checkoutModel.setInvoiceAddressId(_address.getId());
                    getNavigationController().back();
                    break;
                default:
                    Log.e("IFXShop", "getView(): invalid state=" + _checkoutManager.getProcessor().getState());
            }
        } else {
            Log.e("IFXShop", "invalid input");
        }
        super.onContinue();
    }

    private void changeInvoiceAddress() {
        Context context = getContext();
        Address address = _address;
        // This controller is the handler, so the result arrives in
        // changeInvoiceAddressRequestCompleted or changeInvoiceAddressRequestFailed.
        _checkoutManager.sendChangeInvoiceAddress(context, address.toSoapAddress(), this);
    }


    private void saveDeliveryAddress() {
        Context context = getContext();
        Address address = _address;
        // The handler type is the one SaveDeliveryAddressRequest notifies, so its completed
        // callback runs only after the manager has stored the new account response.
        _checkoutManager.sendSaveDeliveryAddressRequest(context, address.toSoapAddress(), this);
    }

    /**
     * A successful save or change closes the form.
     */
    public void changeInvoiceAddressRequestCompleted() {
        navigateBack();
    }

    /**
     * The error is shown through the base handleException, which may also abort the checkout
     * transition.
     */
    public void changeInvoiceAddressRequestFailed(Exception exception) {
        Log.e("IFXShop", "changeInvoiceAddressRequestFailed(): " + exception.getMessage());
        handleException(exception);
    }

    public void saveDeliveryAddressRequestCompleted() {
        navigateBack();
    }

    public void saveDeliveryAddressRequestFailed(Exception exception) {
        Log.e("IFXShop", "saveDeliveryAddressRequestFailed(): " + exception.getMessage());
        handleException(exception);
    }
}
