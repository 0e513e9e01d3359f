/*
 * Checks string, formatting, collection and array helpers with direct input and expected output
 * pairs. Each test stands alone. stringUtilReadsKeyValueText changes the static Coded.encoding and
 * restores it in finally, so later tests see the original value. The list helper builds expected
 * lists that compare equal to returned collections.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import com.gardavio.common.tools.conv.Coded;

/**
 * Formatter, StringUtil, MyStringBuffer, SequenceMap, Property, CollectionUtil, Array and Types.
 */
public class TextTest {
	/**
	 * appendln ends lines with the platform separator, so expected text is built with it rather
	 * than a fixed newline.
	 */
	private static final String NL = System.getProperty("line.separator");

	private static List list(Object... o) {
		return Arrays.asList(o);
	}

	@Test
	public void formatterFormatsAndParses() throws Exception {
		// The Calendar below uses the same default time zone as this parse, so the hour reads back
		// as 03.
		Date d = Formatter.parseDate("2020-01-02 03:04:05", Formatter.DATE_TIME_FORMAT);
		assertEquals("2020/01/02", Formatter.format((Object) d, "yyyy/MM/dd"));
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		assertEquals("03:04", Formatter.format((Object) cal, "HH:mm"));
		assertEquals("1.50", Formatter.format((Object) new BigDecimal("1.5"), "0.00"));
		assertEquals("007", Formatter.format((Object) Integer.valueOf(7), "000"));
		// A String is returned unchanged whatever the pattern, while an unsupported type such as a
		// plain Object raises JException.
		assertEquals("text", Formatter.format((Object) "text", "0.00"));
		try {
			Formatter.format(new Object(), "0");
			fail();
		}
		catch (JException expected) {
		}
		// Parsing stops at the first character the pattern cannot read, so "12abc" yields 12
		// rather than failing.
		assertEquals(12, Formatter.parseInt("12abc", "#"));
		assertEquals(1234567890123L, Formatter.parseLong("1,234,567,890,123", "#,###"));
		assertEquals(2.5, Formatter.parseDouble("2.5", "0.0"), 0);
		assertEquals(2.5f, Formatter.parseFloat("2.5", "0.0"), 0);
		assertTrue(Formatter.currentDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void stringUtilReplacesAndSplits() throws Exception {
		// Matching runs left to right without overlap: "aa" matches at index 0 and leaves "a",
		// giving "ba".
		assertEquals("ba", StringUtil.replace("aaa", "aa", "b"));
		String s = "none";
		// With no match, the same instance comes back, not a copy.
		assertSame(s, StringUtil.replace(s, "x", "y"));
		// Empty fields are kept, including a trailing one, and an empty input gives a single empty
		// field.
		assertEquals(list("a", "", "b", ""), StringUtil.split("a,,b,", ','));
		assertEquals(list(""), StringUtil.split("", ','));
		assertEquals(list("a", "b", ""), StringUtil.split("a::b::", "::"));
		// "a:::b" splits at the first "::", found at index 1, which leaves ":b" as the second
		// field.
		assertEquals(list("a", ":b"), StringUtil.split("a:::b", "::"));
		assertEquals("a, b", StringUtil.listToStr(list("a", "b"), ", "));
		assertEquals("UserName", StringUtil.getClassFormat("userName"));
		assertEquals("userName", StringUtil.getPropertyFormat("UserName"));
		// An empty string counts as numeric, and a minus sign does not.
		assertTrue(StringUtil.isNumeric("123") && StringUtil.isNumeric(""));
		assertFalse(StringUtil.isNumeric("-1"));
		assertEquals("a&nbsp;b<br>c", StringUtil.toHtmlTxt("a b\nc"));
		// A malformed escape such as %zz stays literal, and %2B becomes a plus rather than a
		// space.
		assertEquals("A%zz+", StringUtil.unEscape("%41%zz%2B"));
		// The three escaped bytes combine into one character, so decoding works on the byte
		// sequence, not on each escape alone.
		assertEquals("\u4e2d", StringUtil.unEscape("%E4%B8%AD"));
	}

	@Test
	public void stringUtilReadsKeyValueText() throws Exception {
		// Pairs split on semicolons, keys and values are trimmed, and only the first equals sign
		// separates, so k3 keeps "v=3" whole.
		Properties p = StringUtil.getStringProperties("k1=v1; k2 = v2 ;k3=v=3");
		assertEquals(3, p.size());
		assertEquals("v2", p.getProperty("k2"));
		assertEquals("v=3", p.getProperty("k3"));
		// The comment line, the section header and the line with an empty key are all skipped,
		// leaving a, b and c; b maps to an empty string.
		Properties ini = StringUtil.getIniProperties("# c\n[sec]\na=1\nb=\n=x\nc = x=y\n");
		assertEquals(3, ini.size());
		assertEquals("", ini.getProperty("b"));
		assertEquals("x=y", ini.getProperty("c"));
		String encoding = Coded.encoding;
		// getIniProperties decodes with Coded.encoding, and the previous value is put back in
		// finally because the field is shared static state.
		Coded.encoding = "ISO8859-1";
		try {
			assertEquals("\u00e9", StringUtil.getIniProperties("k=\u00e9").getProperty("k"));
		}
		finally {
			Coded.encoding = encoding;
		}
		// Lookup ignores case, so "Name" finds "name"; an empty key finds nothing.
		assertEquals("x", StringUtil.getKeyValue("Name", "name=x"));
		assertNull(StringUtil.getKeyValue("Name", "other=x"));
		assertNull(StringUtil.getKeyValue("Name", "=x"));

		// Braces hold a list whose items are bracketed maps, and %3B stands for a semicolon inside
		// a value so it is not read as a separator.
		Map m = StringUtil.strObjToMap("a=1;l={[b=2;][c=%3B3;]};d=4;");
		assertEquals("1", m.get("a"));
		assertEquals("4", m.get("d"));
		List l = (List) m.get("l");
		assertEquals(2, l.size());
		assertEquals("2", ((Map) l.get(0)).get("b"));
		assertEquals(";3", ((Map) l.get(1)).get("c"));
	}

	@Test
	public void myStringBufferAppendsAndInserts() {
		MyStringBuffer sb = new MyStringBuffer("x");
		// Each append returns the buffer, so calls chain, and a null object is written as "null".
		sb.append(1).append(true).append('c').append(2L).append(1.5f).append((Object) null);
		sb.insert(0, "[").insert(1, 7).appendln().appendln("end");
		// The three-argument addProps puts the given separator before the pair, which gives the
		// space between id and n.
		sb.addProps("id", "7").addProps("n", "v", " ");
		assertEquals("[7x1truec21.5null" + NL + "end" + NL + "id=\"7\" n=\"v\"", sb.toString());
	}

	@Test
	public void sequenceMapKeepsInsertionOrder() throws Exception {
		SequenceProperties p = new SequenceProperties();
		p.setProperty("z", "1");
		p.setProperty("a", "2");
		p.setProperty("m", "3");
		// Setting an existing key replaces its value but keeps its first position, and removing a
		// key drops it from the order.
		p.setProperty("z", "4");
		p.remove("a");
		List keys = new ArrayList();
		for (java.util.Iterator it = p.iterator(); it.hasNext();)
			keys.add(it.next());
		assertEquals(list("z", "m"), keys);
		assertEquals(list("4", "3"), new ArrayList(p.seqValues()));
		assertEquals("d", p.getProperty("a", "d"));
		assertEquals("v", new Property("k", "v").getProperty());
	}

	@Test
	public void collectionsAndArraysCombineAndSearch() {
		SimpleCompare eq = new SimpleCompare() {
			public int compareTo(Object a, Object b) {
				return a.equals(b) ? 0 : 1;
			}
		};
		// "b" is skipped because the comparator finds it in the first collection, but both "c"
		// items are kept, so duplicates within the second collection are not removed.
		Collection c = CollectionUtil.combine(new ArrayList(list("a", "b")), list("b", "c", "c"), eq);
		assertEquals(list("a", "b", "c", "c"), c);
		// The result is an ArrayList even when the first argument is a fixed-size list from
		// Arrays.asList.
		assertTrue(CollectionUtil.combine(list("a"), list("b"), eq) instanceof ArrayList);
		Object[] all = Array.combine(new Object[] { "a" }, new Object[] { "b", "c" });
		assertArrayEquals(new Object[] { "a", "b", "c" }, all);
		assertEquals(2, Array.elementAt(all, "c"));
		assertFalse(Array.contains(all, "d"));
		Object[] back = new Object[4];
		// toArray fills the target from index 0 and leaves the extra slot null.
		Array.toArray(Array.toCollection(all), back);
		assertArrayEquals(new Object[] { "a", "b", "c", null }, back);
		assertEquals(1, Types.convertBooleanToShort(true));
		assertEquals(0, Types.convertBooleanToShort(false));
	}
}
