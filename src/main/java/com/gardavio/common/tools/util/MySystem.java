/*
 * Reads the process environment once by running an OS listing command, parses its output with
 * StringUtil.getIniProperties, and caches the result in a static field. replace then swaps each bc
 * + key + ac marker in a string for that variable's value.
 */
package com.gardavio.common.tools.util;

import com.gardavio.common.tools.util.log.Log;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * 环境变量替换
 */
public class MySystem {
	
	/**
	 * Cache that stays null until getEnv has parsed the command output; later calls reuse it.
	 */
	private static Properties envs = null;
	
	public static Properties getEnv() throws Exception {
		if(envs!=null){
			return envs;
		}
		InputStream in = Runtime.getRuntime().exec(getProcessString()).getInputStream();
		try {
			envs = StringUtil.getIniProperties(in);
			return envs;
		} finally {
			if(in!=null){
				in.close();
			}
		}
	}

	public static String replace(String str,String bc,String ac) throws Exception{
		// Fills the cache before the loop reads envs.
		getEnv();
		for(Iterator i = envs.keySet().iterator();i.hasNext();){
			String key = (String)i.next();
			// For example, with bc "${", ac "}" and key HOME, every "${HOME}" becomes the HOME
			// value.
			str = StringUtil.replace(str, bc + key + ac, envs.getProperty(key));
		}
		return str;
	}
	
	private static String getProcessString() {
		String osName = System.getProperty("os.name").toLowerCase();
		if(osName == null) {
			return null;
		}
		if(osName.indexOf("window")>=0){
			return "cmd /c set";
		}else if(osName.indexOf("aix")>=0){
			return "env";
		}else if(osName.indexOf("openserver")>=0){
			return "env";
		}else if(osName.indexOf("linux")>=0){
			return "env";
		}else{
			// For an OS not matched above, an error is logged and null comes back as the command.
			Log.error("System", "System not supported OS["+osName+"].");
			return null;
		}
	}
}
