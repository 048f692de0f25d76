/*
 * Drives GlobalActionInterceptor through a controller whose every action throws. For each kind of
 * exception it checks the fail state, type, code and message in the JSON body.
 */
package com.rensaza.start.common.interceptor;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.rensaza.start.common.exception.AuthException;
import com.rensaza.start.common.exception.BizException;

import io.jboot.components.valid.ValidException;
import io.jboot.test.MockMvc;
import io.jboot.test.junit4.JbootRunner;
import io.jboot.web.controller.JbootController;
import io.jboot.web.controller.annotation.RequestMapping;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JbootRunner.class)
public class GlobalActionInterceptorTest {

	/**
	 * Mapped under /failing, with each action throwing a different exception.
	 */
	@RequestMapping("/failing")
	public static class FailingController extends JbootController {

		public void valid() {
			throw new ValidException("name不能为空", "NotNull", "name");
		}

		public void auth() {
			throw new AuthException("没有权限");
		}

		public void other() {
			throw new IllegalStateException("boom");
		}

		public void bizSubclass() {
			// An anonymous subclass of BizException, used to show that a subclass is not reported
			// as biz.
			throw new BizException("sub") {
			};
		}
	}

	private MockMvc mvc = new MockMvc();

	/**
	 * Every failure must carry state fail plus the expected type, code and message.
	 */
	private void assertFailure(String path, String type, long code, String message) {
		JSONObject json = mvc.get(path).getContentAsJSONObject();
		assertEquals("fail", json.getString("state"));
		assertEquals(type, json.getString("type"));
		assertEquals(code, json.getLongValue("code"));
		assertEquals(message, json.getString("message"));
	}

	@Test
	public void eachExceptionClassGetsItsType() {
		// Valid, auth and unlisted failures all report code -1, unlike biz failures, which carry
		// their own code.
		assertFailure("/failing/valid", "valid", -1, "name不能为空");
		assertFailure("/failing/auth", "auth", -1, "没有权限");
		// Any exception that is not matched becomes type others, with its message appended to a
		// fixed prefix.
		assertFailure("/failing/other", "others", -1, "计划外异常,请联系管理员:boom");
		// matching is by exact class
		assertFailure("/failing/bizSubclass", "others", -1, "计划外异常,请联系管理员:sub");
	}
}
