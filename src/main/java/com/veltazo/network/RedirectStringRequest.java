/*
 * String request whose result is the redirect target: the Location header's value when present,
 * otherwise the body text.
 */
package com.veltazo.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.toolbox.StringRequest;

public abstract class RedirectStringRequest extends StringRequest {
	public RedirectStringRequest(int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {

		String redirectURL = "";
		try {
			// The header is looked up under the lowercase name "location". A missing value makes
			// the String copy throw, which leads to the fallback.
			redirectURL = new String(
					(String) response.headers.get("location"));
		} catch (Exception e) {
			// without a location header the response body is returned instead
			redirectURL = new String(response.data);
		}
		return Response.success(redirectURL,
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
