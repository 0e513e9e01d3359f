/*
 * Exercises the conversion helpers: DES encryption to Base64 and back, an MD5 hex digest and an
 * XOR check character, charset re-encoding in Coded, byte copies between arrays, streams and
 * files, and FileConvert's directory conversion of backslash octal escapes.
 */
package com.gardavio.common.tools.conv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DesUtil, MD5Util, ByteCheck, Coded, Convert and FileConvert.
 */
public class ConvTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void desEncryptsToBase64AndBack() throws Exception {
		// Non-ASCII characters test the charset handling, and the length pushes the Base64 past 76
		// characters.
		String text = "Grüße, 中文 and a text long enough to give more than seventy-six characters of Base64";
		String enc = DesUtil.DesEncode(text, "12345678", "abcdefgh");
		// One unbroken line of the Base64 alphabet: the encoder inserts no line breaks.
		assertTrue(enc, enc.length() > 76 && enc.matches("[A-Za-z0-9+/=]+"));
		assertEquals(text, DesUtil.DesDecode(enc, "12345678", "abcdefgh"));
		// the 76-character lines the earlier encoder wrote still decode
		assertEquals(text, DesUtil.DesDecode(enc.substring(0, 76) + "\n" + enc.substring(76), "12345678", "abcdefgh"));
		String wrong;
		try {
			// A wrong key may fail on padding or decrypt to other text; either way the original
			// must not come back.
			wrong = DesUtil.DesDecode(enc, "87654321", "abcdefgh");
		}
		catch (Exception badPadding) {
			wrong = null;
		}
		assertNotEquals(text, wrong);
	}

	@Test
	public void md5AndXorChecks() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Code("abc".getBytes()));
		// The check character is the XOR of every char of the string and the seed character.
		assertEquals((char) ('a' ^ 'b' ^ 'c' ^ 'x'), ByteCheck.encode("abc", 'x'));
		// The stream form over the bytes in Coded.encoding must agree with the string form.
		assertEquals(ByteCheck.encode("abc中", '\0'), ByteCheck.encode(new ByteArrayInputStream("abc中".getBytes(Coded.encoding)), '\0'));
	}

	@Test
	public void codedConvertsBetweenCharsets() throws Exception {
		// é written as UTF-8 bytes and read back as ISO8859-1 gives two characters.
		assertEquals("Ã©", Coded.changeCode("é", "UTF-8", "ISO8859-1"));
		assertEquals("é", Coded.getDecode(Coded.getEncode("é", "ISO8859-1"), "ISO8859-1"));
		// An unknown charset name leaves the string unchanged instead of throwing.
		assertEquals("é", Coded.getEncode("é", "no-such-charset"));
		assertEquals("é", Coded.toString(Coded.getBytes("é")));
		// Offset 1 and length 1 select the middle byte.
		assertEquals("b", Coded.toString("abc".getBytes(), 1, 1));
		assertEquals("é", Coded.toLocaleString("é"));
	}

	@Test
	public void bytesToFileAndBack() throws Exception {
		// The bytes run through every value from 0 to 255 and wrap, so any altered or dropped byte
		// shows.
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		File f = new File(tmp.getRoot(), "data.bin");
		Convert.bytesToFile(data, f);
		assertArrayEquals(data, Convert.fileToBytes(f));
		// Writing one byte over the 3000-byte file must leave exactly that byte.
		FileConvert.bytesToFile(new byte[] { 1 }, f);
		assertArrayEquals(new byte[] { 1 }, FileConvert.fileToBytes(f));
		assertArrayEquals(data, Convert.streamToBytes(new ByteArrayInputStream(data)));
		try {
			FileConvert.fileToBytes(new File(tmp.getRoot(), "missing"));
			fail();
		}
		catch (IOException expected) {
		}
		try {
			// Reading a directory as a file must fail; any exception type is accepted.
			Convert.fileToBytes(tmp.getRoot());
			fail();
		}
		catch (Exception expected) {
		}
	}

	@Test
	public void convertFileTurnsOctalPairsIntoCharacters() throws Exception {
		// The file sits in a subdirectory, so convertDir must recurse and rebuild the tree under
		// out.
		File in = tmp.newFolder("in");
		new File(in, "sub").mkdir();
		// \326\320 is GBK for 中; the ASCII escape, the unpaired one and \\u stay as written; the
		// file is read as UTF-8 and written as GBK
		String text = "a\\326\\320b \\u4e2d \\101 \\n \\326x é";
		Files.write(new File(in, "sub/a.txt").toPath(), text.getBytes("UTF-8"));
		File out = new File(tmp.getRoot(), "out");
		FileConvert.convertDir(in, out, "UTF-8", "GBK");
		// Only the escape pair became one character; everything else, é included, was carried
		// through the change of charset.
		assertEquals("a中b \\u4e2d \\101 \\n \\326x é", new String(Files.readAllBytes(new File(out, "sub/a.txt").toPath()), "GBK"));
	}
}
