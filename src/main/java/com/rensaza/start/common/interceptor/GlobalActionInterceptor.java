/*
 * Wraps each action so that any exception is logged under its type and turned into a JSON failure
 * reply carrying code, message, type and timestamp.
 */
package com.rensaza.start.common.interceptor;

import cn.hutool.core.date.DateTime;

import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.Controller;
import com.jfinal.kit.LogKit;
import com.jfinal.kit.Ret;
import com.rensaza.start.common.exception.AuthException;
import com.rensaza.start.common.exception.BizException;

import io.jboot.components.valid.ValidException;

public class GlobalActionInterceptor implements Interceptor {

	@Override
    public void intercept(Invocation inv) {
        Controller c = inv.getController();
        try {
        	inv.invoke();
        } catch (Exception e) {
        	long code = -1;
			String message;
			String type;
			// Classes are compared exactly, so subclasses of these exceptions fall through to the
			// others branch.
			if (e.getClass() == BizException.class) {
				code = ((BizException) e).getCode();
				message = e.getMessage();
				type = "biz";
			} else if (e.getClass() == ValidException.class) {
				code = -1;
				message = e.getMessage();
				type = "valid";
			} else if (e.getClass() == AuthException.class) {
				// Auth failures keep the default code of -1.
				message = e.getMessage();
				type = "auth";
			} else {
				// Unexpected errors get a prefix asking the user to contact an administrator.
				message = "计划外异常,请联系管理员:" + e.getMessage();
				type = "others";
			}
            LogKit.error(type, e);
			Ret ret = Ret.fail();
			ret.set("code", code);
			ret.set("message", message);
			ret.set("type", type);
			ret.set("timestamp", DateTime.now().toString());
            c.renderJson(ret);
        }
    }
}
