/*
 * Runs blocking HTTP requests on the caller's thread. Form posts and gets build a Volley
 * StringRequest that reports to a RequestFuture, then wait on that future for up to 21 seconds.
 * File and byte uploads write an HttpClient entity into an HttpURLConnection and read the whole
 * reply as UTF-8. The two paths share the static User-Agent, which initUserAgent sets once. The
 * Volley path also uses one queue, created on first use.
 */
package cn.tornevio.mobile.hnrb.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls for worker threads. Form posts and gets go through Volley, file and byte
 * uploads through HttpURLConnection with HttpClient's entities; both use the system's proxy
 * settings and its default SSL.
 */
public class HttpUtil {

	/**
	 * Used as Volley's per-attempt timeout with no retries. future.get waits 1000 ms longer (21000
	 * ms), so Volley's own timeout normally arrives first, as an ExecutionException, before get
	 * throws TimeoutException.
	 */
	private static final int TIMEOUT_MS = 20000;

	/**
	 * Until initUserAgent runs, this holds the plain system agent. If that property is unset, no
	 * User-Agent header is added.
	 */
	private static String userAgent = System.getProperty("http.agent");

	private static RequestQueue queue;

	/** Names the app and its version in the User-Agent of every request. */
	public static void initUserAgent(Context context) {
		// Stays empty when the package lookup fails, which gives "package/ agent".
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: version 2.1 gives "<package>/2.1 " followed by the system agent. A null system
		// agent is appended as the text "null".
		userAgent = context.getPackageName() + "/" + version + " "
				+ System.getProperty("http.agent");
	}

	/**
	 * synchronized, so two threads making their first request at the same time still create and
	 * start only one queue.
	 */
	private static synchronized RequestQueue getQueue() {
		if (queue == null) {
			// The callers wait on the worker thread, so replies are delivered there directly.
			queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
					new ExecutorDelivery(new Executor() {
						@Override
						public void execute(Runnable command) {
							// Runs the delivery on the network thread that finished the request.
							// That completes the RequestFuture and wakes the waiting caller, with
							// no Looper needed on either side.
							command.run();
						}
					}));
			queue.start();
		}
		return queue;
	}

	public static String doVolleyPost(String url, Map<String, String> params)
			throws InterruptedException, ExecutionException, TimeoutException {
		return send(Request.Method.POST, url, params);
	}

	public static String doVolleyGet(String url) throws InterruptedException,
			ExecutionException, TimeoutException {
		return send(Request.Method.GET, url, null);
	}

	private static String send(int method, String url, final Map<String, String> params)
			throws InterruptedException, ExecutionException, TimeoutException {
		// The future serves as both the success and the error listener, so get() returns the body
		// or throws ExecutionException wrapping the VolleyError.
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(method, url, future, future) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// A GET passes null. Volley then sends no form body, and it does the same for an
				// empty map.
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				if (userAgent != null) {
					headers.put("User-Agent", userAgent);
				}
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Decodes as UTF-8 whatever charset the Content-Type header names. A plain
					// StringRequest would use the header's charset instead.
					return Response.success(new String(response.data, "UTF-8"),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return super.parseNetworkResponse(response);
				}
			}
		};
		// One attempt with no retries, so a POST is never sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		request.setShouldCache(false);
		// Linking the request lets a cancel on the future cancel the Volley request too.
		future.setRequest(request);
		getQueue().add(request);
		return future.get(TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
	}

	/** Posts the parameters with the file as a multipart form. */
	public static String doPostFile(String url, Map<String, String> params, String filePath)
			throws IOException {
		File file = new File(filePath);
		// isFile is false both for a missing path and for a directory.
		if (!file.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is sent as an empty text part rather than being dropped.
				builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(),
						ContentType.create("text/plain", "UTF-8"));
			}
		}
		// The file goes in a part named "file", carrying the file's own name as filename and a
		// generic binary content type.
		builder.addBinaryBody("file", file);
		return post(url, builder.build());
	}

	/** Posts the bytes as the request body. */
	public static String doPostByte(String url, byte[] data) throws IOException {
		return post(url, new ByteArrayEntity(data, ContentType.APPLICATION_OCTET_STREAM));
	}

	private static String post(String url, HttpEntity entity) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			// For multipart bodies this value includes the boundary, which must match what
			// entity.writeTo emits.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out;
			try {
				// getOutputStream opens the connection, so a refused connection surfaces here as
				// ConnectException.
				out = connection.getOutputStream();
			} catch (ConnectException e) {
				// Refused as HttpClient reports it, which HttpService tells apart.
				throw new HttpHostConnectException(e, new HttpHost(connection.getURL().getHost()));
			}
			entity.writeTo(out);
			// Closing the body comes before getResponseCode, which completes the exchange and
			// waits for the reply.
			out.close();
			// The reply's body is read whatever its status, as for a success.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			// getErrorStream can return null when there is no body, and then the result is "". The
			// entity has no content type, so UTF-8 is used for decoding.
			return in == null ? "" : EntityUtils.toString(new InputStreamEntity(in), "UTF-8");
		} finally {
			// Runs on every path, including exceptions, so the connection is always released.
			connection.disconnect();
		}
	}
}
