/*
 * Checks DataCenterUtil's code lookups: convertQuality maps 12 and 22 to 1 and 2 and passes 31
 * through, while keyword status and match type codes map to English names, with null or unknown
 * codes giving other.
 */
package com.lanvonia.framework.utils.datacenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataCenterCodeTest {

	@Test
	public void codesMapToNames() {
		assertEquals("1", DataCenterUtil.convertQuality("12"));
		assertEquals("2", DataCenterUtil.convertQuality("22"));
		assertEquals("31", DataCenterUtil.convertQuality("31"));
		assertEquals("valid", DataCenterUtil.getEnKeywordStatus("41"));
		assertEquals("checking", DataCenterUtil.getEnKeywordStatus("46"));
		assertEquals("other", DataCenterUtil.getEnKeywordStatus(null));
		assertEquals("broad", DataCenterUtil.getEnKeywordMatchType("3"));
		assertEquals("exact", DataCenterUtil.getEnKeywordMatchType("1"));
		assertEquals("other", DataCenterUtil.getEnKeywordMatchType("9"));
	}
}
