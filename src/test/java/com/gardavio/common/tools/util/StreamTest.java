/*
 * Tests StreamHelper copying between streams, files and byte arrays, and StreamUtil reading a
 * stream into text with a chosen charset.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * StreamHelper and StreamUtil.
 */
public class StreamTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void streamsCopyToFilesAndBytes() throws Exception {
		// A varying byte pattern makes any lost or shifted byte show up in the array comparisons.
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		assertArrayEquals(data, StreamHelper.streamToBytes(new ByteArrayInputStream(data)));
		File f = new File(tmp.getRoot(), "copy.bin");
		StreamHelper.copy(new ByteArrayInputStream(data), f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The third argument is a start offset, so from 19998 only the last two bytes are copied.
		StreamHelper.copy(f, out, 19998);
		assertArrayEquals(new byte[] { data[19998], data[19999] }, out.toByteArray());
		out.reset();
		StreamHelper.copy(f, out);
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void streamToTextJoinsLines() throws Exception {
		String nl = System.getProperty("line.separator");
		// Lines are joined with the platform separator, the leading empty line and the trailing
		// newline are dropped, and a null charset is accepted.
		assertEquals("a" + nl + "b", StreamUtil.InputStreamToStr(StreamUtil.strToInputStream00("\na\nb\n"), null));
		// The single byte 0xe9 decodes to é under ISO8859-1, and a null stream yields null.
		assertEquals("é", StreamUtil.InputStreamToStr(new ByteArrayInputStream(new byte[] { (byte) 0xe9 }), "ISO8859-1"));
		assertNull(StreamUtil.InputStreamToStr(null, "UTF-8"));
	}
}
