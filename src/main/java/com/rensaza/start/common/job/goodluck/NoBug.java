/*
 * Holds a single static helper that logs one fixed wish at info level.
 */
package com.rensaza.start.common.job.goodluck;

import com.jfinal.kit.LogKit;

/**
 * 写一句祝愿到日志:永无BUG
 */
public class NoBug {

	public static void goodLuck() {
		LogKit.info("佛祖保佑,永无BUG");
	}
}
