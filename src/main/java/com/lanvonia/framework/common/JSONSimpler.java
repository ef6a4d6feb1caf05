/*
 * Wraps one shared Gson instance to turn objects into pretty-printed JSON and back, rethrowing any
 * failure as a RuntimeException that names the input. When serialization fails, toJson builds a
 * diagnostic message by calling the bean's public no-argument getters and listing name=value
 * pairs.
 */
package com.lanvonia.framework.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * 对外提供Json功能
 */

@Deprecated
public class JSONSimpler {

	/**
	 * HTML escaping is off, so characters such as < and & are written unchanged; the date pattern
	 * set on the next line applies to both reading and writing.
	 */
	static GsonBuilder gbuilder = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping();
	static Gson gson = gbuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * 将一个bean的实例转换成json串
	 * 
	 * @param bean
	 * @return
	 */
	public static String toJson(Object bean) {
		try {
			return gson.toJson(bean);
		} catch (Exception e) {
			StringBuilder errorMessage = new StringBuilder("\ncannot parse object with string value: \n");
			@SuppressWarnings("rawtypes")
			Class clazz = bean.getClass();
			Method[] ms = clazz.getMethods();
			for (Method m : ms) {
				// Only public methods whose names start with get and take no parameters are
				// called; inherited getClass matches too, so the class appears in the message.
				if (m.getName().startsWith("get") && m.getParameterTypes().length == 0) {
					try {
						Object value = m.invoke(bean);
						errorMessage.append("\t" + m.getName() + "=" + String.valueOf(value) + "\n");
					} catch (Exception e1) {
						// A failing getter stops the report, and this exception replaces the
						// original serialization error, keeping only the getter's exception as
						// cause.
						throw new RuntimeException(
								"an error happen while invoking the method [" + m.getName() + "].", e1);
					}
				}
			}
			errorMessage.append("to the instance of the class");
			throw new RuntimeException(errorMessage.toString(), e);
		}
	}

	/**
	 * 将一个json的bean串转换成对应的bean的实例
	 * 
	 * @param jsonStr
	 * @param beanClazz
	 * @return
	 */
	public static Object fromJson(String jsonStr, Class<?> beanClazz) {
		try {
			return gson.fromJson(jsonStr, beanClazz);

		} catch (Exception e) {
			throw new RuntimeException("cannot parse string [" + jsonStr + "] to an instance of [" + beanClazz.getName()
					+ "].", e);
		}
	}

	/**
	 * 将bean串转换成对应的bean实例
	 * 
	 * @param jsonStr
	 * @param type
	 * @return
	 */
	public static Object fromJson(String jsonStr, Type type) {
		try {
			return gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			throw new RuntimeException("cannot parse string [" + jsonStr + "] to an instance of [" + type + "].", e);
		}
	}
}
