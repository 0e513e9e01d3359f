/*
 * Tests FileUtil on a temporary folder: copying, moving over an existing target, deleting lists
 * that hold absent entries, making package and nested directories, the extension helpers, and the
 * three saveFile modes for an existing file.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileUtil.
 */
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void filesAreCopiedMovedAndDeleted() throws Exception {
		File a = new File(tmp.getRoot(), "a.txt");
		FileUtil.saveFile(a, "alpha", FileUtil.EXISTS_OVERRIDE);
		File b = new File(tmp.getRoot(), "b.txt");
		FileUtil.copyFile(a.getPath(), b.getPath());
		assertEquals("alpha", read(b));
		File c = new File(tmp.getRoot(), "c.txt");
		FileUtil.saveFile(c, "old", FileUtil.EXISTS_OVERRIDE);
		// The move replaces c's old content and removes b; a second move, with b gone, throws
		// IOException.
		assertTrue(FileUtil.moveFile(b, c));
		assertFalse(b.exists());
		assertEquals("alpha", read(c));
		try {
			FileUtil.moveFile(b, c);
			fail();
		}
		catch (IOException expected) {
		}
		// The missing second entry is passed over without error, and the existing one is deleted.
		FileUtil.deleteFile(new File[] { a, new File(tmp.getRoot(), "missing") });
		assertFalse(a.exists());
	}

	@Test
	public void directoriesAreMadeAndDeleted() throws Exception {
		// Dots in the package name become directory levels, and the returned path is in canonical
		// form.
		File pkg = FileUtil.createPackagePath(tmp.getRoot(), "com.x.y");
		assertEquals(new File(tmp.getRoot(), "com/x/y").getCanonicalPath(), pkg.getPath());
		assertTrue(FileUtil.mkdir(new File(tmp.getRoot(), "m/n/o")));
		FileUtil.mkdirs(new String[] { new File(tmp.getRoot(), "p/q").getPath() });
		assertTrue(new File(tmp.getRoot(), "p/q").isDirectory());
		FileUtil.saveFile(new File(pkg, "f.txt"), "f", FileUtil.EXISTS_OVERRIDE);
		File com = new File(tmp.getRoot(), "com");
		// deletePath leaves a plain file in place, but on a directory it removes the whole tree
		// with its files.
		FileUtil.deletePath(new File(pkg, "f.txt"));
		assertTrue(new File(pkg, "f.txt").exists());
		FileUtil.deletePath(com);
		assertFalse(com.exists());
	}

	@Test
	public void extensionHelpers() {
		// getFileExt gives the text after the last dot, or "" with no dot, while getExtensionName
		// returns the whole name when there is no dot.
		assertEquals("gz", FileUtil.getFileExt(new File("a.tar.gz")));
		assertEquals("", FileUtil.getFileExt(new File("readme")));
		assertEquals("readme", FileUtil.getExtensionName("readme"));
		assertEquals("txt", FileUtil.getExtensionName("a.txt"));
		assertEquals("a.tar", FileUtil.getFileNameNoEx("a.tar.gz"));
		// A dot in a directory name is not taken as an extension, and a leading dot on the new
		// extension is not doubled.
		assertEquals("dir.v1" + File.separator + "file.txt", FileUtil.changeFileExt("dir.v1" + File.separator + "file", "txt"));
		assertEquals("a.zip", FileUtil.changeFileExt("a.txt", ".zip"));
		// The File variant returns an absolute path.
		assertEquals(new File("x.bak").getAbsolutePath(), FileUtil.changeFileExt(new File("x.txt"), "bak").getPath());
	}

	@Test
	public void saveFileModes() throws Exception {
		File f = new File(tmp.getRoot(), "s.txt");
		// EXISTS_IGNORE writes only when the file is absent, EXISTS_APPEND adds to the end, and
		// EXISTS_OVERRIDE replaces the content.
		FileUtil.saveFile(f, "one", FileUtil.EXISTS_IGNORE);
		FileUtil.saveFile(f, "two", FileUtil.EXISTS_IGNORE);
		assertEquals("one", read(f));
		FileUtil.saveFile(f, "+", FileUtil.EXISTS_APPEND);
		assertEquals("one+", read(f));
		FileUtil.saveFile(f, "three".getBytes(), FileUtil.EXISTS_OVERRIDE);
		assertEquals("three", read(f));
		try {
			// An unknown mode, 9, raises IOException and leaves the file unchanged.
			FileUtil.saveFile(f, "x", 9);
			fail();
		}
		catch (IOException expected) {
			assertEquals("three", read(f));
		}
	}
}
