/*
 * Downloads the body of one HTTP resource as a string and records the outcome in a status string
 * that callers read after fetch returns. The URI is converted to a URL once, in the constructor.
 * Each fetch opens a new connection and joins the response lines. Status becomes "success", or
 * "error_general" with a null result when any I/O step fails.
 */
package com.jalvenia.transportation.infra.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class WebServiceModule {
	private URL url;
	private String status;
	public WebServiceModule(URI uri) {
		try {
			this.url = uri.toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public String fetch() {
		// Status is reset before each attempt so an error from an earlier call does not remain
		// after a later success.
		status = "success";
		InputStream inputStream = null;
		HttpURLConnection urlConnection;
		try {
			Log.d("web",url.getHost());
			urlConnection = (HttpURLConnection) url.openConnection();
			Log.d("web","encoding: "+urlConnection.getContentEncoding());
			inputStream = urlConnection.getInputStream();
			
			BufferedReader bufferedReader =  new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();

            String line = null;
            // readLine drops line terminators and nothing is put back between lines, so a body of
            // "a" then "b" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line );
            }
            return sb.toString();

		} catch (IOException e) {
			e.printStackTrace();
			status="error_general";
			return null;
		} finally {
			// The stream is closed on both the return path and the error path; a failure while
			// closing is only printed and changes neither status nor the result.
			if(inputStream!=null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public String getStatus() {
		return this.status;
	}
}
