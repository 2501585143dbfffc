/*
 * Holds the detail data for an article: image ids, groups of page cells, zoom image URLs, optional
 * rebate points and an optional URL. The annotations give the serialized position, type and length
 * encoding, and the id is kept outside them. The class offers lookup of a cell group by id, a hash
 * over the serialized fields and a text dump of images and groups.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;
import java.util.Arrays;

public class ArticleDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * lengthType selects the length encoding of the serialized array; the cell groups use a
     * different one.
     */
    @IFXSerializableField(position = 0, type = 17, lengthType = 2)
    private int[] _imageIds;

    @IFXSerializableField(position = 1, type = 20, lengthType = 0)
    private CellGroup[] _cellGroups;

    @IFXSerializableField(position = 2, type = 18, lengthType = 2)
    private String[] _zoomImageUrls;

    @IFXSerializableField(optional = true, position = 3, type = 6)
    private Integer _rebatePoints;

    @IFXSerializableField(optional = true, position = 5, type = 13)
    private String _url;

    // not part of the serialized fields
    private Integer _id;

    public ArticleDetail() {
    }

    public ArticleDetail(String description) {
    }

    public String getDescription() {
        if (_cellGroups != null) {
            for (CellGroup cellGroup : _cellGroups) {
                for (Cell cell : cellGroup.getCells()) {
                    // no cell yields a description
                }
            }
        }
        return null;
    }

    public int[] getImageIds() {
        return _imageIds;
    }

    public CellGroup[] getCellGroups() {
        return _cellGroups;
    }

    /**
     * Returns the first group whose id equals the argument, or null when none does. The argument
     * and the group array must be non-null, since both are dereferenced.
     */
    public CellGroup getCellGroup(String id) {
        for (CellGroup cellGroup : _cellGroups) {
            if (id.equals(cellGroup.getId())) {
                return cellGroup;
            }
        }
        return null;
    }

    public Integer getRebatePoints() {
        return _rebatePoints;
    }

    public String getUrl() {
        return _url;
    }

    public String[] getZoomImageUrls() {
        return _zoomImageUrls;
    }

    /**
     * Combines only the serialized fields, starting at 23; the id is left out.
     */
    @Override
    public int hashCode() {
        int hash = 23;
        hash = HashCodeUtil.hash(hash, _imageIds);
        hash = HashCodeUtil.hash(hash, _cellGroups);
        hash = HashCodeUtil.hash(hash, _zoomImageUrls);
        hash = HashCodeUtil.hash(hash, _rebatePoints);
        hash = HashCodeUtil.hash(hash, _url);
        return hash;
    }

    /**
     * Prints the image ids and then one line per cell group; the zoom URLs, rebate points and URL
     * are not included.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ArticleDetail: imageIds=");
        sb.append(Arrays.toString(_imageIds));
        if (_cellGroups != null) {
            sb.append(", cellGroups count=" + _cellGroups.length + ":\n");
            for (int i = 0; i < _cellGroups.length; i++) {
                sb.append("  CellGroup [" + i + "]: " + _cellGroups[i] + "\n");
            }
        }
        return sb.toString();
    }

    public void setImageIds(int[] imageIds) {
        _imageIds = imageIds;
    }

    public void setCellGroups(CellGroup[] cellGroups) {
        _cellGroups = cellGroups;
    }

    public void setZoomImageUrls(String[] zoomImageUrls) {
        _zoomImageUrls = zoomImageUrls;
    }

    public void setRebatePoints(Integer rebatePoints) {
        _rebatePoints = rebatePoints;
    }

    public void setUrl(String url) {
        _url = url;
    }

    public void setId(Integer id) {
        _id = id;
    }

    public Integer getId() {
        return _id;
    }


}
