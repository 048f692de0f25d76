/*
 * Carries an export's title and a raw, untyped parameter map, both only set and read here.
 */
package com.rensaza.start.common.util.excel;

import java.util.Map;

/**
 * 导出配置
 */
public class ExportConfig {

    /**
     * 标题,也是导出文件名的开头
     */
    private String title;

    /**
     * 传给DataSource的查询参数
     */
    private Map param;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A raw Map, so its keys and values are unchecked at compile time. It is null until set.
     */
    public Map getParam() {
        return param;
    }

    public void setParam(Map param) {
        this.param = param;
    }
}
