/*
 * Checks PatternUtil's regex helpers: match gives the first match as the whole text followed by
 * its groups, or null when nothing matches, and matchList gives every match that way.
 */
package com.lanvonia.framework.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class PatternUtilTest {

	@Test
	public void matchGivesFirstMatchWithGroupsOrNull() {
		assertArrayEquals(new String[] { "A=1", "A", "1" }, PatternUtil.match(" A=1\nb=2 ", "(\\w)=(\\d)"));
		assertNull(PatternUtil.match("abc", "\\d"));
	}

	@Test
	public void matchListGivesEveryMatch() {
		// The matches show that case is ignored, since <B> matches <b>, and that dot crosses line
		// ends, since x\ny is captured.
		List<String[]> list = PatternUtil.matchList("<b>x\ny</b><B>z</B>", "<b>(.*?)</b>");
		assertEquals(2, list.size());
		assertEquals("x\ny", list.get(0)[1]);
		assertEquals("z", list.get(1)[1]);
	}
}
