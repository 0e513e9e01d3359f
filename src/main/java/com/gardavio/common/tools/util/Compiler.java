/*
 * Compiles one Java source file with the in-process javac entry point into an output directory
 * using the shared encoding, and logs the exit status.
 */
package com.gardavio.common.tools.util;

import com.sun.tools.javac.Main;
import com.gardavio.common.tools.conv.Coded;
import com.gardavio.common.tools.util.log.Log;

import java.io.File;
import java.io.IOException;

public class Compiler
{
  public static boolean compile(File outdir, File srcfile, String buildpath)
    throws IOException
  {
    // Joins buildpath and the running classpath with the platform's path separator.
    int status = Main.compile(new String[] { "-d", outdir.getCanonicalPath(), "-classpath", buildpath + File.pathSeparator + System.getProperty("java.class.path"), "-encoding", Coded.encoding, srcfile.getCanonicalPath() });

    Log.debug("Compile file [" + srcfile.getName() + "] status " + status);
    // Zero is javac's success status; any other value reports failure.
    return status == 0;
  }
}
