/*
 * Represents one department as annotated fields (name, optional parent and icon ids, article and
 * child id arrays, detail flag, type byte, article count, availability and optional teasers) plus
 * plain fields that only their setters assign. Article count and availability are resolved on each
 * call by passing an inventoryFlag byte array to IntValue and BooleanValue. The two name getters
 * turn soft hyphens in the stored name into either nothing or a hyphen with a line break. All
 * non-transient fields, annotated or not, also take part in Java serialization.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.common.BooleanValue;
import com.pelmeria.android.resources.common.IntValue;
import com.pelmeria.android.resources.teaser.AbstractTeaser;

import java.io.Serializable;
import java.util.Arrays;

public class Department implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Values meant for _type; setType stores any byte, so nothing here limits it to these four.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_GRID = 1;
    public static final int TYPE_SHOWCASE = 2;
    public static final int TYPE_STRETCH = 3;

    @IFXSerializableField(indexable = true, position = 0, type = 11)
    protected String _name;
    @IFXSerializableField(optional = true, position = 1, type = 6)
    protected Integer _parentDepartmentId;
    @IFXSerializableField(lengthType = 2, position = 2, type = 17)
    protected int[] _articleIds;
    @IFXSerializableField(lengthType = 2, position = 3, type = 17)
    protected int[] _childrenIds;
    @IFXSerializableField(position = 4, type = 0)
    protected boolean _hasDetail;
    @IFXSerializableField(optional = true, position = 5, type = 6)
    protected Integer _iconId;
    @IFXSerializableField(position = 6, type = 1)
    protected byte _type;
    @IFXSerializableField(position = 7, type = 19)
    protected IntValue _articleCount;
    @IFXSerializableField(position = 8, type = 19)
    protected BooleanValue _isAvailable;
    /**
     * Has no initializer and is optional, so getTeasers may return null.
     */
    @IFXSerializableField(lengthType = 0, optional = true, position = 9, type = 20)
    protected AbstractTeaser[] _teasers;

    /**
     * These fields carry no IFXSerializableField annotation and are set only through their
     * setters, not with the annotated fields.
     */
    private Integer id;
    private int level;
    private String nickName;
    private boolean isAllProductAvailable;

    private int color;

    public Integer getIconId() {
        return _iconId;
    }

    public int[] getArticleIds() {
        return _articleIds;
    }

    public int[] getChildrenIds() {
        return _childrenIds;
    }

    public boolean hasDetail() {
        return _hasDetail;
    }

    public byte getType() {
        return _type;
    }

    /**
     * Passes the caller's inventoryFlag straight to _articleCount; _articleCount must be set
     * first, or the call throws NullPointerException.
     */
    public int getArticleCount(byte[] inventoryFlag) {
        return _articleCount.getValue(inventoryFlag);
    }

    /**
     * Same delegation as getArticleCount, resolved by _isAvailable for the given inventoryFlag; it
     * needs _isAvailable set first.
     */
    public boolean isAvailable(byte[] inventoryFlag) {
        return _isAvailable.getValue(inventoryFlag);
    }

    public Integer getParentDepartmentId() {
        return _parentDepartmentId;
    }

    public String getName() {
        return _name.replace("\u00AD", "");
    }

    public String getNameHyphened() {
        return _name.replace("\u00AD", "-\n");
    }

    public void setName(final String name) {
        _name = name;
    }

    public void setParentDepartmentId(final Integer id) {
        _parentDepartmentId = id;
    }

    public void setArticleIds(final int[] departmentArticles) {
        _articleIds = departmentArticles;
    }

    public void setChildrenIds(final int[] departmentChildren) {
        _childrenIds = departmentChildren;
    }

    public void setHasDetail(final boolean hasDetail) {
        _hasDetail = hasDetail;
    }

    public void setIconId(final Integer iconId) {
        _iconId = iconId;
    }

    public void setType(final byte type) {
        _type = type;
    }

    public void setArticleCount(final IntValue articleCount) {
        _articleCount = articleCount;
    }

    public void setIsAvailable(final BooleanValue isAvailable) {
        _isAvailable = isAvailable;
    }

    public void setTeasers(final AbstractTeaser[] teasers) {
        _teasers = teasers;
    }

    public AbstractTeaser[] getTeasers() {
        return _teasers;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Department: ");
        // Uses the raw _name, so soft hyphens stay in the output, unlike getName.
        sb.append("name=").append(_name);
        sb.append(", parentDepartmentId=").append(_parentDepartmentId);
        sb.append(", iconId=").append(_iconId);
        sb.append(", hasDetail=").append(_hasDetail);
        sb.append(", type=").append(_type);
        sb.append(",\n  articles: ").append(Arrays.toString(_articleIds));
        sb.append(",\n  child departments: ").append(Arrays.toString(_childrenIds));
        // Article count and availability print through their own toString, not resolved against
        // any inventory flag.
        sb.append(",\n  article count: ").append(_articleCount);
        sb.append(",\n  isAvailable: ").append(_isAvailable);
        sb.append(",\n  teasers: ").append(Arrays.toString(_teasers));
        return sb.toString();
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return this.id;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isAllProductAvailable() {
        return this.isAllProductAvailable;
    }

    public void setAllProductAvailable(boolean isAllProductAvailable) {
        this.isAllProductAvailable = isAllProductAvailable;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
