/*
 * Builds a ToStringBuilder string with JmixToStringStyle.JMIX_DEFAULT and compares it exactly,
 * with no class name or separators beyond spaces.
 */
package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.junit.Test;

/** JmixToStringStyle puts every value in braces. */
public class JmixToStringStyleTest {

	@Test
	public void bracesFieldsCollectionsAndMaps() {
		// LinkedHashMap keeps insertion order, so the map prints a before b on every run.
		Map<String, Integer> map = new LinkedHashMap<>();
		map.put("a", 1);
		map.put("b", 2);
		String s = new ToStringBuilder(this, JmixToStringStyle.JMIX_DEFAULT).append("id", 7).append("list", Arrays.asList(1, 2))
				.append("none", Collections.emptyList()).append("map", map).toString();
		// Each field is its name followed by a braced value. Each list element and map value gets
		// its own braces inside, and an empty list gives {}.
		assertEquals("id {7} list {{1} {2}} none {} map {a {1} b {2}}", s);
	}
}
