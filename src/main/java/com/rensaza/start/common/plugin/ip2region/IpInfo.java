/*
 * Holds the five location parts of an IP lookup and joins the known ones into one display string.
 * The setters are the only way in, and getAddressAndIsp is the only way out.
 */
package com.rensaza.start.common.plugin.ip2region;

/**
 * IP所在地信息,未知的部分为null
 */
public class IpInfo {

    private String country;

    private String region;

    private String province;

    private String city;

    private String isp;

    /**
     * 已知的地址部分依次相连,有ISP时空格后接ISP,例如"中国江苏省南京市"、"中国广东省广州市 电信"
     */
    public String getAddressAndIsp() {
        StringBuilder address = new StringBuilder();
        // Joined in the fixed order country, region, province, city with no separator between
        // them. Null parts are skipped, so if all four are null the address is empty.
        for (String part : new String[]{country, region, province, city}) {
            if (part != null) {
                address.append(part);
            }
        }
        // The ISP is appended after a space even when the address part is empty. For example,
        // country "内网IP" and ISP "内网IP" give "内网IP 内网IP".
        if (isp != null) {
            address.append(' ').append(isp);
        }
        return address.toString();
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }
}
