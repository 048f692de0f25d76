/*
 * Mutable model of one header cell in an export. Besides display settings like those on
 * ExportColumn, it holds the cell's row and column span and its placement. Its children turn it
 * into a tree of nested header cells. Every field is plain state, set and read through accessors
 * with no checks.
 */
package com.rensaza.start.common.util.excel;

import java.util.List;

/**
 * 解析后的表头单元格:跨行跨列和位置
 */
public class ExcelColumn {

    private String prop;

    private String label;

    /**
     * An Integer, so null means no width was given, unlike the int span and position fields, which
     * default to 0.
     */
    private Integer width;

    private boolean exportImg;

    /**
     * Children are ExcelColumn rather than ExportColumn, so the whole header tree is held in this
     * one type. The list is null when none was set.
     */
    private List<ExcelColumn> children;

    /**
     * The number of header rows and columns this cell covers. Both stay 0 until set.
     */
    private int rowSpan;

    private int columnSpan;

    /**
     * 是否合并单元格;合并时用first/last行列,否则用x,y
     */
    private boolean merge;

    private int x;

    private int y;

    /**
     * The range bounds used when merge is true. Like the spans, they are 0 until set.
     */
    private int firstRow;

    private int lastRow;

    private int firstColumn;

    private int lastColumn;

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

    public boolean isExportImg() {
        return exportImg;
    }

    public void setExportImg(boolean exportImg) {
        this.exportImg = exportImg;
    }

    public List<ExcelColumn> getChildren() {
        return children;
    }

    public void setChildren(List<ExcelColumn> children) {
        this.children = children;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    /**
     * This boolean uses the get prefix while exportImg uses is, and property lookups go by these
     * exact accessor names.
     */
    public boolean getMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(int firstColumn) {
        this.firstColumn = firstColumn;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public void setLastColumn(int lastColumn) {
        this.lastColumn = lastColumn;
    }
}
