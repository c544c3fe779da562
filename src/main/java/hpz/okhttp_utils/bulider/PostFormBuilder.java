/*
 * Same chaining setters as the GET builder, but build puts the parameters in a form-encoded POST
 * body and passes the url through untouched.
 */
package hpz.okhttp_utils.bulider;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 表单请求：参数作为表单内容提交
 */
public class PostFormBuilder extends OkHttpRequestBuilder {

	@Override
	public RequestCall build() {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				// Pairs go into the form in the map's order, which is insertion order when
				// addParams created the map.
				form.add(key, params.get(key));
			}
		}
		Request.Builder builder = new Request.Builder().url(url).tag(tag).post(form.build());
		if (headers != null) {
			for (String key : headers.keySet()) {
				builder.addHeader(key, headers.get(key));
			}
		}
		return new RequestCall(builder.build());
	}

	@Override
	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public PostFormBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public PostFormBuilder headers(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	@Override
	public PostFormBuilder addHeader(String key, String val) {
		if (headers == null) {
			headers = new LinkedHashMap<String, String>();
		}
		headers.put(key, val);
		return this;
	}

	@Override
	public PostFormBuilder params(Map<String, String> params) {
		// Replaces, rather than merges, anything addParams stored; the map is kept by reference.
		this.params = params;
		return this;
	}

	@Override
	public PostFormBuilder addParams(String key, String val) {
		if (params == null) {
			params = new LinkedHashMap<String, String>();
		}
		// A repeated key overwrites its value but keeps its first position, since LinkedHashMap
		// keeps insertion order on re-put.
		params.put(key, val);
		return this;
	}
}
