package com.fenvinor.app.ui.activity.video.proxy;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local HTTP proxy that streams a remote video to VideoView while caching it in bufferDir.
 */
public class HttpGetProxy
{
	private static final String TAG = "HttpGetProxy";
	/** A request this far past the downloaded bytes is fetched on its own instead of waited for. */
	private static final long WAIT_WINDOW = 2 * 1024 * 1024;
	private static final String PART = ".part";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final File bufferDir;
	private final long bufferSize;
	private final int maxCachedFiles;
	/** id to remote url; guarded by this. */
	private final Map<String, String> urls = new HashMap<String, String>();
	/** Running downloads by id; guarded by this. */
	private final Map<String, Download> downloads = new HashMap<String, Download>();
	/** id to last use, to order files whose times are equal; guarded by this. */
	private final Map<String, Long> lastUse = new HashMap<String, Long>();
	private long useCounter = 0;
	private volatile ServerSocket serverSocket;

	/**
	 * @param bufferDir      folder of the cached videos
	 * @param bufferSize     most bytes the cached videos may take together
	 * @param maxCachedFiles most cached videos kept
	 */
	public HttpGetProxy(String bufferDir, int bufferSize, int maxCachedFiles)
	{
		this.bufferDir = new File(bufferDir);
		this.bufferSize = bufferSize;
		this.maxCachedFiles = maxCachedFiles;
	}

	/**
	 * Registers url under id and starts the local server. With prefetch, the whole video is
	 * fetched into the cache at once unless it is cached already; otherwise it is fetched when
	 * the player asks for it.
	 */
	public void startDownload(String id, String url, boolean prefetch) throws IOException
	{
		synchronized (this)
		{
			urls.put(id, url);
		}
		startServer();
		if (prefetch && !cacheFile(id).exists())
		{
			getDownload(id, url);
		}
	}

	/**
	 * The address the player reads the video from. If the local server could not start, the
	 * remote url itself.
	 */
	public String getLocalURL(String id)
	{
		ServerSocket server = serverSocket;
		if (server == null)
		{
			synchronized (this)
			{
				return urls.get(id);
			}
		}
		return "http://127.0.0.1:" + server.getLocalPort() + "/" + id;
	}

