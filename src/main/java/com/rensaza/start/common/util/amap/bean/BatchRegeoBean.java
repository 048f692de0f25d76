/*
 * Plain bean for a batch reverse-geocoding reply: status, info, infocode and a list of Regeocode
 * entries, each carrying one formatted address, filled through setters and read through getters.
 */
package com.rensaza.start.common.util.amap.bean;

import java.util.List;

/**
 * 高德批量逆地址解析结果
 */
public class BatchRegeoBean {

    /**
     * 1:成功 0:失败
     */
    private String status;

    /**
     * 成功时为OK,失败时为错误信息
     */
    private String info;

    private String infocode;

    /**
     * 逆地址解析结果,顺序同请求的坐标
     */
    private List<Regeocode> regeocodes;

    /**
     * Status is kept as text, so compare it with "1" rather than with a number.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    /**
     * Null until set, because nothing in this class creates an empty list.
     */
    public List<Regeocode> getRegeocodes() {
        return regeocodes;
    }

    public void setRegeocodes(List<Regeocode> regeocodes) {
        this.regeocodes = regeocodes;
    }

    /**
     * Static nested class, so entries can be created without an outer BatchRegeoBean instance.
     */
    public static class Regeocode {

        /**
         * 结构化地址
         */
        private String formattedAddress;

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public void setFormattedAddress(String formattedAddress) {
            this.formattedAddress = formattedAddress;
        }
    }
}
