/*
 * Runs the application in-process and checks the root action end to end. A complete request yields
 * state ok, a timestamp, and the parsed page and parameters. A missing name yields the business
 * failure body.
 */
package com.rensaza.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;

import io.jboot.test.MockMvc;
import io.jboot.test.junit4.JbootRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JbootRunner.class)
public class AppTest {

	private MockMvc mvc = new MockMvc();

	@Test
	public void indexAnswersThePageAndTheParams() {
		// The request asks for sort=descend and gives no page number, so desc and page 1 come back
		// from the page parsing.
		JSONObject json = mvc.get("/?name=a&pageSize=5&sort=descend").getContentAsJSONObject();
		assertEquals("ok", json.getString("state"));
		assertNotNull(json.getString("timestamp"));
		JSONObject page = json.getJSONObject("data").getJSONObject("page");
		assertEquals(1, page.getIntValue("pageNumber"));
		assertEquals(5, page.getIntValue("pageSize"));
		assertEquals("desc", page.getString("sort"));
		// Request parameters are returned under data.params, so name=a must reappear there as "a".
		assertEquals("a", json.getJSONObject("data").getJSONObject("params").getString("name"));
	}

	@Test
	public void aMissingParameterAnswersTheBizFailure() {
		JSONObject json = mvc.get("/").getContentAsJSONObject();
		assertEquals("fail", json.getString("state"));
		assertEquals("biz", json.getString("type"));
		assertEquals("name不能为空", json.getString("message"));
		// 500 is BizException's default code, the same for every business failure.
		assertEquals(500, json.getIntValue("code"));
	}
}
