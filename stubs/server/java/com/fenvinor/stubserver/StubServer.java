// Stand-in of the app's backend server (the real one can't be had): the HTTP front.
package com.fenvinor.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in of the app's backend on 127.0.0.1: POST /api/..., GET /files/..., /knowledge/*.zip, /pages/*.html. */
public class StubServer
{
	public static final int PORT = 18080;
	/** The seed, relative to the working directory (the project root). */
	static final String SEED = "stubs/server/data/seed.json";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Backend backend;

	private StubServer(int port) throws IOException
	{
		backend = new Backend(SEED, "http://127.0.0.1:" + port);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(8, new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/api/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				api(ex);
			}
		});
		http.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				get(ex);
			}
		});
	}

	/** Starts a server with fresh state loaded from the seed; callable again on the same port after stop(). */
	public static StubServer start(int port)
	{
		try
		{
			StubServer server = new StubServer(port);
			server.http.start();
			log("listening on http://127.0.0.1:" + port + "/");
			return server;
		}
		catch (IOException e)
		{
			throw new IllegalStateException("stub server cannot start on port " + port + ": " + e, e);
		}
	}

	public void stop()
	{
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception
	{
		start(PORT);
		Thread.currentThread().join();
	}

	/** The last SMS code sent to this phone (register or reset), or null. */
	public String captcha(String phone)
	{
		synchronized (backend)
		{
			return backend.captchas.get(phone);
		}
	}

	/** A copy of the stored user with this phone (profile, Password md5, LoginToken, security questions), or null. */
	public JSONObject user(String phone)
	{
		synchronized (backend)
		{
			return Backend.copy(backend.userByPhone(phone));
		}
	}

	/** Copies of all topics as getTopicList rows, plus CategoryID and CheckStatus, newest first. */
	public List<JSONObject> topics()
	{
		synchronized (backend)
		{
			return backend.topicRows();
		}
	}

	/** Copies of the replies of a topic as getReplyList rows, newest first (empty for an unknown topic). */
	public List<JSONObject> replies(String topicId)
	{
		synchronized (backend)
		{
			return backend.replyRows(topicId);
		}
	}

	/** Copies of the feedback received, oldest first, as getAdviceListByUser rows. */
	public List<JSONObject> feedback()
	{
		synchronized (backend)
		{
			return Backend.copy(backend.feedback);
		}
	}

	/** The uploaded files (media and avatars) by the relative path the server returned for them. */
	public Map<String, byte[]> uploads()
	{
		return backend.files.uploads();
	}

	/** Replaces the update record; a url without "http" is a path served under /files/ (a placeholder package). */
	public void setUpdate(String latestVersion, String url, String memo)
	{
		synchronized (backend)
		{
			backend.setUpdate(latestVersion, url, memo);
		}
	}

	// ---- HTTP ----

	private void api(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath().substring("/api".length());
		JSONObject result;
		try
		{
			byte[] body = readAll(ex.getRequestBody());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			String ht = null;
			Backend.Upload upload = null;
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/"))
			{
				for (Part part : multipart(body, contentType))
				{
					if ("ht".equals(part.name))
					{
						ht = new String(part.data, StandardCharsets.UTF_8);
					}
					else if (part.filename != null && upload == null)
					{
						upload = new Backend.Upload(part.name, part.filename, part.data);
					}
				}
			}
			else
			{
				ht = form(new String(body, StandardCharsets.UTF_8)).get("ht");
			}
			if (ht == null)
			{
				ht = form(ex.getRequestURI().getRawQuery()).get("ht");
			}
			Map<String, String> req = parseHt(ht);
			synchronized (backend)
			{
				result = backend.call(path, req, upload);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			result = Backend.result(path, "500", "服务器开小差了，请稍后再试");
		}
		log(path + " -> " + result.getString("Status") + " " + result.getString("Message"));
		JSONObject envelope = new JSONObject(true);
		envelope.put("Result", result);
		byte[] out = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect)
				.getBytes(StandardCharsets.UTF_8);
		send(ex, 200, "application/json; charset=UTF-8", out);
	}

	private void get(HttpExchange ex) throws IOException
	{
		String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
		byte[] data = null;
		String type = null;
		if (path.startsWith("/files/"))
		{
			String name = path.substring("/files/".length());
			data = backend.files.get(name);
			type = FileStore.contentType(name);
		}
		else if (path.startsWith("/knowledge/") && path.endsWith(".zip"))
		{
			String name = path.substring("/knowledge/".length(), path.length() - 4);
			JSONObject page = backend.knowledge.getJSONObject(name);
			if (page != null)
			{
				data = FileStore.zip(name + "/" + name + ".html", FileStore.html(page));
				type = "application/zip";
			}
		}
		else if (path.startsWith("/pages/") && path.endsWith(".html"))
		{
			JSONObject page = backend.pages.getJSONObject(path.substring("/pages/".length(), path.length() - 5));
			if (page != null)
			{
				data = FileStore.html(page);
				type = "text/html; charset=UTF-8";
			}
		}
		if (data == null)
		{
			send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			send(ex, 200, type, data);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		// No keep-alive: a client's pooled connection must not outlive a server that tests stop and start again.
		ex.getResponseHeaders().set("Connection", "close");
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		if (!head)
		{
			out.write(data);
		}
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		int n;
		while ((n = in.read(buf)) > 0)
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void log(String line)
	{
		System.out.println("[StubServer] " + line);
	}

	// ---- request parsing ----

	private static Map<String, String> form(String body) throws IOException
	{
		Map<String, String> map = new HashMap<String, String>();
		if (body == null)
		{
			return map;
		}
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/**
	 * Reads ht as the JSON object the app writes (AbsAction.constructJson, with its values escaped). Returns null
	 * when ht is missing or unreadable.
	 */
	static Map<String, String> parseHt(String ht)
	{
		if (ht == null)
		{
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		try
		{
			JSONObject json = JSON.parseObject(ht.trim());
			for (String key : json.keySet())
			{
				Object v = json.get(key);
				map.put(key, v == null ? "" : v.toString());
			}
			return map;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private static class Part
	{
		String name;
		String filename;
		byte[] data;
	}

	/** Splits a multipart/form-data body (HttpMime BROWSER_COMPATIBLE) into its parts. */
	private static List<Part> multipart(byte[] body, String contentType)
	{
		List<Part> parts = new ArrayList<Part>();
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!m.find())
		{
			return parts;
		}
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0)
		{
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
			{
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0)
			{
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || headersEnd > next)
			{
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the boundary
			Part part = new Part();
			Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
			part.name = name.find() ? name.group(1) : "";
			Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
			part.filename = file.find() ? file.group(1) : null;
			int from = headersEnd + 4;
			part.data = Arrays.copyOfRange(body, from, Math.max(from, dataEnd));
			parts.add(part);
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
			{
				if (data[i + j] != pattern[j])
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
