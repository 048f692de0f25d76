/*
 * Opens and starts one JMS connection per configured group and stores it in ActiveMq's registry.
 * It then creates an instance of each @JmsListener class marked autoInstance. Stop closes every
 * registered connection and empties the registry.
 */
package com.rensaza.start.common.plugin.activemq;

import com.jfinal.kit.LogKit;
import com.jfinal.plugin.IPlugin;

import io.jboot.Jboot;
import io.jboot.utils.ClassScanner;

import javax.jms.Connection;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * 启动时为每个分组(配置activemq.groups,默认default)按activemq.&lt;group&gt;.url打开连接,
 * 然后实例化所有autoInstance为true的@JmsListener类;停止时关闭连接
 */
public class ActiveMqPlugin implements IPlugin {

	@Override
	public boolean start() {
		try {
			// Group names are comma-separated and trimmed, so "default, orders" opens the groups
			// "default" and "orders".
			for (String group : Jboot.configValue("activemq.groups", "default").split(",")) {
				group = group.trim();
				Connection connection = new ActiveMQConnectionFactory(Jboot.configValue("activemq." + group + ".url"))
						.createConnection();
				connection.start();
				ActiveMq.connections.put(group, connection);
			}
		} catch (JMSException e) {
			// The first connection failure ends start with false, and connections opened before it
			// stay in the registry.
			LogKit.error("MQ连接失败", e);
			return false;
		}
		// Runs only after every group has connected. An instantiation failure is logged, and the
		// remaining classes are still created.
		for (Class<?> clazz : ClassScanner.scanClassByAnnotation(JmsListener.class, true)) {
			if (clazz.getAnnotation(JmsListener.class).autoInstance()) {
				try {
					clazz.newInstance();
				} catch (ReflectiveOperationException e) {
					LogKit.error(clazz.getName() + " 实例化失败", e);
				}
			}
		}
		return true;
	}

	@Override
	public boolean stop() {
		// Each close failure is logged without stopping the rest, and the registry is cleared
		// afterwards in every case.
		for (Connection connection : ActiveMq.connections.values()) {
			try {
				connection.close();
			} catch (JMSException e) {
				LogKit.error("MQ连接关闭失败", e);
			}
		}
		ActiveMq.connections.clear();
		return true;
	}
}
