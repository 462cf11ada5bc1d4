package com.fenvinor.app.network;

import com.fenvinor.app.application.MyApplication;
import com.fenvinor.app.cache.XkCache;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Runs one prepared POST, or serves it from the cache, and hands the body to parseContent.
 */
public abstract class AbsHttpsRequest
{
	private static final Registry<ConnectionSocketFactory> SOCKET_FACTORIES = socketFactories();

	// What parseContent made of the response
	public Object backResult;

	protected Object mRequestContent;
	protected int mConnectionTimeOut;
	protected int mSocketTimeOut;
	protected HttpPost mHttpRequest;

	public void setRequestContent(Object requestContent)
	{
		this.mRequestContent = requestContent;
	}

	public void setmConnectionTimeOut(int connectionTimeOut)
	{
		this.mConnectionTimeOut = connectionTimeOut;
	}

	public void setmSocketTimeOut(int socketTimeOut)
	{
		this.mSocketTimeOut = socketTimeOut;
	}

	public void setHttpRequest(HttpPost httpRequest)
	{
		this.mHttpRequest = httpRequest;
	}

	/**
	 * With useCache, a cached answer younger than cacheEffective seconds is used, and a fresh one
	 * is stored. The key is the URL plus the request content, since parameters travel in the body.
	 */
	public void execute(boolean useCache, int cacheEffective) throws Exception
	{
		String key = null;
		if (useCache)
		{
			XkCache.initCacheManager(MyApplication.getInstance());
			key = mHttpRequest.getURI().toString() + mRequestContent;
			InputStream cached = XkCache.getBizDataCache(key, cacheEffective);
			if (cached != null)
			{
				try
				{
					parseContent(cached, true);
					return;
				}
				catch (Exception e)
				{
					// A damaged entry falls through to the network
				}
				finally
				{
					cached.close();
				}
			}
		}
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(mConnectionTimeOut)
				.setConnectionRequestTimeout(mConnectionTimeOut)
				.setSocketTimeout(mSocketTimeOut)
				.build();
		CloseableHttpClient client = HttpClientBuilder.create()
				.setConnectionManager(new BasicHttpClientConnectionManager(SOCKET_FACTORIES))
				.setDefaultRequestConfig(config)
				.build();
		try
		{
			CloseableHttpResponse response = client.execute(mHttpRequest);
			try
			{
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContent();
				String text;
				try
				{
					text = parseContent(in, false);
				}
				finally
				{
					in.close();
				}
				if (useCache && text != null)
				{
					XkCache.addBizCache(key, text.getBytes());
				}
			}
			finally
			{
				response.close();
			}
		}
		finally
		{
			client.close();
		}
	}

	/**
	 * Plain HTTP, plus HTTPS where the platform's org.apache.http classes allow it: Android's
	 * (and Robolectric's) older copies of some of them make httpclient's SSL factory fail to load.
	 */
	private static Registry<ConnectionSocketFactory> socketFactories()
	{
		RegistryBuilder<ConnectionSocketFactory> builder = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", new PlainSocketFactory());
		try
		{
			builder.register("https", SSLConnectionSocketFactory.getSocketFactory());
		}
		catch (LinkageError e)
		{
			// HTTPS unavailable; the server addresses are plain HTTP
		}
		return builder.build();
	}

	/**
	 * Reports a connect timeout as ConnectTimeoutException(String): httpclient's own constructor
	 * for it is missing from the platform's older copy of the class.
	 */
	private static class PlainSocketFactory extends PlainConnectionSocketFactory
	{
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException
		{
			try
			{
				return super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			}
			catch (SocketTimeoutException e)
			{
				ConnectTimeoutException timeout = new ConnectTimeoutException("Connect to " + host + " timed out");
				timeout.initCause(e);
				throw timeout;
			}
		}
	}

	/**
	 * Reads the response body, sets backResult and returns the text to cache.
	 */
	protected abstract String parseContent(InputStream content, boolean isFromCache) throws Exception;
}
