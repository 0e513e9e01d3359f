/*
 * Builds zip archives in memory and runs them with RSUpdater.execute, which applies .sql entries
 * as go-separated scripts and .plt entries as plaintext, in archive order, and returns how many
 * entries it ran; an entry with another extension fails and its name appears in the message.
 */
package com.gardavio.common.tools.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * RSUpdater runs the .sql and .plt entries of a zip in order.
 */
public class RSUpdaterTest extends DerbyTest {

	/**
	 * Arguments alternate entry name and content, written as UTF-8.
	 */
	private ByteArrayInputStream zip(String... entries) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(out);
		for (int i = 0; i < entries.length; i += 2) {
			zos.putNextEntry(new ZipEntry(entries[i]));
			zos.write(entries[i + 1].getBytes("UTF-8"));
			zos.closeEntry();
		}
		zos.close();
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	public void runsScriptThenPlaintextAndCountsThem() throws Exception {
		// a.sql creates the table, so b.PLT loads only if entries run in order; the upper-case
		// extension shows the match ignores case.
		int n = new RSUpdater().execute(conn, zip("a.sql", "create table t (id int, name varchar(10))\ngo\ninsert into t values (1,'x')\ngo\n",
				"b.PLT", "0|t\n1|ID|NAME\n2|Integer|String\n3|2|y\n4|t\n"));
		// The count is entries run, 2, not statements or rows.
		assertEquals(2, n);
		assertEquals("1,x;2,y;", rows("select * from t order by id"));
	}

	@Test
	public void otherExtensionFailsNamingTheEntry() throws Exception {
		try {
			new RSUpdater().execute(conn, zip("x.txt", "hello"));
			fail();
		}
		catch (Exception ex) {
			// The message gives the entry name in square brackets.
			assertTrue(ex.getMessage(), ex.getMessage().contains("[x.txt]"));
		}
	}
}