	private synchronized void startServer() throws IOException
	{
		if (serverSocket != null)
		{
			return;
		}
		bufferDir.mkdirs();
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		serverSocket = server;
		Thread accept = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (!server.isClosed())
				{
					try
					{
						final Socket socket = server.accept();
						Thread worker = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								handle(socket);
							}
						}, TAG + "-client");
						worker.setDaemon(true);
						worker.start();
					}
					catch (IOException e)
					{
						Log.e(TAG, "accept failed", e);
					}
				}
			}
		}, TAG + "-accept");
		accept.setDaemon(true);
		accept.start();
	}

	private File cacheFile(String id)
	{
		return new File(bufferDir, id);
	}

	// ---------------------------------------------------------------- serving

	private void handle(Socket socket)
	{
		try
		{
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String[] lines = readHead(in).split("\r\n");
			String[] requestLine = lines[0].split(" ");
			if (requestLine.length < 2)
			{
				writeStatus(out, 400, "Bad Request");
				return;
			}
			boolean head = "HEAD".equals(requestLine[0]);
			String path = requestLine[1];
			int query = path.indexOf('?');
			if (query >= 0)
			{
				path = path.substring(0, query);
			}
			String id = path.startsWith("/") ? path.substring(1) : path;
			String range = null;
			for (int i = 1; i < lines.length; i++)
			{
				int colon = lines[i].indexOf(':');
				if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("Range"))
				{
					range = lines[i].substring(colon + 1).trim();
				}
			}

			String url;
			synchronized (this)
			{
				url = urls.get(id);
			}
			File complete = cacheFile(id);
			if (complete.exists())
			{
				touch(id, complete);
				serveFile(out, complete, range, contentType(url, null), head);
			}
			else if (url == null)
			{
				writeStatus(out, 404, "Not Found");
			}
			else
			{
				serveDownload(out, id, url, range, head);
			}
			out.flush();
		}
		catch (IOException e)
		{
			// The player closes connections it no longer needs, e.g. after a seek.
			Log.i(TAG, "client gone: " + e.getMessage());
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// already closed
			}
		}
	}

	/** The request line and headers, up to the blank line. */
	private static String readHead(InputStream in) throws IOException
	{
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int last4 = 0;
		int b;
		while ((b = in.read()) != -1)
		{
			head.write(b);
			last4 = (last4 << 8) | b;
			if (last4 == 0x0D0A0D0A)
			{
				break;
			}
			if (head.size() > 16 * 1024)
			{
				throw new IOException("request head too long");
			}
		}
		return head.toString("ISO-8859-1");
	}

	/** {start, end} of a "bytes=a-b" header against total bytes, or null to send everything. */
	private static long[] parseRange(String range, long total)
	{
		if (range == null || total < 0)
		{
			return null;
		}
		Matcher m = RANGE.matcher(range);
		if (!m.matches() || (m.group(1).length() == 0 && m.group(2).length() == 0))
		{
			return null;
		}
		long start;
		long end;
		if (m.group(1).length() == 0)
		{
			// "bytes=-n": the last n bytes
			start = Math.max(0, total - Long.parseLong(m.group(2)));
			end = total - 1;
		}
		else
		{
			start = Long.parseLong(m.group(1));
			end = m.group(2).length() == 0 ? total - 1 : Math.min(Long.parseLong(m.group(2)), total - 1);
			if (end < start && start < total)
			{
				// Malformed range: ignored, the whole video is sent.
				return null;
			}
		}
		return new long[]{start, end};
	}

	private void serveFile(OutputStream out, File file, String range, String type, boolean head)
			throws IOException
	{
		long total = file.length();
		long[] r = parseRange(range, total);
		if (r != null && r[0] >= total)
		{
			writeUnsatisfiable(out, total);
			return;
		}
		long start = r == null ? 0 : r[0];
		long end = r == null ? total - 1 : r[1];
		writeHeaders(out, r != null, start, end, total, type);
		if (head)
		{
			return;
		}
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try
		{
			raf.seek(start);
			byte[] buffer = new byte[32 * 1024];
			long left = end - start + 1;
			while (left > 0)
			{
				int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n == -1)
				{
					break;
				}
				out.write(buffer, 0, n);
				left -= n;
			}
		}
		finally
		{
			raf.close();
		}
	}

	/** Serves a video that is not cached yet: from the growing cache file, or straight from the server. */
	private void serveDownload(OutputStream out, String id, String url, String range, boolean head)
			throws IOException, InterruptedException
	{
		Download d = getDownload(id, url);
		if (d == null || d.awaitStarted())
		{
			// Finished before or while we waited.
			touch(id, cacheFile(id));
			serveFile(out, cacheFile(id), range, contentType(url, null), head);
			return;
		}
		if (d.hasFailed())
		{
			// Let the server answer for itself.
			passThrough(out, url, range, head);
			return;
		}
		long total = d.total;
		long[] r = parseRange(range, total);
		if (r != null && r[0] >= total)
		{
			writeUnsatisfiable(out, total);
			return;
		}
		long start = r == null ? 0 : r[0];
		if ((range != null && total < 0) || start > d.downloadedBytes() + WAIT_WINDOW)
		{
			// Far ahead of the download (a seek), or a range we cannot answer from the stream.
			passThrough(out, url, range, head);
			return;
		}
		long end = r == null ? total - 1 : r[1];
		if (total < 0)
		{
			// Length unknown: plain 200 without Content-Length, the connection end marks the end.
			String headers = "HTTP/1.1 200 OK\r\nContent-Type: " + d.contentType
					+ "\r\nConnection: close\r\n\r\n";
			out.write(headers.getBytes("ISO-8859-1"));
		}
		else
		{
			writeHeaders(out, r != null, start, end, total, d.contentType);
		}
		if (head)
		{
			return;
		}
		RandomAccessFile raf = d.openReader();
		try
		{
			byte[] buffer = new byte[32 * 1024];
			long pos = start;
			while (total < 0 || pos <= end)
			{
				long available = d.awaitBytesAfter(pos);
				if (available <= pos)
				{
					// The download ended (or failed) without more bytes.
					break;
				}
				raf.seek(pos);
				long want = available - pos;
				if (total >= 0)
				{
					want = Math.min(want, end - pos + 1);
				}
				int n = raf.read(buffer, 0, (int) Math.min(buffer.length, want));
				if (n == -1)
				{
					break;
				}
				out.write(buffer, 0, n);
				pos += n;
			}
		}
		finally
		{
			raf.close();
		}
	}

	/** Relays a ranged request to the server without caching. */
	private void passThrough(OutputStream out, String url, String range, boolean head) throws IOException
	{
		HttpURLConnection conn = open(url);
		if (range != null)
		{
			conn.setRequestProperty("Range", range);
		}
		try
		{
			int code = conn.getResponseCode();
			StringBuilder sb = new StringBuilder();
			sb.append("HTTP/1.1 ").append(code).append(code == 206 ? " Partial Content" : " OK").append("\r\n");
			sb.append("Content-Type: ").append(contentType(url, conn.getContentType())).append("\r\n");
			String length = conn.getHeaderField("Content-Length");
			if (length != null)
			{
				sb.append("Content-Length: ").append(length).append("\r\n");
			}
			String contentRange = conn.getHeaderField("Content-Range");
			if (contentRange != null)
			{
				sb.append("Content-Range: ").append(contentRange).append("\r\n");
			}
			sb.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
			out.write(sb.toString().getBytes("ISO-8859-1"));
			if (head || code >= 400)
			{
				return;
			}
			InputStream in = conn.getInputStream();
			try
			{
				byte[] buffer = new byte[32 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, n);
				}
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			conn.disconnect();
		}
	}

	private static void writeHeaders(OutputStream out, boolean partial, long start, long end, long total,
			String type) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		sb.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
		sb.append("Content-Type: ").append(type).append("\r\n");
		sb.append("Content-Length: ").append(end - start + 1).append("\r\n");
		if (partial)
		{
			sb.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(total)
					.append("\r\n");
		}
		sb.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
		out.write(sb.toString().getBytes("ISO-8859-1"));
	}

	private static void writeUnsatisfiable(OutputStream out, long total) throws IOException
	{
		String s = "HTTP/1.1 416 Requested Range Not Satisfiable\r\nContent-Range: bytes */" + total
				+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
		out.write(s.getBytes("ISO-8859-1"));
	}

	private static void writeStatus(OutputStream out, int code, String text) throws IOException
	{
		String s = "HTTP/1.1 " + code + " " + text + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
		out.write(s.getBytes("ISO-8859-1"));
	}

	private static String contentType(String url, String remoteType)
	{
		if (remoteType != null && remoteType.startsWith("video/"))
		{
			return remoteType;
		}
		if (url != null && url.toLowerCase().endsWith(".3gp"))
		{
			return "video/3gpp";
		}
		return "video/mp4";
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Byte counts must match the video itself, so no transparent compression.
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	// ---------------------------------------------------------------- cache

	/** The running download of id, started if there is none; null if id is cached completely. */
	private synchronized Download getDownload(String id, String url)
	{
		Download d = downloads.get(id);
		if (d == null)
		{
			// A finished download is renamed before it leaves the map.
			if (cacheFile(id).exists())
			{
				return null;
			}
			d = new Download(id, url);
			downloads.put(id, d);
			Thread t = new Thread(d, TAG + "-download");
			t.setDaemon(true);
			t.start();
		}
		return d;
	}

	/** Marks a cached file as just used. */
	private synchronized void touch(String id, File file)
	{
		file.setLastModified(System.currentTimeMillis());
		lastUse.put(id, ++useCounter);
	}

	/**
	 * Deletes the least recently used cached videos until at most maxCachedFiles remain and they
	 * take at most bufferSize bytes. keepId is never deleted.
	 */
	private synchronized void trimCache(final String keepId)
	{
		File[] files = bufferDir.listFiles();
		if (files == null)
		{
			return;
		}
		List<File> cached = new ArrayList<File>();
		long bytes = 0;
		for (File f : files)
		{
			// Only finished videos count; partial downloads and sub-folders are left alone.
			if (f.isFile() && !f.getName().endsWith(PART))
			{
				cached.add(f);
				bytes += f.length();
			}
		}
		Collections.sort(cached, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				if (a.lastModified() != b.lastModified())
				{
					return a.lastModified() < b.lastModified() ? -1 : 1;
				}
				long ua = lastUse.containsKey(a.getName()) ? lastUse.get(a.getName()) : -1;
				long ub = lastUse.containsKey(b.getName()) ? lastUse.get(b.getName()) : -1;
				return ua < ub ? -1 : (ua == ub ? 0 : 1);
			}
		});
		int count = cached.size();
		for (File f : cached)
		{
			if (count <= maxCachedFiles && bytes <= bufferSize)
			{
				break;
			}
			if (f.getName().equals(keepId))
			{
				continue;
			}
			long length = f.length();
			if (f.delete())
			{
				count--;
				bytes -= length;
				lastUse.remove(f.getName());
			}
		}
	}

	/** Fetches one video into bufferDir/id.part and renames it to bufferDir/id when complete. */
	private class Download implements Runnable
	{
		final String id;
		final String url;
		final File part;
		/** Content-Length of the video, -1 while unknown. */
		long total = -1;
		String contentType;
		private long downloaded = 0;
		private boolean started = false;
		private boolean done = false;
		private boolean failed = false;

		Download(String id, String url)
		{
			this.id = id;
			this.url = url;
			this.part = new File(bufferDir, id + PART);
			this.contentType = contentType(url, null);
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = null;
			try
			{
				bufferDir.mkdirs();
				conn = open(url);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
				}
				String length = conn.getHeaderField("Content-Length");
				synchronized (this)
				{
					total = length == null ? -1 : Long.parseLong(length.trim());
					contentType = contentType(url, conn.getContentType());
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				synchronized (this)
				{
					started = true;
					notifyAll();
				}
				try
				{
					byte[] buffer = new byte[32 * 1024];
					int n;
					while ((n = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, n);
						synchronized (this)
						{
							downloaded += n;
							notifyAll();
						}
					}
				}
				finally
				{
					out.close();
					in.close();
				}
				if (total >= 0 && downloaded != total)
				{
					throw new IOException("short download " + downloaded + "/" + total);
				}
				File complete = cacheFile(id);
				synchronized (this)
				{
					if (!part.renameTo(complete))
					{
						throw new IOException("cannot rename " + part);
					}
					done = true;
					notifyAll();
				}
				touch(id, complete);
				trimCache(id);
			}
			catch (Exception e)
			{
				Log.e(TAG, "download failed: " + url, e);
				synchronized (this)
				{
					failed = true;
					started = true;
					notifyAll();
				}
				part.delete();
			}
			finally
			{
				if (conn != null)
				{
					conn.disconnect();
				}
				synchronized (HttpGetProxy.this)
				{
					downloads.remove(id);
				}
			}
		}

		/** Waits for the server's answer; true if the video is already complete. */
		synchronized boolean awaitStarted() throws InterruptedException
		{
			while (!started)
			{
				wait();
			}
			return done;
		}

		synchronized boolean hasFailed()
		{
			return failed;
		}

		synchronized long downloadedBytes()
		{
			return downloaded;
		}

		/** Waits until bytes beyond pos exist or the download ends; returns the bytes available. */
		synchronized long awaitBytesAfter(long pos) throws InterruptedException
		{
			while (downloaded <= pos && !done && !failed)
			{
				wait(1000);
			}
			return failed ? Math.min(downloaded, pos) : downloaded;
		}

		/** Opens the bytes written so far, wherever they are now. */
		synchronized RandomAccessFile openReader() throws IOException
		{
			return new RandomAccessFile(done ? cacheFile(id) : part, "r");
		}
	}
}
