/*
 * Runs one command as a child process and returns everything it writes to standard output as text,
 * or an empty string after an I/O error or interruption.
 */
package com.galvono.launcher.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 执行命令
 */
public class RunScript {

	/**
	 * 执行命令并返回其标准输出; an empty string when the command cannot be run.
	 * 
	 * @param command
	 * @return
	 */
	public static String runIt(String command) {
		Process process = null;
		InputStream in = null;
		try {
			// exec(String) splits the command on whitespace, so quotes do not group arguments.
			process = Runtime.getRuntime().exec(command);
			// Closing the child's input first means a command that reads stdin sees end of input
			// instead of waiting.
			process.getOutputStream().close();
			in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Output is read to end of stream before waiting, and out.toString decodes it with the
			// platform default charset.
			process.waitFor();
			return out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return "";
	}

}
