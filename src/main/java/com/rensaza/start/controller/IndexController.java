/*
 * Serves the root path: it requires a name parameter, then returns the page settings and every
 * request parameter as JSON.
 */
package com.rensaza.start.controller;

import com.rensaza.start.common.controller.BaseController;
import com.rensaza.start.common.exception.Assert;

import io.jboot.web.controller.annotation.RequestMapping;

/**
 * BaseController的用法示例
 */
@RequestMapping("/")
public class IndexController extends BaseController {

	public void index() {
		// A missing name ends the request here, and AppTest sees it reported as a biz failure.
		Assert.notNull(getPara("name"), "name不能为空");
		set("page", getPageKit());
		set("params", getParamKv());
		renderRetJson();
	}
}
