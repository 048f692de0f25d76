/*
 * Runs the application with ActiveMqPlugin and checks JMS delivery through the JmsSender and
 * JmsReceiver subclasses declared here. Each receiver records what arrives into its own blocking
 * queue in the shared received map. Each test sends through a sender with the same type and
 * subject, then polls that queue. The classes marked autoInstance false are created by the test
 * itself, after it sets their subject key.
 */
package com.rensaza.start.common.plugin.activemq;

import static org.junit.Assert.assertEquals;

import io.jboot.app.config.JbootConfigManager;
import io.jboot.test.junit4.JbootRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JbootRunner.class)
public class ActiveMqTest {

	/**
	 * Keyed by the concrete receiver class, so every subscriber has its own queue even on a shared
	 * topic.
	 */
	static Map<Class<?>, BlockingQueue<Object>> received = new ConcurrentHashMap<>();

	static BlockingQueue<Object> queue(Class<?> receiver) {
		// computeIfAbsent creates the queue on first use, whether the message arrives or the test
		// starts polling first.
		return received.computeIfAbsent(receiver, k -> new LinkedBlockingQueue<>());
	}

	static Object next(Class<?> receiver) throws InterruptedException {
		// Waits at most five seconds and returns null on timeout, which fails the comparison
		// instead of hanging the test.
		return queue(receiver).poll(5, TimeUnit.SECONDS);
	}

	public abstract static class RecordingReceiver extends JmsReceiver {
		private void record(Object message) {
			// getClass() is the concrete annotated subclass, so each message lands in that
			// receiver's queue.
			queue(getClass()).add(message);
		}

		public void onTextMessage(String text) {
			record(text);
		}

		/**
		 * Map messages must reach this callback as a plain Map, as aMapMessageArrivesAsAPlainMap
		 * expects.
		 */
		public void onMapMessage(Map map) {
			record(map);
		}

		public void onStreamMessage(StreamMessage message) {
			record(message);
		}

		public void onObjectMessage(ObjectMessage message) {
			record(message);
		}

		public void onBytesMessage(BytesMessage message) {
			record(message);
		}

		public void onOtherMessage(Message message) {
			record(message);
		}
	}

	/**
	 * A sender and a receiver are paired only by having the same type and subject.
	 */
	@JmsListener(type = MqEnum.Queue, subject = "test.queue")
	public static class QueueSender extends JmsSender {
	}

	@JmsListener(type = MqEnum.Queue, subject = "test.queue")
	public static class QueueReceiver extends RecordingReceiver {
	}

	@JmsListener(type = MqEnum.Topic, subject = "test.topic")
	public static class TopicSender extends JmsSender {
	}

	/**
	 * Two receivers on the same topic subject must each get every message.
	 */
	@JmsListener(type = MqEnum.Topic, subject = "test.topic")
	public static class TopicReceiverA extends RecordingReceiver {
	}

	@JmsListener(type = MqEnum.Topic, subject = "test.topic")
	public static class TopicReceiverB extends RecordingReceiver {
	}

	/**
	 * With an empty subject, configSubject names the setting to read it from. autoInstance false
	 * keeps the plugin from creating this class before the test sets that setting.
	 */
	@JmsListener(type = MqEnum.Queue, subject = "", configSubject = "test.mq.subject", autoInstance = false)
	public static class ConfigSender extends JmsSender {
	}

	@JmsListener(type = MqEnum.Queue, subject = "", configSubject = "test.mq.subject", autoInstance = false)
	public static class ConfigReceiver extends RecordingReceiver {
	}

	@Test
	public void aQueueTextReachesTheReceiver() throws InterruptedException {
		JmsSender.sendText(QueueSender.class, "hello");
		assertEquals("hello", next(QueueReceiver.class));
	}

	@Test
	public void aTopicReachesEverySubscriber() throws InterruptedException {
		JmsSender.sendText(TopicSender.class, "news");
		assertEquals("news", next(TopicReceiverA.class));
		assertEquals("news", next(TopicReceiverB.class));
	}

	@Test
	public void aMapMessageArrivesAsAPlainMap() throws Exception {
		// JmsSender.sender holds instances keyed by class name, so the test can build a MapMessage
		// on that sender's own session and send it through its producer.
		JmsSender sender = JmsSender.sender.get(QueueSender.class.getName());
		MapMessage message = sender.getSession().createMapMessage();
		message.setString("name", "a");
		message.setInt("age", 3);
		sender.getProducer().send(message);
		Map<String, Object> expected = new HashMap<>();
		expected.put("name", "a");
		// The map equality holds only if the int field arrives as an Integer 3.
		expected.put("age", 3);
		assertEquals(expected, next(QueueReceiver.class));
	}

	@Test
	public void anEmptySubjectIsTakenFromTheSettings() throws Exception {
		JbootConfigManager.setBootArg("test.mq.subject", "test.configured");
		// Created by hand after the boot argument is set, so both the receiver and the sender
		// resolve the subject test.configured.
		new ConfigReceiver();
		new ConfigSender();
		JmsSender.sendText(ConfigSender.class, "configured");
		assertEquals("configured", next(ConfigReceiver.class));
	}
}
