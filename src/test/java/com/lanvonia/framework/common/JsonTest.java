/*
 * Checks JSONSimpler and JsonUtil against one small type: both write two-space indented JSON with
 * no HTML escaping and read it back into fields, and JsonUtil also reads generic types through a
 * TypeReference; malformed text makes fromJson throw.
 */
package com.lanvonia.framework.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

public class JsonTest {

	/**
	 * The fields have no accessors, so the round trips below go through the fields themselves.
	 */
	public static class Item {
		String name;
		int count;
	}

	@Test
	public void jsonRoundTrips() throws Exception {
		Item item = new Item();
		item.name = "<a&b>";
		item.count = 2;
		String json = JSONSimpler.toJson(item);
		// no HTML escaping
		assertEquals("{\n  \"name\": \"<a&b>\",\n  \"count\": 2\n}", json);
		// The cast is needed because fromJson's result is not typed as Item.
		assertEquals("<a&b>", ((Item) JSONSimpler.fromJson(json, Item.class)).name);

		assertEquals(2, JsonUtil.toObject(JsonUtil.toJson(item), Item.class).count);
		// The anonymous TypeReference subclass keeps the generic list type at run time, so the
		// rows come back as string maps.
		List<Map<String, String>> rows = JsonUtil.toObject("[{\"a\":\"1\"},{\"a\":\"2\"}]",
				new TypeReference<List<Map<String, String>>>() {
				});
		assertEquals("2", rows.get(1).get("a"));
		// Lists get the same indented layout as objects.
		assertEquals("[\n  1,\n  2\n]", JsonUtil.toJson(Arrays.asList(1, 2)));
	}

	@Test(expected = RuntimeException.class)
	public void fromJsonRefusesBadText() {
		JSONSimpler.fromJson("{name:", Item.class);
	}
}
