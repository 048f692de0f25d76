/*
 * Destination kind that a JMS listener or sender binds to.
 */
package com.rensaza.start.common.plugin.activemq;

public enum MqEnum {
	/**
	 * 点对点
	 */
	Queue,
	/**
	 * 发布订阅
	 */
	Topic;
}
