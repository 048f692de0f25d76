/*
 * Holds an export title and its top-level columns as a plain array, with nested columns hanging
 * off each ExportColumn's children.
 */
package com.rensaza.start.common.util.excel;

/**
 * excel导出配置:标题和列
 */
public class ExcelConfig {

    private String title;

    private ExportColumn[] columns;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExportColumn[] getColumns() {
        return columns;
    }

    public void setColumns(ExportColumn[] columns) {
        this.columns = columns;
    }
}
