/*
 * Turns one ps text line into three public fields. A line that fails any check leaves pid null,
 * mem 0 and cmd null, so callers test pid.
 */
package com.galvono.launcher.module;

/**
 * 进程信息: one line of the output of "ps".
 * 
 * Android's ps prints "USER PID PPID VSZ RSS WCHAN ADDR S NAME" (older versions
 * "USER PID PPID VSIZE RSS WCHAN PC NAME"); in both the PID is the second column,
 * the resident size in kB the fifth and the process name the last.
 */
public class ProcessInfo {

	/**
	 * 进程ID; null when the line is not a process line (the header, an empty line).
	 */
	public String pid = null;
	/**
	 * 常驻内存(kB)
	 */
	public long mem = 0;
	/**
	 * 进程名
	 */
	public String cmd = null;

	public ProcessInfo(String psLine) {
		if (psLine == null) {
			return;
		}
		String[] columns = psLine.trim().split("\\s+");
		if (columns.length < 8) {
			return;
		}
		long rss;
		try {
			// This column is parsed only to check that it is a number. For example, "u0_a5 1234 99
			// 80000 4567 0 0 S app" gives pid 1234, mem 4567 and cmd app.
			Integer.parseInt(columns[1]);
			rss = Long.parseLong(columns[4]);
		} catch (NumberFormatException e) {
			// 标题行或其他格式的行
			return;
		}
		pid = columns[1];
		mem = rss;
		cmd = columns[columns.length - 1];
	}

}
