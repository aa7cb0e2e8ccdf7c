// Stand-in for the afinal library: asynchronous HTTP through Apache's HttpClient, answers on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * One HttpClient per instance, so its cookies are kept between requests. Headers given to
 * addHeader go with every later request. Each request: onStart on the main thread, the request on
 * a background thread, then onSuccess with the body as a String, or onFailure with the HTTP status
 * (0 when no answer came), on the main thread.
 * <p>
 * The Android jar of Robolectric carries an old copy of a few org.apache.http classes (the SSL and
 * plain socket factories among them) that hides httpclient's own, so the client connects through
 * its own plain socket factory: http only, an https URL fails as an unreachable one.
 */
@SuppressWarnings("deprecation")
public class FinalHttp {
	private final DefaultHttpClient httpClient = new DefaultHttpClient() {
		@Override
		protected ClientConnectionManager createClientConnectionManager() {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", 80, PLAIN_SOCKETS));
			return new ThreadSafeClientConnManager(registry);
		}
	};
	{
		// The JVM's proxy settings (http.proxyHost, http.proxyPort) choose the route.
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
	}
	private final Map<String, String> headers = new HashMap<String, String>();

	private static final SchemeSocketFactory PLAIN_SOCKETS = new SchemeSocketFactory() {
		@Override
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local,
				HttpParams params) throws IOException {
			if (local != null) {
				socket.bind(local);
			}
			socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			socket.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
			return socket;
		}

		@Override
		public boolean isSecure(Socket socket) {
			return false;
		}
	};

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void addHeader(String header, String value) {
		synchronized (headers) {
			headers.put(header, value);
		}
	}

	public void configTimeout(int timeout) {
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		ConnManagerParams.setTimeout(params, timeout);
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send(new HttpGet(url), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(withParams(new HttpPost(url), params), callBack);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		HttpPost request = new HttpPost(url);
		request.setEntity(entity);
		request.setHeader("Content-Type", contentType);
		send(request, callBack);
	}

	public void put(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(withParams(new HttpPut(url), params), callBack);
	}

	public void delete(String url, AjaxCallBack<? extends Object> callBack) {
		send(new HttpDelete(url), callBack);
	}

	private static HttpUriRequest withParams(HttpEntityEnclosingRequestBase request, AjaxParams params) {
		if (params != null) {
			request.setEntity(params.getEntity());
		}
		return request;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void send(final HttpUriRequest request, AjaxCallBack<?> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack) callBack;
		synchronized (headers) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onStart();
				new Thread(new Runnable() {
					@Override
					public void run() {
						execute(request, cb, mainHandler);
					}
				}).start();
			}
		});
	}

	private void execute(HttpUriRequest request, final AjaxCallBack<Object> cb, Handler mainHandler) {
		try {
			HttpResponse response = httpClient.execute(request);
			final int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			final String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
			if (status >= 300) {
				final HttpResponseException e = new HttpResponseException(status,
						response.getStatusLine().getReasonPhrase());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onFailure(e, status, "response status error code:" + status);
					}
				});
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onSuccess(body);
					}
				});
			}
		} catch (final Exception e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					cb.onFailure(e, 0, e.getMessage());
				}
			});
		}
	}
}
