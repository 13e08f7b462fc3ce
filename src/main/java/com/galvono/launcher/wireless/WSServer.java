/*
 * Serves a folder tree over HTTP through NanoHTTPD. serve maps each request path onto mRoot:
 * folders are answered with an HTML listing built by listDirectory, and files with their bytes
 * streamed at their length. A folder path without a trailing slash is redirected to its slash
 * form, so the listing's relative links resolve inside that folder. encodePath and encodeName
 * percent-encode names for those links and for the redirect target.
 */
package com.galvono.launcher.wireless;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import fi.iki.elonen.NanoHTTPD;

/**
 * 远程管理：把一个目录通过 HTTP 提供给同一网络中的浏览器。
 * 目录请求列出其中的文件（目录以 / 结尾），文件请求返回文件内容。
 */
public class WSServer extends NanoHTTPD {

	/**
	 * Folder that every request path is resolved under; it is fixed for the server's lifetime.
	 */
	private final File mRoot;

	public WSServer(int port, File root) {
		super(port);
		mRoot = root;
	}

	@Override
	public Response serve(IHTTPSession session) {
		// NanoHTTPD 已经对 uri 做了百分号解码
		String uri = session.getUri();
		// A missing or empty path is served as the root, so the listing of mRoot is returned.
		if (uri == null || uri.length() == 0)
			uri = "/";
		// Any path containing ".." anywhere, even inside a name such as "a..b", is answered with
		// 403 before the file system is touched.
		if (uri.contains("..")) {
			return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "403 Forbidden");
		}
		// The leading slash of uri does not make the child absolute here: "/docs/a.txt" resolves
		// to mRoot/docs/a.txt.
		File file = new File(mRoot, uri);
		if (!file.exists()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "404 Not Found");
		}
		if (file.isDirectory()) {
			// Without the slash, a relative href "a.txt" in the listing would resolve against the
			// parent folder, so "/My Docs" is redirected to "/My%20Docs/".
			if (!uri.endsWith("/")) {
				Response r = newFixedLengthResponse(Response.Status.REDIRECT, MIME_HTML, "");
				// uri arrives already decoded, so it is re-encoded segment by segment for the
				// header.
				r.addHeader("Location", encodePath(uri) + "/");
				return r;
			}
			return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listDirectory(uri, file));
		}
		try {
			// The MIME type is chosen from the file name's extension, and the body is sent with
			// the file's length as Content-Length.
			return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
					new FileInputStream(file), file.length());
		} catch (IOException e) {
			// A file that exists but cannot be opened is reported as 403, not 404.
			return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "403 Forbidden");
		}
	}

	/**
	 * Builds the page for a folder whose request path ends in "/". Each href is the bare encoded
	 * entry name, relative to that path, and all visible text is HTML-escaped.
	 */
	private String listDirectory(String uri, File dir) {
		StringBuilder sb = new StringBuilder();
		String title = TextUtils.htmlEncode(uri);
		sb.append("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h2>").append(title).append("</h2><ul>");
		// The root gets no "../" entry.
		if (!uri.equals("/")) {
			sb.append("<li><a href=\"../\">../</a></li>");
		}
		// listFiles gives null when the folder cannot be read; the page then shows an empty list.
		File[] files = dir.listFiles();
		if (files != null) {
			// File ordering compares path names, and all entries share one parent, so they appear
			// in name order.
			Arrays.sort(files);
			for (File f : files) {
				String name = f.isDirectory() ? f.getName() + "/" : f.getName();
				// Only the name is encoded; the "/" added for folders stays literal so the link
				// lands on the slash form without a redirect.
				String href = encodeName(f.getName()) + (f.isDirectory() ? "/" : "");
				sb.append("<li><a href=\"").append(href).append("\">")
						.append(TextUtils.htmlEncode(name)).append("</a></li>");
			}
		}
		sb.append("</ul></body></html>");
		return sb.toString();
	}

	/**
	 * Drops empty segments, so doubled or trailing slashes collapse: "/a b//c" becomes "/a%20b/c",
	 * and "" or "/" becomes "/".
	 */
	private static String encodePath(String path) {
		StringBuilder sb = new StringBuilder();
		for (String part : path.split("/")) {
			if (part.length() > 0)
				sb.append('/').append(encodeName(part));
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	private static String encodeName(String name) {
		try {
			// URLEncoder uses form encoding, which writes a space as "+". A literal "+" has
			// already become "%2B", so the replace only turns spaces into "%20", which is what a
			// path needs.
			return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is unavailable, the name is returned unencoded.
			return name;
		}
	}
}
