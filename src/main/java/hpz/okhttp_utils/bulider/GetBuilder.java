/*
 * Collects url, tag, headers and query parameters through chaining setters and builds a GET
 * RequestCall from them. The add methods create an insertion-ordered map on first use; params and
 * headers replace the map outright.
 */
package hpz.okhttp_utils.bulider;

import android.net.Uri;

import com.squareup.okhttp.Request;

import hpz.okhttp_utils.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求：参数拼接到 url 的查询串
 */
public class GetBuilder extends OkHttpRequestBuilder {

	@Override
	public RequestCall build() {
		// A null url makes this StringBuilder throw, so url must be set before build.
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (String key : params.keySet()) {
				// E.g. url a?x=1 with b=2 gives a?x=1&b=2; when the url has no ?, the first
				// parameter opens the query.
				sb.append(sb.indexOf("?") < 0 ? "?" : "&");
				sb.append(Uri.encode(key)).append("=").append(Uri.encode(params.get(key)));
			}
		}
		Request.Builder builder = new Request.Builder().url(sb.toString()).tag(tag);
		if (headers != null) {
			for (String key : headers.keySet()) {
				builder.addHeader(key, headers.get(key));
			}
		}
		return new RequestCall(builder.build());
	}

	@Override
	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public GetBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public GetBuilder headers(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	@Override
	public GetBuilder addHeader(String key, String val) {
		if (headers == null) {
			headers = new LinkedHashMap<String, String>();
		}
		headers.put(key, val);
		return this;
	}

	@Override
	public GetBuilder params(Map<String, String> params) {
		// The caller's map is stored, not copied, so later changes to it reach build.
		this.params = params;
		return this;
	}

	@Override
	public GetBuilder addParams(String key, String val) {
		if (params == null) {
			params = new LinkedHashMap<String, String>();
		}
		params.put(key, val);
		return this;
	}
}
