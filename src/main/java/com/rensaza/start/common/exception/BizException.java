package com.rensaza.start.common.exception;

/**
 * 业务异常,全局拦截器按"biz"类型返回
 */
public class BizException extends RuntimeException {

	/**
	 * Code reported by GlobalActionInterceptor for every business failure.
	 */
	private long code = 500;

	/**
	 * Only this exact class is reported as "biz"; subclasses come back as "others".
	 */
	public BizException(String message) {
		super(message);
	}

	public long getCode() {
		return code;
	}

	public static void throwException(String message) {
		throw new BizException(message);
	}
}
