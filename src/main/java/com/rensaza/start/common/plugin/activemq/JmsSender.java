/*
 * Abstract JMS producer configured from its class's JmsListener annotation and registered in a
 * static map keyed by class name. sendText looks up the registered instance and sends a text
 * message through that instance's session and producer.
 */
package com.rensaza.start.common.plugin.activemq;

import io.jboot.Jboot;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;

public abstract class JmsSender {
	private String group;
	private String subject;
	private MqEnum type;
	private int deliveryMode;
	private Session session;
	private MessageProducer producer;

	/**
	 * Holds one entry per sender class; the first instance constructed is the one registered and
	 * used.
	 */
	public static ConcurrentMap<String, JmsSender> sender = new ConcurrentHashMap<>();

	public JmsSender() {
		JmsListener listener = this.getClass().getAnnotation(JmsListener.class);
		if (null == listener) {
			return;
		}
		subject = listener.subject();
		if ("".equals(subject)) {
			String configSubject = listener.configSubject();
			subject = Jboot.configValue(configSubject);
		}
		group = listener.group();
		type = listener.type();
		// Delivery mode comes from the annotation and is non-persistent by default.
		deliveryMode = listener.deliveryMode();
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(String.format("%s 初始化失败", this.getClass().getName()));
		}
	}

	private void init() throws JMSException {
		String key = this.getClass().getName();
		// A later instance of the same class returns here without a session or producer of its
		// own.
		if (sender.get(key) != null) {
			return;
		}
		session = ActiveMq.getConnection(group).createSession(false, Session.AUTO_ACKNOWLEDGE);
		if (type.equals(MqEnum.Topic)) {
			Topic destination = session.createTopic(subject);
			producer = session.createProducer(destination);
		} else {
			Queue destination = session.createQueue(subject);
			producer = session.createProducer(destination);
		}
		producer.setDeliveryMode(deliveryMode);
		sender.put(key, this);
	}

	public Session getSession() {
		return session;
	}

	public MessageProducer getProducer() {
		return producer;
	}

	public static void sendText(Class<? extends JmsSender> senderClass, String text) {
		// An instance of senderClass must have been constructed first, otherwise this lookup
		// yields null.
		JmsSender s = sender.get(senderClass.getName());
		try {
			s.getProducer().send(s.getSession().createTextMessage(text));
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}
}
