/*
 * Read-only holder for a response's text body, exposed through a single getter.
 */
package com.lanvonia.framework.http;

/**
 * 服务端的响应包装，body是响应内容的文本
 */
public class Response {

	private String body;

	public String getBody() {
		return body;
	}
}
