// Stand-in of the app's backend server (the real one can't be had): the files behind IConstants.imageurl and monthschoolurl.
package com.fenvinor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The files the stand-in backend serves (seed pictures, uploads, update package, derived names), kept in memory. */
final class FileStore
{
	private static final Pattern SCALED = Pattern.compile("(.+)_(Cut_200_200|MaxHW_500_500)\\.(jpg|png)");
	private static final Pattern THUMB = Pattern.compile("(.+)_video\\.jpg");
	private static final int[] PALETTE = {0xF4A7B9, 0xF9C784, 0xA8D8B9, 0x9FC9EB, 0xC3AED6, 0xF6B59D, 0x8FD3C9, 0xE8A0BF};

	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Seed pictures, drawn on first request so that start-up stays quick. */
	private final Set<String> pictures = new HashSet<String>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private final Map<String, byte[]> derived = new HashMap<String, byte[]>();

	static
	{
		if (System.getProperty("java.awt.headless") == null)
		{
			System.setProperty("java.awt.headless", "true");
		}
	}

	/** Adds a seed file: a coloured picture for .jpg/.png, a placeholder for anything else (a seeded video). */
	synchronized void generate(String path)
	{
		if (path == null || path.isEmpty() || files.containsKey(path))
		{
			return;
		}
		if (isImage(path))
		{
			pictures.add(path);
		}
		else
		{
			// Not a playable video: the stand-in has no media encoder, so the seeded video is a named placeholder.
			files.put(path, ("stand-in video " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The update package: not an installable APK, only a zip that names the version it stands for. */
	synchronized void placeholderPackage(String path, String version)
	{
		files.put(path, zip("stand-in.txt", ("stand-in update package, version " + version).getBytes(StandardCharsets.UTF_8)));
	}

	synchronized void upload(String path, byte[] data)
	{
		files.put(path, data);
		uploads.put(path, data);
	}

	synchronized void remove(String path)
	{
		files.remove(path);
		pictures.remove(path);
		uploads.remove(path);
		derived.clear();
	}

	synchronized Map<String, byte[]> uploads()
	{
		return new LinkedHashMap<String, byte[]>(uploads);
	}

	/** A file by its relative path, or the derived file the app asks for, or null. */
	synchronized byte[] get(String path)
	{
		byte[] data = files.get(path);
		if (data == null && pictures.remove(path))
		{
			int[] size = sizeFor(path);
			data = picture(size[0], size[1], new Color(PALETTE[(path.hashCode() & 0x7fffffff) % PALETTE.length]), false,
					format(path));
			files.put(path, data);
		}
		if (data != null)
		{
			return data;
		}
		data = derived.get(path);
		if (data != null)
		{
			return data;
		}
		Matcher scaled = SCALED.matcher(path);
		if (scaled.matches())
		{
			byte[] original = original(scaled.group(1));
			if (original != null)
			{
				data = scale(original, scaled.group(2).startsWith("Cut"), "png".equals(scaled.group(3)) ? "png" : "jpg");
			}
		}
		else
		{
			Matcher thumb = THUMB.matcher(path);
			if (thumb.matches() && original(thumb.group(1)) != null)
			{
				// A frame can't be cut from the video here, so the thumbnail is a generated placeholder image.
				data = picture(320, 240, new Color(0x555555), true, "jpg");
			}
		}
		if (data != null)
		{
			derived.put(path, data);
		}
		return data;
	}

	/** The stored file whose name, minus its 4-character extension, is stem (the app rewrites the last 4 characters). */
	private byte[] original(String stem)
	{
		Set<String> names = new HashSet<String>(files.keySet());
		names.addAll(pictures);
		for (String name : names)
		{
			if (name.length() > 4 && name.substring(0, name.length() - 4).equals(stem))
			{
				return get(name);
			}
		}
		return null;
	}

	/** A centre-cut 200x200 copy, or a copy whose longer side is at most 500; the original when it can't be read. */
	private static byte[] scale(byte[] original, boolean cut, String format)
	{
		try
		{
			BufferedImage in = ImageIO.read(new ByteArrayInputStream(original));
			if (in == null)
			{
				return original;
			}
			int w = in.getWidth();
			int h = in.getHeight();
			int sx = 0;
			int sy = 0;
			int sw = w;
			int sh = h;
			int tw;
			int th;
			if (cut)
			{
				int side = Math.min(w, h);
				sx = (w - side) / 2;
				sy = (h - side) / 2;
				sw = side;
				sh = side;
				tw = 200;
				th = 200;
			}
			else
			{
				double f = Math.min(1.0, 500.0 / Math.max(w, h));
				tw = Math.max(1, (int) Math.round(w * f));
				th = Math.max(1, (int) Math.round(h * f));
			}
			BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(in, 0, 0, tw, th, sx, sy, sx + sw, sy + sh, null);
			g.dispose();
			return encode(out, format);
		}
		catch (IOException e)
		{
			return original;
		}
		catch (RuntimeException e)
		{
			return original;
		}
	}

	/** A plain picture: a coloured ground with a soft circle, or a dark one with a play mark for a video thumbnail. */
	private static byte[] picture(int w, int h, Color ground, boolean play, String format)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(ground);
		g.fillRect(0, 0, w, h);
		int d = Math.min(w, h) / 2;
		g.setColor(new Color(255, 255, 255, play ? 200 : 110));
		if (play)
		{
			int cx = w / 2;
			int cy = h / 2;
			g.fillPolygon(new int[] {cx - d / 4, cx - d / 4, cx + d / 3}, new int[] {cy - d / 3, cy + d / 3, cy}, 3);
		}
		else
		{
			g.fillOval(w / 2 - d / 2, h / 2 - d / 2, d, d);
		}
		g.dispose();
		try
		{
			return encode(img, format);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static byte[] encode(BufferedImage img, String format) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png".equals(format) ? "png" : "jpg", out);
		return out.toByteArray();
	}

	private static boolean isImage(String path)
	{
		String p = path.toLowerCase(Locale.ROOT);
		return p.endsWith(".jpg") || p.endsWith(".png");
	}

	private static String format(String path)
	{
		return path.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg";
	}

	/** Picture sizes by the seed's folder: banners are wide, avatars square. */
	private static int[] sizeFor(String path)
	{
		if (path.startsWith("banner/"))
		{
			return new int[] {720, 300};
		}
		if (path.startsWith("avatar/"))
		{
			return new int[] {200, 200};
		}
		if (path.startsWith("topic/"))
		{
			return new int[] {640, 480};
		}
		return new int[] {480, 320};
	}

	static String contentType(String path)
	{
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".jpg"))
		{
			return "image/jpeg";
		}
		if (p.endsWith(".png"))
		{
			return "image/png";
		}
		if (p.endsWith(".mp4"))
		{
			return "video/mp4";
		}
		if (p.endsWith(".apk"))
		{
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	/** A zip holding one entry. */
	static byte[] zip(String entry, byte[] data)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(data);
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A short HTML page from a seed page: {"title": ..., "text": [paragraphs]}. */
	static byte[] html(JSONObject page)
	{
		StringBuilder sb = new StringBuilder();
		String title = escape(page.getString("title"));
		sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
				.append("<title>").append(title).append("</title>")
				.append("<style>body{font-family:sans-serif;margin:16px;line-height:1.7;color:#333}")
				.append("h2{color:#e5728d;font-size:20px}</style></head>\n<body>\n<h2>").append(title).append("</h2>\n");
		JSONArray text = page.getJSONArray("text");
		for (int i = 0; text != null && i < text.size(); i++)
		{
			sb.append("<p>").append(escape(text.getString(i))).append("</p>\n");
		}
		sb.append("</body></html>\n");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
