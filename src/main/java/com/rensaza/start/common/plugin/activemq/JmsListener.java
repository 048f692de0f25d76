/*
 * Runtime annotation on a class that gives the group, queue or topic type, subject and delivery
 * mode, which JmsReceiver and JmsSender read in their constructors.
 */
package com.rensaza.start.common.plugin.activemq;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.jms.DeliveryMode;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
/**
 * 自动生成Message监听器
 */
public @interface JmsListener {

	String group() default "default";

	MqEnum type();

	String subject();

	/**
	 * Config key that is looked up when subject is empty.
	 */
	String configSubject() default "";

	int deliveryMode() default DeliveryMode.NON_PERSISTENT;

	/**
	 * 实例化对象并且运行
	 */
	boolean autoInstance() default true;
}
