package com.lanvonia.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class SpiderCommonUtilTextTest {

	@Test
	public void charsetFromHeaderField() {
		assertEquals("utf-8", SpiderCommonUtil.getCharsetFromHeaderField("text/html; charset=UTF-8"));
		assertEquals("gbk", SpiderCommonUtil.getCharsetFromHeaderField("text/html; charset=GB2312"));
		assertEquals("iso-8859-1", SpiderCommonUtil.getCharsetFromHeaderField(null));
	}

	@Test
	public void charsetFromHtml() {
		assertEquals("gbk", SpiderCommonUtil.getCharsetFromHtml("<meta content=\"text/html; charset=gb2312\">"));
		assertEquals("utf-8", SpiderCommonUtil.getCharsetFromHtml("<meta charset=\"UTF-8\">"));
		assertEquals("gbk", SpiderCommonUtil.getCharsetFromHtml("<html></html>"));
	}

	@Test
	public void replaceAndUrlHelpers() {
		assertEquals("a b c d e.txt", SpiderCommonUtil.ReplaceFileName("a/b:c?d|e.txt"));
		assertEquals("a b\tc\r\n d", SpiderCommonUtil.ReplaceSpecial("a\u0001b\tc\r\n\u001fd"));
		assertEquals("", SpiderCommonUtil.ReplaceSpecial(null));
		assertTrue(SpiderCommonUtil.isUrl("http://www.example.com/a/b.html?x=1&y=2"));
		assertFalse(SpiderCommonUtil.isUrl("ftp://www.example.com/"));
		assertFalse(SpiderCommonUtil.isUrl(null));
	}

	@Test
	public void writeJsonToResponseWritesUtf8Json() throws Exception {
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter body = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(body));

		SpiderCommonUtil.writeJsonToResponse(response, Collections.singletonMap("word", "中文"));

		verify(response).setContentType("text/html");
		verify(response).setCharacterEncoding("utf-8");
		assertEquals("{\n  \"word\": \"中文\"\n}", body.toString());
	}
}
