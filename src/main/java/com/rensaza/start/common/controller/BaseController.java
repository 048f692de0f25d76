/*
 * Base controller with helpers that build a JSON reply from request attributes, read paging
 * parameters from the query, and gather all request parameters into a Kv.
 */
package com.rensaza.start.common.controller;

import cn.hutool.core.date.DateUtil;

import com.jfinal.kit.Kv;
import com.jfinal.kit.Ret;
import com.rensaza.start.common.util.page.PageKit;

import io.jboot.web.controller.JbootController;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class BaseController extends JbootController {

	/**
	 * 使用view后,如果想返回一段ret数据,可以调用封装方法 存入到set("data",)属性
	 */
	public void renderRetJson() {
		Enumeration<String> attrNames = this.getAttrNames();
		Ret ret = Ret.ok();
		Map<String, Object> data = new HashMap<>(16);
		while (attrNames.hasMoreElements()) {
			String name = attrNames.nextElement();
			// The REQUEST and CPATH attributes are left out of the data map, and every other
			// attribute is copied under its own name.
			if (null == name || name.equals("REQUEST") || name.equals("CPATH")) {
				continue;
			}
			Object value = this.getAttr(name);
			data.put(name, value);
		}
		ret.set("timestamp", DateUtil.now());
		ret.set("data", data);
		super.renderJson(ret);
	}

	public PageKit getPageKit() {
		// Paging defaults to page 1 with 10 rows when these parameters are absent.
		int pageNumber = getParaToInt("pageNumber", 1);
		int pageSize = getParaToInt("pageSize", 10);
		String field = getPara("field");
		// The sort parameter has "end" removed, so the default "ascend" becomes "asc" and
		// "descend" becomes "desc".
		String sort = getPara("sort", "ascend").replaceAll("end", "");
		PageKit pageKit = new PageKit();
		pageKit.setPageNumber(pageNumber);
		pageKit.setPageSize(pageSize);
		pageKit.setField(field);
		pageKit.setSort(sort);
		return pageKit;
	}

	public Kv getParamKv() {
		Kv kv = new Kv();
		Enumeration<String> paraNames = this.getParaNames();
		while (paraNames.hasMoreElements()) {
			String key = paraNames.nextElement();
			kv.put(key, this.getPara(key));
		}
		return kv;
	}
}
