/*
 * Entry point that hands the command-line arguments straight to JbootApplication.run.
 */
package com.rensaza.start;

import io.jboot.app.JbootApplication;

/**
 * 启动入口,参数可覆盖配置,例如 --goodluck.cron="0/5 * * * * ?"
 */
public class StartApplication {

	public static void main(String[] args) {
		JbootApplication.run(args);
	}
}
