/*
 * Base for request builders: a subclass's constructRequest receives the shared fields that
 * HttpTask prepares (DeviceID and ApplicationID) and must fill requestData, and may also set
 * fileBody or url, before HttpTask posts requestData to url. The helpers assemble request text by
 * hand. constructJson turns a string map into a flat JSON object of string values.
 * constructArrayJson does the same but writes the MedicineList value raw, so that value can carry
 * an array or object. constructMod wraps Parameter entries, each a Mod, Act and Content triple,
 * into one object or into an array of objects.
 */
package com.fenvinor.app.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenvinor.app.constance.IConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.entity.mime.content.FileBody;

public abstract class AbsAction {
	public Bitmap bitmap;
	public FileBody fileBody;
	public String url = IConstants.addressV2;
	public int key;
	/**
	 * HttpTask casts this to String, so constructRequest must store the finished request text here
	 * as a String.
	 */
	public Object requestData;
	public abstract void constructRequest(HashMap<String, String> content);


	/**
	 * Content is inserted unquoted, so each Parameter's json must already be valid JSON text, and
	 * Mod and Act are not escaped. One parameter gives a single object. Three parameters give
	 * [{..p1..},{..p2..},{..p3..}]: the first piece opens the bracket and the last closes it. An
	 * empty list skips the loop and returns an empty string.
	 */
	public String constructMod(List<Parameter> unImagelist) {
		StringBuffer sb = new StringBuffer();
		if (unImagelist.size() == 1) {
			String request = "{\"Mod\":\"" + unImagelist.get(0).Mod
					+ "\",\"Act\": \"" + unImagelist.get(0).getAction()
					+ "\",\"Content\": " + unImagelist.get(0).getJson() + "}";
			sb.append(request);
		} else {
			for (int i = 0; i < unImagelist.size(); i++) {
				if (i == 0) {
					String request = "[{\"Mod\":\"" + unImagelist.get(i).Mod
							+ "\",\"Act\": \"" + unImagelist.get(i).getAction()
							+ "\",\"Content\": " + unImagelist.get(i).getJson()
							+ "},";
					sb.append(request);
				} else if (i > 0 && i < unImagelist.size() - 1) {
					String request = "{\"Mod\":\"" + unImagelist.get(i).Mod
							+ "\",\"Act\": \"" + unImagelist.get(i).getAction()
							+ "\",\"Content\": " + unImagelist.get(i).getJson()
							+ "},";
					sb.append(request);
				} else if (i == unImagelist.size() - 1) {
					String request = "{\"Mod\":\"" + unImagelist.get(i).Mod
							+ "\",\"Act\": \"" + unImagelist.get(i).getAction()
							+ "\",\"Content\": " + unImagelist.get(i).getJson()
							+ "}]";
					sb.append(request);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The counter i lets the first entry open the brace and the entry where i equals size close
	 * it, while middle entries end with a comma. Keys go in as they are and values pass through
	 * escape. Every value becomes a JSON string, so {A=1,B=2} gives {"A":"1","B":"2"}, with entry
	 * order following HashMap iteration rather than insertion. An empty map gives {}.
	 */
	public String constructJson(HashMap<String, String> content) {
		StringBuffer sb = new StringBuffer();
		int i = 0;

		Set<Entry<String, String>> set = content.entrySet();

		Iterator<Entry<String, String>> it = set.iterator();

		if (!it.hasNext())
			sb.append("{}");
		while (it.hasNext()) {
			i++;
			Map.Entry<String, String> entry = it.next();
			if (content.size() == 1) {
				sb.append("{\"" + entry.getKey() + "\":\"" + escape(entry.getValue())
						+ "\"}");
			} else if (i == 1) {
				sb.append("{\"" + entry.getKey() + "\":\"" + escape(entry.getValue())
						+ "\",");
			} else if (i > 1 && i < content.size()) {
				sb.append("\"" + entry.getKey() + "\":\"" + escape(entry.getValue())
						+ "\",");
			} else if (i == content.size()) {
				sb.append("\"" + entry.getKey() + "\":\"" + escape(entry.getValue())
						+ "\"}");
			}
		}
		Log.i("send", sb.toString());
		return sb.toString();
	}
	/**
	 * Same layout as constructJson, except that a MedicineList value is written raw, unquoted and
	 * unescaped, so it must itself be JSON text, such as an array. A map with a single entry also
	 * writes its value raw, whatever the key.
	 */
	public String constructArrayJson(HashMap<String, String> content) {
		StringBuffer sb = new StringBuffer();
		int i = 0;

		Set<Entry<String, String>> set = content.entrySet();

		Iterator<Entry<String, String>> it = set.iterator();

		if (!it.hasNext())
			sb.append("{}");
		while (it.hasNext()) {
			i++;
			Map.Entry<String, String> entry = it.next();
			if (content.size() == 1) {
				sb.append("{\"" + entry.getKey() + "\":"+ entry.getValue()
						+ "}");
			} else if (i == 1) {
				if(entry.getKey().equals("MedicineList"))
				{
				sb.append("{\"" + entry.getKey() + "\":"+ entry.getValue()
						+ ",");
				}else
					sb.append("{\"" + entry.getKey() + "\":\""+ escape(entry.getValue())
							+ "\",");

			} else if (i > 1 && i < content.size()) {
				if(entry.getKey().equals("MedicineList"))
				{
				sb.append("\"" + entry.getKey() + "\":"+ entry.getValue()
						+ ",");
				}else
					sb.append("\"" + entry.getKey() + "\":\""+ escape(entry.getValue())
							+ "\",");
			} else if (i == content.size()) {
				if(entry.getKey().equals("MedicineList"))
				{
					sb.append("\"" + entry.getKey() + "\":" + entry.getValue()
							+ "}");
				}else
					sb.append("\"" + entry.getKey() + "\":\"" + escape(entry.getValue())
							+ "\"}");
				
			}
		}
		Log.i("request", sb.toString());
		return sb.toString();
	}
	/**
	 * Escapes a value for a quoted JSON string, so quotes, backslashes and line breaks in it stay
	 * part of the value.
	 */
	private static String escape(String value) {
		// String.valueOf turns a null value into the text "null". Backslashes are doubled first so
		// that the backslashes added later for quotes and control characters are not doubled
		// again.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}
	/**
	 * 拼接json
	 */
	public class Parameter {
		/**
		 * Parameter is a non-static inner class, so it can only be created through an AbsAction
		 * instance.
		 */
		public String Mod;
		String action;
		/**
		 * Must hold ready-made JSON text, because constructMod inserts it without quotes.
		 */
		String json;

		public Parameter(String mod, String actionPra, String js) {
			this.Mod = mod;
			this.action = actionPra;
			this.json = js;
		}

		public String getMod() {
			return Mod;
		}

		public void setMod(String mod) {
			Mod = mod;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}

	}
}
