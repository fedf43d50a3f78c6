/*
 * Checks three platform helpers in one method. The first is a JMIX log line reaching the log file
 * named by the middleware properties. The second is StringUtils.split parsing array headers of the
 * form ARRAY.name.count.type. The third is SupplyList viewing a slice of a supply's values,
 * optionally converted to dates or times.
 */
package com.selvolix.jmix.platform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv.helper.MkvSupplyUtils;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

public class PlatformUtilTest {

	/** The JMIX logger writes to the middleware log; array headers split; supply lists read and convert values. */
	@Test
	public void helpers() throws Exception {
		// A nanosecond stamp makes the logged Id unique, so the search below cannot match a line
		// left by an earlier run.
		String id = Long.toString(System.nanoTime());
		new JmixLogFactory().createLogger().key("Util").action("check").token("Id", id).end();
		// The component name from the properties is read as the log file's path; the expected text
		// shows how key, level, action and each token are rendered.
		assertTrue(Files.readAllLines(Paths.get(new MkvImpl().getProperties().getComponentName())).stream()
				.anyMatch(line -> line.contains("JMIX: Util {INFO} Action {check} Id {" + id + "}")));

		assertArrayEquals(new Object[] { "Ids", 3, Const.DataType.INT }, StringUtils.split("ARRAY.Ids.3.INT"));
		assertArrayEquals(new Object[] { "At", 2, Const.DataType.TIME }, StringUtils.split("ARRAY.At.2.TIME"));
		// A name without the ARRAY prefix, a header missing its type and a header with a type
		// split does not accept all give null rather than an exception.
		assertNull(StringUtils.split("Tag"));
		assertNull(StringUtils.split("ARRAY.Ids.3"));
		assertNull(StringUtils.split("ARRAY.Ids.3.BOOL"));

		MkvSupply supply = MkvSupplyFactory.create(new Object[] { "ARRAY.At.2.TIME", 103045123, 235959999, 20240131 });
		// The arguments are start index 1 and length 2; TIME mode turns each int into a Date that
		// getMkvTime maps back to the same int.
		List<Date> times = new SupplyList<Date>(supply, 1, 2, SupplyList.ConversionMode.TIME);
		assertEquals(2, times.size());
		assertEquals(235959999, MkvSupplyUtils.getMkvTime(times.get(1)));
		assertEquals(Arrays.asList(103045123, 235959999), new SupplyList<Integer>(supply, 1, 2));
		assertEquals(20240131,
				MkvSupplyUtils.getMkvDate(new SupplyList<Date>(supply, 3, 1, SupplyList.ConversionMode.DATE).get(0)));
		// With only a length, the list starts at index 0 and holds the raw values, so the header
		// string comes first.
		assertEquals(Arrays.asList("ARRAY.At.2.TIME", 103045123), new SupplyList<Object>(supply, 2));
	}
}
