/*
 * Describes a suggestion pointing at an article in a department, with a name and an optional
 * color. It is filled by the annotated serializer or the constructor and written back out by dump.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

public class Suggestion
{
    @IFXSerializableField(position = 0, type = 11)
    private String _name;

    @IFXSerializableField(position = 1, type = 6)
    private int _departmentId;

    @IFXSerializableField(position = 2, type = 6)
    private int _articleId;

    /**
     * Boxed so that an absent optional value can stay null.
     */
    @IFXSerializableField(position = 3, type = 6, optional = true)
    private Integer _color;

    public Suggestion() {
    }

    public Suggestion(String name, int departmentId, int articleId, Integer color) {
        this._name = name;
        this._departmentId = departmentId;
        this._articleId = articleId;
        this._color = color;
    }

    public String getName() {
        return _name;
    }

    public int getDepartmentId() {
        return _departmentId;
    }

    public int getArticleId() {
        return _articleId;
    }

    public int getColor() {
        // Adds an opaque alpha when the color has no alpha bits set.
        int color = _color != null ? _color : 0;
        return (color & 0xff000000) != 0 ? color : color | 0xff000000;
    }

    @Override
    public String toString() {
        return "Suggestion: name=" + _name + ", departmentId=" + _departmentId + ", articleId=" + _articleId + ", color=" + _color;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public void setDepartmentId(int _departmentId) {
        this._departmentId = _departmentId;
    }

    public void setArticleId(int _articleId) {
        this._articleId = _articleId;
    }

    public void setColor(Integer _color) {
        this._color = _color;
    }
    
    /**
     * Writes the name, department id, article id and color in the order of the annotated positions
     * 0 to 3. The raw _color is written, not getColor's alpha-adjusted value.
     */
    public byte[] dump() {
        SyncOutputStream outputStream = new SyncOutputStream();
        outputStream.writeString(_name, FieldLength.ONE, false);
        outputStream.writeInt(_departmentId);
        outputStream.writeInt(_articleId);
        outputStream.writeInt(_color, true);
        return outputStream.getBuffer();
    }
}
