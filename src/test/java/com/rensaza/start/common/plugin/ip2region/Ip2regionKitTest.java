package com.rensaza.start.common.plugin.ip2region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Ip2regionKitTest {

	private Ip2regionKit kit = Ip2regionKit.getInstance();

	@Test
	public void addressesNameTheKnownPartsAndTheIsp() {
		assertEquals("中国江苏省南京市", kit.getAddress("114.114.114.114"));
		assertEquals("中国广东省广州市 电信", kit.getAddress("202.96.128.86"));
		assertEquals("内网IP 内网IP", kit.getAddress("127.0.0.1"));
	}

	@Test
	public void aBadIpHasNoInfoAndTheErrorAddress() {
		assertNull(kit.getIpInfo("not-an-ip"));
		assertEquals("IP解析地址错误", kit.getAddress("not-an-ip"));
	}
}
