/*
 * Stops a program from running twice by taking an exclusive lock on ".lock", or on name + ".lock",
 * in the working directory. It keeps the lock in a static list. When another process holds the
 * lock, tryLock returns null and a RuntimeException is thrown. Any IOException is turned into that
 * same exception.
 */
package com.gardavio.common.tools.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class SingleInstanceHelper {
 /**
  * The static references keep every lock taken reachable, so each stays held until the process
  * exits.
  */
 private static java.util.List holdLockReferences = new java.util.ArrayList();
 public static void  tryLocalLock(){
	 try{
		 // Opening the file this way truncates it; the single byte written after locking is its
		 // only content.
		 FileOutputStream fos = new FileOutputStream(new File(".lock"));
		 FileLock fl = fos.getChannel().tryLock();
		 // 锁已被其他进程持有
		 if(fl==null)
		 {
			 throw new RuntimeException("程序正在运行, 不能重复运行程序");
		 }
		 holdLockReferences.add(fl);
		 fos.write(1);
	 }catch(IOException e){
		 e.printStackTrace();
		 throw new RuntimeException("程序正在运行, 不能重复运行程序");
	 }
 }
 public static void  tryLocalLock(String modFileName){
	 try{
		 FileOutputStream fos = new FileOutputStream(new File(modFileName+".lock"));
		 FileLock fl =fos.getChannel().tryLock();
		 // 锁已被其他进程持有
		 if(fl==null)
		 {
			 throw new RuntimeException("程序正在运行, 不能重复运行程序");
		 }
		 holdLockReferences.add(fl);
		 fos.write(1);
	 }catch(IOException e){
		 throw new RuntimeException("程序正在运行, 不能重复运行程序");
	 }
 }
}
