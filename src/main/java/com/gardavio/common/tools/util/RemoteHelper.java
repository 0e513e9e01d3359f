/*
 * Sends req as the body of an HTTP POST with content type text/json, encoded with charset. It
 * returns the response body decoded with the same charset. The request body is written and its
 * stream closed before the response stream is opened.
 */
package com.gardavio.common.tools.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 远程调用服务器协助类
 */
public class RemoteHelper {
	public static String sendRequest(String reqUrl,String req,String charset) throws Exception {
		StringBuffer bb=new StringBuffer();
		URL url = new URL(reqUrl);
		HttpURLConnection httpUrlConnection = (HttpURLConnection) url
				.openConnection();
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);
		httpUrlConnection.setRequestProperty("Content-type", "text/json");
		httpUrlConnection.setRequestMethod("POST");
		httpUrlConnection.connect();
		OutputStream out = httpUrlConnection.getOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		// The body bytes come from req in the given charset; a charset name Java does not know
		// raises UnsupportedEncodingException.
		dos.write(req.getBytes(charset));
		dos.flush();
		dos.close();

		InputStream in = httpUrlConnection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,charset));
		String data = "";
		// readLine strips line endings, so a response of several lines comes back joined into one
		// line.
		while((data = reader.readLine()) !=null )
		{
			bb.append(data);
		}
		in.close();
		return bb.toString();
	}
}
