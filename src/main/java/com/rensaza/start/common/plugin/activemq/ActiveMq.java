/*
 * Shared registry of started JMS connections keyed by group name. ActiveMqPlugin fills and empties
 * it, and getConnection returns null for a group that was never opened.
 */
package com.rensaza.start.common.plugin.activemq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;

/**
 * 按分组保存已启动的MQ连接,由ActiveMqPlugin打开和关闭
 */
public class ActiveMq {

	static final Map<String, Connection> connections = new ConcurrentHashMap<>();

	public static Connection getConnection(String group) {
		return connections.get(group);
	}
}
