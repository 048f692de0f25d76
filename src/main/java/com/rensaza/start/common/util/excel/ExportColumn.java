/*
 * Declares one export column or, when it has children, a group header. One addColumn factory
 * builds a leaf with prop, label and width. The other builds a group with only a label and
 * children.
 */
package com.rensaza.start.common.util.excel;

/**
 * 导出列配置,有children时为分组表头
 */
public class ExportColumn {

    /**
     * 数据中的属性名
     */
    private String prop;

    /**
     * 表头
     */
    private String label;

    /**
     * 最小宽度
     */
    private Integer width;

    /**
     * 是否按图片导出
     */
    private Boolean exportImg = false;

    /**
     * Left null by the leaf factory, while the group factory leaves prop and width null instead.
     */
    private ExportColumn[] children;

    /**
     * 添加列
     */
    public static ExportColumn addColumn(String prop, String label, Integer minWidth) {
        // exportImg keeps its false default, so call setExportImg(true) afterwards to export the
        // column as images.
        ExportColumn column = new ExportColumn();
        column.setProp(prop);
        column.setLabel(label);
        column.setWidth(minWidth);
        return column;
    }

    /**
     * 添加分组列
     */
    public static ExportColumn addColumn(String label, ExportColumn[] children) {
        // The children array is stored as given, not copied, so later changes to that array show
        // through this column.
        ExportColumn column = new ExportColumn();
        column.setLabel(label);
        column.setChildren(children);
        return column;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * A boxed Boolean, so setExportImg(null) is accepted and this getter can then return null.
     */
    public Boolean getExportImg() {
        return exportImg;
    }

    public void setExportImg(Boolean exportImg) {
        this.exportImg = exportImg;
    }

    public ExportColumn[] getChildren() {
        return children;
    }

    public void setChildren(ExportColumn[] children) {
        this.children = children;
    }
}
