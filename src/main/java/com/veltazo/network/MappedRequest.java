/*
 * Volley request that hands the raw response body to its listener as bytes, with caching off and
 * caller-supplied headers. parseNetworkResponse also keeps the response headers in
 * responseHeaders, so the caller can read them once the listener fires.
 */
package com.veltazo.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public abstract class MappedRequest extends Request {

		public Map responseHeaders;

		private final Response.Listener listener;

		private Map headers;

		public MappedRequest(int method, String url, Response.Listener listener,
				Response.ErrorListener errorListener, HashMap headers) {
			super(method, url, errorListener);

			setShouldCache(false);
			this.listener = listener;
			this.headers = headers;
		}

		@Override
		protected Response parseNetworkResponse(
				NetworkResponse response) {

			// Stored before delivery and overwritten by each parsed response.
			responseHeaders = response.headers;

			return Response.success(response.data,
					HttpHeaderParser.parseCacheHeaders(response));
		}

		/**
		 * Step between deliverResponse and the listener; a subclass can override it to change the
		 * bytes or how they are passed on.
		 */
		protected void deliverBytes(byte[] bytes) {
			listener.onResponse(bytes);
		}

		@Override
		protected void deliverResponse(Object response) {
			deliverBytes((byte[]) response);
		}

		/**
		 * The map passed as "headers" is sent as the request's HTTP headers.
		 */
		@Override
		public Map getHeaders() {
			return headers;
		}
}
