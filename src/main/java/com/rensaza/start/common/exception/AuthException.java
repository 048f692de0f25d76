/*
 * Unchecked failure for a denied permission, carrying only a message.
 */
package com.rensaza.start.common.exception;

/**
 * 权限异常,全局拦截器按"auth"类型返回
 */
public class AuthException extends RuntimeException {

	public AuthException(String message) {
		super(message);
	}
}
