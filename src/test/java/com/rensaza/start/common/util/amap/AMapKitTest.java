/*
 * Checks AMapKit against a local HTTP server started by AMapStandIn on a free port. Its base URL
 * is set as amap.url before any test runs and closed after all of them.
 */
package com.rensaza.start.common.util.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import amap.AMapStandIn;

import com.rensaza.start.common.util.amap.bean.BatchRegeoBean;

import io.jboot.app.config.JbootConfigManager;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AMapKitTest {

	private static ServerSocket server;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getLocalPort.
		server = AMapStandIn.start(0);
		JbootConfigManager.setBootArg("amap.url", "http://localhost:" + server.getLocalPort());
	}

	@AfterClass
	public static void stopStandIn() throws IOException {
		server.close();
	}

	@Test
	public void getAddressAnswersEachPointOrNullForABadKey() {
		assertEquals("江苏省南京市玄武区新街口街道", AMapKit.getAddress("key", 118.78, 32.04));
		assertEquals("上海市黄浦区南京东路街道人民广场", AMapKit.getAddress("key", 121.47, 31.23));
		// A blank key is expected to return null rather than throw.
		assertNull(AMapKit.getAddress("", 118.78, 32.04));
	}

	@Test
	public void batchRegeoAnswersInTheOrderAsked() {
		// Two points go in one pipe-separated request. The reply must keep the request order and
		// report status "1" and info "OK".
		BatchRegeoBean bean = AMapKit.batchRegeo("key", "113.26,23.13|116.40,39.91");
		assertEquals("1", bean.getStatus());
		assertEquals("OK", bean.getInfo());
		assertEquals(2, bean.getRegeocodes().size());
		assertEquals("广东省广州市越秀区北京街道", bean.getRegeocodes().get(0).getFormattedAddress());
		assertEquals("北京市东城区东华门街道天安门", bean.getRegeocodes().get(1).getFormattedAddress());
	}
}
