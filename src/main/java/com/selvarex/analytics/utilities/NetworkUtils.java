/*
 * Sends analytics data as a single HTTP POST through one static method: the body is written as
 * UTF-8 with a fixed length, a 2xx response is read fully into memory, and the connection is
 * disconnected in the finally block once it has been opened.
 */
package com.selvarex.analytics.utilities;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Contains methods for HTTP requests
 * 
 */
public class NetworkUtils
{
	private static final String TAG = NetworkUtils.class.getSimpleName();
	/**
	 * Used for both the connect and the read timeout, so a stalled server can hold the caller for
	 * 30 s to connect plus up to 30 s on each blocked read.
	 */
	private static final int TIMEOUT_MS = 30000;

	/**
	 * POSTs the body (UTF-8) with the given headers. Returns the response body of a 2xx answer,
	 * or null on another status or a network error. Must not run on the main thread.
	 */
	public static String makeHttpPostReq(String url, Header[] headers, String body)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			if (headers != null)
			{
				for (Header header : headers)
				{
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			// A null body is sent as an empty one, with a Content-Length of 0.
			byte[] bytes = (body != null ? body : "").getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the character count, so multi-byte
			// characters are counted correctly and the body streams without being buffered.
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(bytes);
			}
			finally
			{
				out.close();
			}

			// Reading the status completes the request; for example, 204 passes and yields "",
			// while 404 returns null without its body being read.
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300)
			{
				VoyagerAnalyticsLog.d(TAG, "POST " + url + " answered " + status);
				return null;
			}
			InputStream in = connection.getInputStream();
			try
			{
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// Only the n bytes of each read are kept, so a short final chunk adds no stale
				// buffer bytes.
				while ((n = in.read(buffer)) != -1)
				{
					response.write(buffer, 0, n);
				}
				return response.toString("UTF-8");
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// Timeouts also end up here, because SocketTimeoutException is an IOException.
			VoyagerAnalyticsLog.d(TAG, "POST " + url + " failed: " + e);
			return null;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
