/*
 * Compiles single source files into temporary folders with Compiler.compile. One test checks that
 * a folder of compiled classes can serve as the build path for the next compile, and that a source
 * with a syntax error yields false rather than an exception.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compiler.compile against a build path.
 */
public class CompilerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File source(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void compilesAgainstBuildPathAndRefusesBrokenSource() throws Exception {
		File lib = tmp.newFolder("lib");
		File out = tmp.newFolder("out");
		// The build path is empty here, and the class lands under lib/p because of its package.
		assertTrue(Compiler.compile(lib, source("Dep.java", "package p; public class Dep { public static int v() { return 1; } }"), ""));
		assertTrue(new File(lib, "p/Dep.class").isFile());

		// UseDep refers to p.Dep, so it compiles only because lib is given as the build path.
		assertTrue(Compiler.compile(out, source("UseDep.java", "public class UseDep { int x = p.Dep.v(); }"), lib.getPath()));
		assertTrue(new File(out, "UseDep.class").isFile());

		assertFalse(Compiler.compile(out, source("Broken.java", "public class Broken { int x = }"), lib.getPath()));
	}
}
