/*
 * Runs ValidWordFilter's init and doFilter on mocked servlet objects: parameter values are
 * rewritten in place through a replacement table, built in unless the validWordFile init parameter
 * names a properties resource, and the chain is still called with the same request and response.
 */
package com.lanvonia.framework.web.filter;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ValidWordFilterTest {

	/**
	 * Returns the very array put in the parameter map, so assertions see the filter's in-place
	 * changes; the second value checks that every element is processed.
	 */
	private String[] filter(String validWordFile, String value) throws Exception {
		FilterConfig config = mock(FilterConfig.class);
		when(config.getInitParameter("validWordFile")).thenReturn(validWordFile);
		ValidWordFilter filter = new ValidWordFilter();
		filter.init(config);

		String[] values = { value, "plain" };
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("q", values);
		HttpServletRequest request = mock(HttpServletRequest.class);
		// a container hands out an unmodifiable parameter map
		when(request.getParameterMap()).thenReturn(Collections.unmodifiableMap(params));
		ServletResponse response = mock(ServletResponse.class);
		FilterChain chain = mock(FilterChain.class);

		filter.doFilter(request, response, chain);

		// The filter passes on the original request, not a wrapper.
		verify(chain).doFilter(request, response);
		return values;
	}

	@Test
	public void builtInTableReplacesEveryParameter() throws Exception {
		String[] values = filter(null, "<a>'b\",c&d;");
		// The built-in table maps to full-width forms: < and > to 《》, ' to ’, " to ”, the comma to
		// ，, ; to ；, and & to a space.
		assertEquals("《a》’b”，c d；", values[0]);
		assertEquals("plain", values[1]);
	}

	@Test
	public void validWordFileGivesTheTable() throws Exception {
		// The resource's table replaces the built-in one: no full-width character remains.
		assertEquals("[a]`b~_c+d:", filter("/validwords.properties", "<a>'b\",c&d;")[0]);
	}

	@Test
	public void mainPrintsReplacedSample() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			ValidWordFilter.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String n = System.getProperty("line.separator");
		// main prints the replaced sample, then a second line AAAA.
		assertEquals("《》’”，。 " + n + "AAAA" + n, out.toString("UTF-8"));
	}
}
