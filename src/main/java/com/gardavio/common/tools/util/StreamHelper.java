/*
 * Byte stream helpers: streamToBytes reads a stream to its end into an array. The copy overloads
 * move bytes from a stream or file to a stream or file, and all of them end in copy(InputStream,
 * OutputStream, long). Overloads that open a file close it in finally. Streams passed in by the
 * caller are left open, with output only flushed.
 */
package com.gardavio.common.tools.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流处理
 */
public class StreamHelper {
	/**
	 * 流转换成字节数组
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public static byte[] streamToBytes(InputStream stream) throws IOException {
		try {
			StringBuffer byteBuffer = new StringBuffer();
			byte[] buf = new byte[1024];
			int len = -1;

			while ((len = stream.read(buf)) != -1) {
				// ISO8859-1 maps each byte value 0 to 255 to one char and back, so the bytes
				// survive the trip through the StringBuffer unchanged.
				byteBuffer.append(new String(buf, 0, len, "ISO8859-1"));
			}
			// 流的字节数组
			return byteBuffer.toString().getBytes("ISO8859-1");

		} catch (IOException e) {
			// Only the message is carried over to the new exception; the original is not attached
			// as its cause.
			throw new IOException("Stream to bytes error. " + e.getMessage());
		}
	}

	/**
	 * Copy使用InputStream输入至一个OutputStream.
	 */
	public static void copy(InputStream input, OutputStream output) throws IOException {
		copy(input, output, 0);
	}

	/**
	 * Copy使用InputStream输入至一个OutputStream.
	 */
	public static void copy(InputStream input, OutputStream output, long skipBytes) throws IOException {
		// Drops up to skipBytes bytes before copying; with 0 the whole stream is copied.
		input.skip(skipBytes);
		// Reads and writes in 8192-byte chunks, writing only the readCount bytes each read filled.
		byte[] b = new byte[8192];
		int readCount = 0;
		while ((readCount = input.read(b)) != -1) {
			output.write(b, 0, readCount);
		}
		// The output is flushed but not closed, so the caller can keep writing to it.
		output.flush();
	}

	/**
	 * Copy使用File输入至一个OutputStream.
	 */
	public static void copy(File inputFile, OutputStream output) throws IOException {
		copy(inputFile, output, 0);
	}

	/**
	 * Copy使用File输入至一个OutputStream.
	 */
	public static void copy(File inputFile, OutputStream output, long skipBytes) throws IOException {
		InputStream stream = new FileInputStream(inputFile);
		try {
			copy(stream, output, skipBytes);
		} finally {
			stream.close();
		}
	}

	/**
	 * Copy使用inputStream输入至一个File.
	 */
	public static void copy(InputStream stream, File outputFile) throws IOException {
		// 保存文件
		OutputStream out = new FileOutputStream(outputFile);
		try {
			// Copies the whole stream; the input stream stays open for the caller to close.
			copy(stream, out);
		} finally {
			out.close();
		}
	}
}
