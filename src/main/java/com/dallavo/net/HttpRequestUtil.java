/*
 * Sends blocking HTTP GET and POST requests with HttpURLConnection and returns the whole response
 * body as one string. Lines are joined with their line breaks removed, and the body is decoded
 * with the platform default charset. The two methods report failure differently: httpGet returns
 * null, while httpPost returns "". They must not run on Android's main thread, because they block
 * until the reply arrives or times out.
 */
package com.dallavo.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.NameValuePair;

public class HttpRequestUtil {
	
	  /**
	   * Log tag used only for the error messages from httpGet.
	   */
	  private static String logTag = "CustomHttpUrlConnection";
	
	/**
	 * Opens the URL, with a 3 s connect timeout and a 4 s read timeout, and reads the body to the
	 * end. The params argument is not used.
	 */
	public static String httpGet(String getUrl, NameValuePair... params) {

		String response = "";

		try {
			URL url = new URL(getUrl);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(4000);
			connection.setRequestProperty("accept", "*/*");
			// Declared outside the inner try so that the finally block can close it.
			InputStreamReader inre = null;
			try {
				connection.connect();
				InputStream is = connection.getInputStream();
				inre = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(inre);
				String line = null;
				
				// readLine drops line terminators, so a body "a\nb" comes back as "ab".
				while((line = br.readLine()) != null){
					response += line;
				}
			} finally {
				// The finally block closes the reader and disconnects even when reading throws;
				// the exception then reaches the outer catches.
				if (inre != null) {
					inre.close();
				}
				connection.disconnect();
			}

		} catch (MalformedURLException e) {
			response = null;
			Log.e(logTag, "getFromWebByHttpUrlCOnnection:"+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			// IOException also covers timeouts and HTTP error statuses, since getInputStream
			// throws for those, so they all return null.
			response = null;
			Log.e(logTag, "getFromWebByHttpUrlCOnnection:"+e.getMessage());
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * @param url
	 *            请求路劲
	 * @return Post请求返回结果
	 */
	public static String httpPost(String url, String content,
			String contentEntity) {
		// Posts content as a form-urlencoded body, with a 4 s connect timeout and a 5 s read
		// timeout, and reads the reply the same way httpGet does.
		String response = "";
		try {
			URL posturl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) posturl.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// The method and other settings must be set before getOutputStream or getInputStream
			// opens the connection, or the setters throw.
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(5000);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// content is the form body, in the charset that contentEntity names (UTF-8 if none)
			if (content != null && content.length() > 0) {
				OutputStream os = connection.getOutputStream();
				// Example: content "a=1&b=2" with a null contentEntity is sent as UTF-8 bytes. An
				// unknown charset name throws UnsupportedEncodingException, which is an
				// IOException, so the method returns "".
				os.write(content.getBytes(contentEntity == null ? "UTF-8" : contentEntity));
				os.close();
			}
			
			InputStreamReader inre = null;
			try {
				// When no body was written, this call is what sends the request.
				InputStream is = connection.getInputStream();
				inre = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(inre);
				String line = null;
				
				while((line = br.readLine()) != null){
					response += line;
				}
			} finally {
				if (inre != null) {
					inre.close();
				}
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike httpGet, failure gives "", not null. A malformed URL is also an IOException,
			// so it ends here too.
			response = "";
		}
		return response;
	}
}
