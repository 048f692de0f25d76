package com.rensaza.start.common.plugin.ip2region;

import com.jfinal.kit.LogKit;
import com.jfinal.kit.PathKit;
import com.jfinal.kit.StrKit;

import io.jboot.Jboot;

import java.io.IOException;

import org.lionsoul.ip2region.xdb.Searcher;

/**
 * Holds one in-memory xdb searcher for the whole process, loaded lazily on the first call to
 * getInstance.
 */
public class Ip2regionKit {

    private static volatile Ip2regionKit ip2region;
    private static Searcher searcher;

    private Ip2regionKit() {
        super();
    }

    public static Ip2regionKit getInstance() {
        if (null == ip2region) {
            synchronized(Ip2regionKit.class) {
                if (ip2region == null) {
                    // 双重检查
                    // The config key "ip2region" is read as a classpath-relative path; it is
                    // appended to the root class path below, so it should start with a slash.
                    String dbFileLocation = Jboot.configValue("ip2region");
                    if (StrKit.isBlank(dbFileLocation)) {
                        dbFileLocation = "/ip2region/ip2region.xdb";
                    }

                    try {
                        // 1、从 dbPath 加载整个 xdb 到内存
                        byte[] buff = Searcher.loadContentFromFile(PathKit.getRootClassPath() + dbFileLocation);
                        // 2、使用上述的 buff 创建一个完全基于内存的查询对象。
                        searcher = Searcher.newWithBuffer(buff);
                    } catch (IOException e) {
                        // The failure is only logged; the instance is still published, so later
                        // lookups reach a null searcher and return null or the error text.
                        LogKit.error("加载IP转地址搜索器失败!", e);
                    }
                    // Published after the searcher is set, so no thread sees it half loaded.
                    ip2region = new Ip2regionKit();
                }
            }
        }
        return ip2region;
    }

    /**
     * Returns null when the lookup or conversion throws for any reason, including a malformed ip
     * string.
     */
    public IpInfo getIpInfo(String ip) {
        try {
            return IpInfoKit.toIpInfo(searcher.searchByStr(ip));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null result from getIpInfo surfaces here as an exception and becomes the fixed error text,
     * so callers never get null from this method.
     */
    public String getAddress(String ip) {
        try {
            return getIpInfo(ip).getAddressAndIsp();
        } catch (Exception e) {
            e.printStackTrace();
            return "IP解析地址错误";
        }
    }

}
