/*
 * Abstract JMS consumer that configures itself from its class's JmsListener annotation. The
 * constructor resolves the subject, opens a session on the group's connection, and registers
 * itself as the listener on a queue or topic consumer. Incoming messages are then routed by JMS
 * type to one of the abstract on*Message hooks, and MapMessage contents are first copied into a
 * plain Map.
 */
package com.rensaza.start.common.plugin.activemq;

import com.jfinal.kit.LogKit;

import io.jboot.Jboot;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * 组件基类,继承实现指定参数和对应方法<br/> 收到消息时按消息类型调用对应的on*Message方法<br/> <br/> 注解使用: <pre>@JmsListener(subject = "TestMsg", group = "default", type = MqEnum.Queue)</pre>
 */
public abstract class JmsReceiver implements MessageListener {
	private String group;
	private MqEnum type;
	private String subject;
	private Session session;
	private MessageConsumer consumer;

	public JmsReceiver() {
		JmsListener listener = this.getClass().getAnnotation(JmsListener.class);
		// A subclass without the annotation stays uninitialized and receives nothing.
		if (null == listener) {
			return;
		}
		subject = listener.subject();
		// An empty subject falls back to the config value named by configSubject.
		if ("".equals(subject)) {
			String configSubject = listener.configSubject();
			subject = Jboot.configValue(configSubject);
		}
		group = listener.group();
		type = listener.type();
		try {
			init();
		} catch (JMSException e) {
			// Setup failures are only printed, leaving the object constructed but without a
			// consumer.
			e.printStackTrace();
			System.out.println(String.format("%s 初始化失败", this.getClass().getName()));
		}
	}

	private void init() throws JMSException {
		// Each receiver gets its own non-transacted session that acknowledges messages
		// automatically.
		session = ActiveMq.getConnection(group).createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Any type other than Topic, that is Queue, creates a queue consumer.
		if (type.equals(MqEnum.Topic)) {
			Topic destination = session.createTopic(subject);
			consumer = session.createConsumer(destination);
		} else {
			Queue destination = session.createQueue(subject);
			consumer = session.createConsumer(destination);
		}
		consumer.setMessageListener(this);
	}

	/**
	 * 文本消息接收
	 *
	 * @param text 消息文本
	 */
	public abstract void onTextMessage(String text);

	/**
	 * Map消息接收
	 *
	 * @param map 消息map
	 */
	public abstract void onMapMessage(Map map);

	/**
	 * 流消息接收
	 *
	 * @param message 流消息
	 */
	public abstract void onStreamMessage(StreamMessage message);

	/**
	 * 实例对象消息接收
	 *
	 * @param message 对象消息
	 */
	public abstract void onObjectMessage(ObjectMessage message);

	/**
	 * 字节流消息接收
	 *
	 * @param message 字节流消息
	 */
	public abstract void onBytesMessage(BytesMessage message);

	/**
	 * 其它消息接收
	 *
	 * @param message 消息
	 */
	public abstract void onOtherMessage(Message message);

	@Override
	public void onMessage(Message message) {
		try {
			// The order of the instanceof checks decides which hook runs, and anything unmatched
			// goes to onOtherMessage.
			if (message instanceof TextMessage) {
				TextMessage msg = (TextMessage) message;
				onTextMessage(msg.getText());
			} else if (message instanceof MapMessage) {
				MapMessage msg = (MapMessage) message;
				Map data = new HashMap();
				// Each entry is read with getObject and stored under its name as a string key.
				for (Enumeration enumeration = msg.getMapNames(); enumeration.hasMoreElements(); ) {
					Object obj = enumeration.nextElement();
					data.put(obj.toString(), msg.getObject(obj.toString()));
				}
				onMapMessage(data);
			} else if (message instanceof StreamMessage) {
				onStreamMessage((StreamMessage) message);
			} else if (message instanceof ObjectMessage) {
				onObjectMessage((ObjectMessage) message);
			} else if (message instanceof BytesMessage) {
				onBytesMessage((BytesMessage) message);
			} else {
				onOtherMessage(message);
			}
		} catch (Exception e) {
			// Exceptions from unpacking a message or from the hooks are logged and swallowed here,
			// so onMessage returns normally.
			LogKit.error("解析MQ消息出错:", e);
			e.printStackTrace();
		}
	}
}
