/*
 * Checks Ip2regionKit lookups. It covers formatted text for known public and private addresses,
 * null info and an error text for an unparsable IP, and concurrent lookups while the singleton is
 * still loading.
 */
package com.rensaza.start.common.plugin.ip2region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class Ip2regionKitTest {

	private Ip2regionKit kit = Ip2regionKit.getInstance();

	@Test
	public void addressesNameTheKnownPartsAndTheIsp() {
		assertEquals("中国江苏省南京市", kit.getAddress("114.114.114.114"));
		assertEquals("中国广东省广州市 电信", kit.getAddress("202.96.128.86"));
		// A private address reports the same label as country and ISP, joined by a space.
		assertEquals("内网IP 内网IP", kit.getAddress("127.0.0.1"));
	}

	@Test
	public void aBadIpHasNoInfoAndTheErrorAddress() {
		// Text that is not an IP gives no IpInfo, and getAddress turns that into a fixed error
		// message.
		assertNull(kit.getIpInfo("not-an-ip"));
		assertEquals("IP解析地址错误", kit.getAddress("not-an-ip"));
	}

	@Test
	public void lookupsDuringTheFirstLoadWaitForTheSearcher() throws Exception {
		// Clears the static ip2region and searcher fields by reflection, so the next getInstance
		// call loads from scratch.
		for (String name : new String[]{"ip2region", "searcher"}) {
			Field field = Ip2regionKit.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		ExecutorService pool = Executors.newFixedThreadPool(20);
		List<Future<String>> addresses = new ArrayList<>();
		// Twenty tasks start one millisecond apart while the first load may still be running, and
		// every one must get the full answer.
		for (int i = 0; i < 20; i++) {
			addresses.add(pool.submit(() -> Ip2regionKit.getInstance().getAddress("114.114.114.114")));
			Thread.sleep(1);
		}
		for (Future<String> address : addresses) {
			assertEquals("中国江苏省南京市", address.get());
		}
		pool.shutdown();
	}
}
