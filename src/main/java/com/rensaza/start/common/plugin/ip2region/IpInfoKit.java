/*
 * Static helper that turns a pipe-separated region string into an IpInfo.
 */
package com.rensaza.start.common.plugin.ip2region;

/**
 * 解析ip2region的查询结果
 */
public class IpInfoKit {

    private IpInfoKit() {
        super();
    }

    /**
     * region格式为"国家|区域|省份|城市|ISP",未知的部分为"0",例如"中国|0|江苏省|南京市|0"
     */
    public static IpInfo toIpInfo(String region) {
        // The pipe is escaped because split takes a regex. Fewer than five fields makes part throw
        // ArrayIndexOutOfBoundsException.
        String[] parts = region.split("\\|");
        IpInfo ipInfo = new IpInfo();
        ipInfo.setCountry(part(parts, 0));
        ipInfo.setRegion(part(parts, 1));
        ipInfo.setProvince(part(parts, 2));
        ipInfo.setCity(part(parts, 3));
        ipInfo.setIsp(part(parts, 4));
        return ipInfo;
    }

    private static String part(String[] parts, int index) {
        // Only the exact text "0" maps to null, so an empty field stays an empty string.
        return "0".equals(parts[index]) ? null : parts[index];
    }
}
