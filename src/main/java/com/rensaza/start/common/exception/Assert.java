/*
 * Throws BizException with the given message when the argument is null.
 */
package com.rensaza.start.common.exception;

public class Assert {

	public static void notNull(final Object argument, final String message) {
		if (argument == null) {
			throw new BizException(message);
		}
	}

}
