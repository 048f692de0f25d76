/*
 * Wires the application lifecycle. On init it loads jboot.properties into PropKit and creates a
 * template engine named "backup" that reads from the classpath. It installs
 * GlobalActionInterceptor for every action and adds ActiveMqPlugin. On start it schedules
 * GoodLuckJob on the goodluck.cron expression, and on stop it shuts that scheduler down. The
 * scheduler field is the only state shared between onStart and onStop.
 */
package com.rensaza.start;

import com.jfinal.config.Interceptors;
import com.jfinal.kit.LogKit;
import com.jfinal.kit.PropKit;
import com.jfinal.template.Engine;
import com.rensaza.start.common.interceptor.GlobalActionInterceptor;
import com.rensaza.start.common.job.goodluck.GoodLuckJob;
import com.rensaza.start.common.plugin.activemq.ActiveMqPlugin;

import io.jboot.Jboot;
import io.jboot.aop.jfinal.JfinalPlugins;
import io.jboot.core.listener.JbootAppListenerBase;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 应用启动监听:全局拦截器、MQ插件、备份模板引擎、定时任务
 */
public class StartAppListener extends JbootAppListenerBase {

	/**
	 * Set only in onStart, and still null if getting the default scheduler throws, which is why
	 * onStop checks it before shutting down.
	 */
	private Scheduler scheduler;

	@Override
	public void onInit() {
		// MysqlKit读取dbBackPath,并用"backup"引擎从classpath加载/mysql.jf
		PropKit.use("jboot.properties");
		Engine.create("backup").setToClassPathSourceFactory();
	}

	@Override
	public void onInterceptorConfig(Interceptors interceptors) {
		interceptors.addGlobalActionInterceptor(new GlobalActionInterceptor());
	}

	@Override
	public void onPluginConfig(JfinalPlugins plugins) {
		plugins.add(new ActiveMqPlugin());
	}

	@Override
	public void onStart() {
		try {
			scheduler = StdSchedulerFactory.getDefaultScheduler();
			// The job is registered under the identity "goodLuck", and its trigger reads the cron
			// text from configuration each time the application starts.
			scheduler.scheduleJob(JobBuilder.newJob(GoodLuckJob.class).withIdentity("goodLuck").build(),
					TriggerBuilder.newTrigger().withSchedule(
							CronScheduleBuilder.cronSchedule(Jboot.configValue("goodluck.cron"))).build());
			scheduler.start();
		} catch (SchedulerException e) {
			// A scheduling failure is only logged, so the application keeps running without the
			// job.
			LogKit.error("定时任务启动失败", e);
		}
	}

	@Override
	public void onStop() {
		try {
			if (scheduler != null) {
				scheduler.shutdown();
			}
		} catch (SchedulerException e) {
			LogKit.error("定时任务关闭失败", e);
		}
	}
}
