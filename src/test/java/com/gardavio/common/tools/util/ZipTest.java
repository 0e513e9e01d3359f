/*
 * Round-trips files through the Zip helpers inside a temporary folder and checks the archives with
 * the JDK zip and jar readers. The tests cover single files, file lists, directory trees and jars
 * with a manifest. They also cover refusing entries that leave the target folder, loading a class
 * from a built jar, and dated backup names. The file helper creates parent folders and writes
 * UTF-8, and read decodes with the same charset, so contents compare exactly.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Zip, ZipFileClassLoader and FileBackuper.
 */
public class ZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File file(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		// Needed for nested paths such as tree/sub/deep/leaf.txt.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void singleFileZipsAndUnzips() throws Exception {
		File zip = new File(tmp.getRoot(), "one.zip");
		Zip.zipAFile(file("a.txt", "alpha"), zip);
		// zipAFile is expected to leave no ".tmpZip" working file beside the target once it
		// succeeds.
		assertFalse(new File(tmp.getRoot(), "one.tmpZip").exists());
		Zip.checkZipFile(zip);
		File out = new File(tmp.getRoot(), "a.out");
		Zip.unZipAFile(zip.getPath(), out.getPath());
		assertEquals("alpha", read(out));
	}

	@Test
	public void listOfFilesZipsAndDeletesSources() throws Exception {
		// The missing file in the list must be skipped without failing, so the archive ends up
		// with two entries.
		File[] files = { file("l/a.txt", "a"), file("l/b.txt", "b"), new File(tmp.getRoot(), "missing") };
		File zip = new File(tmp.getRoot(), "list.zip");
		Zip.zipFiles(files, zip, true);
		// With the delete flag set, the sources are removed once they are zipped.
		assertFalse(files[0].exists() || files[1].exists());
		File[] out = Zip.unZipFiles(zip, new File(tmp.getRoot(), "lout"));
		assertEquals(2, out.length);
		// Files come back in the order they were added, so index 1 is b.txt.
		assertEquals("b", read(out[1]));
	}

	@Test
	public void treeZipsAndUnzipsAndJarGetsItsManifest() throws Exception {
		file("tree/top.txt", "top");
		file("tree/sub/deep/leaf.txt", "leaf");
		File zip = new File(tmp.getRoot(), "tree.zip");
		// Entry paths are relative to the given folder, so tree's own name is not part of them and
		// the files unpack to tout/top.txt and tout/sub/deep/leaf.txt.
		Zip.zipPath(new File(tmp.getRoot(), "tree"), zip);
		File out = new File(tmp.getRoot(), "tout");
		// Only the two files are returned; folders are not counted.
		assertEquals(2, Zip.unZipFiles(zip.getPath(), out.getPath()).length);
		assertEquals("top", read(new File(out, "top.txt")));
		assertEquals("leaf", read(new File(out, "sub/deep/leaf.txt")));

		File jar = new File(tmp.getRoot(), "tree.jar");
		Zip.jarFile(new File(tmp.getRoot(), "tree"), jar);
		JarInputStream jis = new JarInputStream(new FileInputStream(jar));
		assertEquals("1.0", jis.getManifest().getMainAttributes().getValue("Manifest-Version"));
		jis.close();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(jar));
		// JarInputStream only finds a manifest at the start of the archive, so jarFile must write
		// it before the tree's files.
		assertEquals("META-INF/MANIFEST.MF", zis.getNextEntry().getName());
		zis.close();
	}

	@Test
	public void entriesOutsideTheTargetAndBrokenFilesAreRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// A "../x" entry would resolve outside the target folder; unZipFiles must throw an
		// IOException naming it and write nothing.
		zos.putNextEntry(new ZipEntry("../x"));
		zos.write(1);
		zos.close();
		try {
			Zip.unZipFiles(zip, tmp.newFolder("evil"));
			fail();
		}
		catch (IOException expected) {
			assertTrue(expected.getMessage().contains("../x"));
		}
		// The file that entry points to must not appear in the parent folder.
		assertFalse(new File(tmp.getRoot(), "x").exists());
		try {
			Zip.checkZipFile(file("broken.zip", "not a zip"));
			fail();
		}
		catch (IOException expected) {
		}
	}

	@Test
	public void classLoadsFromJar() throws Exception {
		File src = file("p/Hello.java", "package p; public class Hello { public String toString() { return \"hi\"; } }");
		File classes = tmp.newFolder("classes");
		// The class exists only in the jar built next, not on the test classpath, so a successful
		// load shows the loader read it from the archive.
		assertTrue(Compiler.compile(classes, src, ""));
		File jar = new File(tmp.getRoot(), "hello.jar");
		Zip.jarFile(classes, jar);
		ZipFileClassLoader loader = new ZipFileClassLoader(jar.getPath());
		assertEquals("hi", loader.loadClass("p.Hello").getDeclaredConstructor().newInstance().toString());
		try {
			// A name absent from the jar must raise ClassNotFoundException.
			loader.loadClass("p.Missing");
			fail();
		}
		catch (ClassNotFoundException expected) {
		}
	}

	@Test
	public void backupNamesCarryTheDateAndAFreeSuffix() throws Exception {
		File dir = tmp.newFolder("backup");
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File first = FileBackuper.backupToZip(new File[] { file("b1.log", "1") }, dir, "log");
		File second = FileBackuper.backupToZip(new File[] { file("b2.log", "2") }, dir, "log");
		assertEquals("log_" + day + ".zip", first.getName());
		// The day's plain name is taken by the first backup, so the next one gets the suffix _0.
		assertEquals("log_" + day + "_0.zip", second.getName());
		// Backed-up sources are deleted.
		assertFalse(new File(tmp.getRoot(), "b1.log").exists());
		// An empty file list makes no archive and returns null.
		assertEquals(null, FileBackuper.backupToZip(new File[0], dir, "log"));
		File[] back = Zip.unZipFiles(second, new File(tmp.getRoot(), "bout"));
		assertArrayEquals(new String[] { "b2.log" }, Arrays.stream(back).map(File::getName).toArray());
	}
}
