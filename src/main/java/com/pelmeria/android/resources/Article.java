/*
 * Holds article catalogue data. The annotations fix each field's serialized position and type and
 * mark the text fields as indexable. The maximum per order and the quantity step are stored as
 * per-warehouse values. They are resolved through the current user's warehouse id, with an
 * unlimited sentinel and a zero step normalized on the way out. The id is kept outside the
 * serialized fields.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.common.ShortValue;
import com.pelmeria.android.resources.common.UnsignedByteValue;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

public class Article implements Serializable {
    public static final long serialVersionUID = 1L;

    public static final short FIELD_UNIT_PRICE_MULTIPLIER = 514;
    public static final short FIELD_EXTERNAL_ID = 513;

    /**
     * The largest unsigned byte value; a stored maximum equal to it is reported as
     * Integer.MAX_VALUE.
     */
    public static final int MAX_PER_ORDER_UNLIMITED = 0xFF;

    @IFXSerializableField(position = 0, type = 11, indexable = true)
    protected String _name;
    @IFXSerializableField(position = 1, type = 11, indexable = true)
    protected String _number;
    @IFXSerializableField(position = 2, type = 11, indexable = true)
    protected String _description;
    @IFXSerializableField(position = 3, type = 11, indexable = true)
    protected String _supplier;
    @IFXSerializableField(optional = true, position = 4, type = 11, indexable = true)
    protected String _gtin;
    @IFXSerializableField(optional = true, position = 5, type = 11, indexable = true)
    protected String _supplierArticleNumber;
    @IFXSerializableField(position = 6, type = 11)
    protected String _unit;
    @IFXSerializableField(optional = true, position = 7, type = 6)
    protected Integer _iconId;
    /**
     * Per-warehouse value; read through getMaximumPerOrder rather than directly.
     */
    @IFXSerializableField(position = 8, type = 19)
    protected UnsignedByteValue _maximumPerOrder;
    @IFXSerializableField(optional = true, position = 9, type = 6)
    protected Integer _packagingId;
    /**
     * Per-warehouse value; read through getQuantityStep, which maps 0 to 1.
     */
    @IFXSerializableField(position = 10, type = 19)
    protected ShortValue _quantityStep;
    @IFXSerializableField(position = 11, type = 6)
    protected int _sortOrder;
    @IFXSerializableField(optional = true, position = 12, type = 6)
    protected Integer _parentDepartmentId;

    // not part of the serialized fields
    protected Integer _id;

    public Integer getId() {
        return _id;
    }
    
    public void setId(Integer id) {
        _id = id;
    }

    /**
     * Starts from 23 and folds in every serialized field in declaration order; _id does not take
     * part.
     */
    @Override
    public int hashCode() {
        int hash = 23;
        hash = HashCodeUtil.hash(hash, _name);
        hash = HashCodeUtil.hash(hash, _number);
        hash = HashCodeUtil.hash(hash, _description);
        hash = HashCodeUtil.hash(hash, _supplier);
        hash = HashCodeUtil.hash(hash, _gtin);
        hash = HashCodeUtil.hash(hash, _supplierArticleNumber);
        hash = HashCodeUtil.hash(hash, _unit);
        hash = HashCodeUtil.hash(hash, _iconId);
        hash = HashCodeUtil.hash(hash, _maximumPerOrder);
        hash = HashCodeUtil.hash(hash, _packagingId);
        hash = HashCodeUtil.hash(hash, _quantityStep);
        hash = HashCodeUtil.hash(hash, _sortOrder);
        hash = HashCodeUtil.hash(hash, _parentDepartmentId);
        return hash;
    }

    @Override
    public String toString() {
        return "Article: name=" + _name + ", id=" + _id + ", number=" + _number + ", description=" + _description
                + ", supplier=" + _supplier + ", gtin=" + _gtin + ", supplierArticleNumber=" + _supplierArticleNumber + ", unit=" + _unit + ", iconId=" + _iconId + ", maximumPerOrder=" + _maximumPerOrder + ", packagingId=" + _packagingId + ", quantityStep=" + _quantityStep + ", sortOrder=" + _sortOrder + ", parentDepartmentId=" + _parentDepartmentId;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getSupplier() {
        return _supplier;
    }

    public void setSupplier(String supplier) {
        _supplier = supplier;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getUnit() {
        return _unit;
    }

    public void setUnit(String unit) {
        _unit = unit;
    }

    public Integer getIconId() {
        return _iconId;
    }

    public void setIconId(Integer iconId) {
        _iconId = iconId;
    }

    public String getNumber() {
        return _number;
    }

    public void setNumber(String number) {
        _number = number;
    }

    /**
     * Resolves the maximum for the current user's warehouse.
     */
    public int getMaximumPerOrder() {
        return getMaximumPerOrder(App.getCurrentUser().getWarehouseId());
    }

    /**
     * Example: a stored 255 returns Integer.MAX_VALUE, and a stored 12 returns 12.
     */
    public int getMaximumPerOrder(byte[] activeWarehouseId) {
        int max = _maximumPerOrder.getValue(activeWarehouseId);
        if (max == MAX_PER_ORDER_UNLIMITED) {
            return Integer.MAX_VALUE;
        } else {
            return max;
        }
    }

    public Integer getPackagingId() {
        return _packagingId;
    }

    public void setPackagingId(Integer packagingId) {
        _packagingId = packagingId;
    }

    public Integer getParentDepartmentId() {
        return _parentDepartmentId;
    }

    public void setParentDepartmentId(Integer parentDepartmentId) {
        _parentDepartmentId = parentDepartmentId;
    }

    /**
     * Resolves the step for the current user's warehouse.
     */
    public int getQuantityStep() {
        return getQuantityStep(App.getCurrentUser().getWarehouseId());
    }

    /**
     * A stored 0 is reported as 1, so adding one step changes a quantity by at least that.
     */
    public int getQuantityStep(byte[] activeWarehouseId) {
        short value = _quantityStep.getValue(activeWarehouseId);
        if (value == 0) {
            return 1;
        }
        return value;
    }

    public int getSortOrder() {
        return _sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        _sortOrder = sortOrder;
    }

    public String getGtin() {
        return _gtin;
    }

    public String getSupplierArticleNumber() {
        return _supplierArticleNumber;
    }

    public void setGtin(String gtin) {
        _gtin = gtin;
    }

    public void setMaximumPerOrder(UnsignedByteValue maximumPerOrder) {
        _maximumPerOrder = maximumPerOrder;
    }

    public void setQuantityStep(ShortValue quantityStep) {
        _quantityStep = quantityStep;
    }

    public String get_supplierArticleNumber() {
        return _supplierArticleNumber;
    }

    public void setSupplierArticleNumber(String supplierArticleNumber) {
        _supplierArticleNumber = supplierArticleNumber;
    }

}
