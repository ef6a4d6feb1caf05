/*
 * Checks that ApplicationProperties keeps its settings in shared state: a Properties object set
 * through any instance is read back through the static getProproperty, and unset or absent keys
 * read as null.
 */
package com.lanvonia.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;

public class ApplicationPropertiesTest {

	@Test
	public void propertiesAreSharedAndNullWhenUnset() {
		ApplicationProperties settings = new ApplicationProperties();
		// Clearing first keeps the test independent of properties another test left behind, since
		// the state is shared.
		settings.setProp(null);
		assertNull(ApplicationProperties.getProproperty("datacenter.url"));

		Properties props = new Properties();
		props.setProperty("datacenter.url", "http://localhost:8080");
		settings.setProp(props);
		assertEquals("http://localhost:8080", ApplicationProperties.getProproperty("datacenter.url"));
		assertNull(ApplicationProperties.getProproperty("wordlib_url"));
	}
}
