/*
 * Checks the message format of JException and JSQLException, and JException's two stack-trace
 * outputs: plain text, and HTML chosen by the static isWebSite flag.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import org.junit.Test;

import com.gardavio.common.tools.sql.JSQLException;

/**
 * JException and JSQLException.
 */
public class JExceptionTest {

	@Test
	public void messagesCarryTheirCause() {
		assertEquals("plain", new JException("plain").getMessage());
		// With a cause, the message gets the cause's message appended in brackets, or the cause's
		// class name when it has none; getLocalizedMessage leaves that suffix off.
		assertEquals("load failed [disk]", new JException("load failed", new RuntimeException("disk")).getMessage());
		JException noText = new JException("load failed", new NullPointerException());
		assertEquals("load failed [java.lang.NullPointerException]", noText.getMessage());
		assertEquals("load failed", noText.getLocalizedMessage());
		// With only a cause, its message serves as both the text and the bracketed part.
		assertEquals("disk [disk]", new JException(new RuntimeException("disk")).getMessage());
	}

	@Test
	public void stackTracesPlainAndHtml() {
		JException ex = new JException("outer", new IllegalStateException("inner"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.printStackTrace(new PrintStream(out, true));
		String plain = out.toString();
		// The plain trace opens with the class name, a dash and the full message in brackets, and
		// names the cause's class.
		assertTrue(plain, plain.startsWith("[" + JException.class.getName() + " - outer [inner]]"));
		assertTrue(plain, plain.contains("[java.lang.IllegalStateException]"));

		// isWebSite is static and shared by every JException, so the finally block resets it even
		// when an assertion fails, keeping other tests on plain output.
		JException.isWebSite = true;
		try {
			StringWriter html = new StringWriter();
			new JException("outer", ex).printStackTrace(new PrintWriter(html));
			String s = html.toString();
			assertTrue(s, s.startsWith("<table width=\"100%\">"));
			assertTrue(s, s.contains("<br>") && s.contains("&nbsp;"));
			// the JException cause renders its own table, and its cause a header row
			assertEquals(3, s.split("<table").length);
			// The innermost cause appears as its class name, a dash and its message.
			assertTrue(s, s.contains("java.lang.IllegalStateException - inner"));
			// message text is escaped, in the header rows as in the trace
			html = new StringWriter();
			new JException("<b>x</b>", new IllegalStateException("a<i>")).printStackTrace(new PrintWriter(html));
			assertFalse(html.toString(), html.toString().contains("<b>") || html.toString().contains("<i>"));
			assertTrue(html.toString(), html.toString().contains("&lt;b&gt;x&lt;/b&gt;"));
		}
		finally {
			JException.isWebSite = false;
		}
	}

	@Test
	public void jsqlExceptionKeepsStateAndCode() {
		// The message combines the SQL text and the driver message, while the state and code are
		// copied from the SQLException.
		JSQLException ex = new JSQLException("select 1", new SQLException("bad", "42X05", 30000));
		assertEquals("Execute SQL fail,[Sql=select 1] [SqlMsg=bad]", ex.getMessage());
		assertEquals("42X05", ex.getSqlState());
		assertEquals(30000, ex.getErrorCode());
		StringWriter w = new StringWriter();
		ex.printStackTrace(new PrintWriter(w));
		assertTrue(w.toString().startsWith("[" + JSQLException.class.getName() + "]"));
	}
}
