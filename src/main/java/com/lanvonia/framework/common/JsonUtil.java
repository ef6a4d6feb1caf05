/*
 * Delegates every call to JSONSimpler, so Gson does the work; Jackson's TypeReference only
 * supplies the target Type, and the results are unchecked casts.
 */
package com.lanvonia.framework.common;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static <T> T toObject(String jsonStr, Class<T> classz) throws IOException {
		return (T)JSONSimpler.fromJson(jsonStr, classz);
	}

	public static <T> T toObject(String jsonStr, TypeReference<T> type) throws IOException {
		// getType returns the generic type captured by the TypeReference subclass, for example
		// List<Foo>.
		return (T)JSONSimpler.fromJson(jsonStr, type.getType());
	}

	public static String toJson(Object obj) throws IOException {
		return JSONSimpler.toJson(obj);
	}

}
