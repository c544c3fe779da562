/*
 * Runs a feedback screen that collects a feedback text and a contact entry and posts them to the
 * server. Tapping the top bar's right button validates both fields, then sends them as one JSON
 * string in the form field "data" to the address URLConfig gives for "SUGGEST_URL". A blocking
 * progress dialog stays up until the request fails or succeeds. The reply is parsed with Jackson
 * into a SuggestReturn, and a state of "ok" shows a dialog whose button closes the screen.
 * Otherwise the server's message is shown.
 */
package com.dravalio.huipinzhe.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.bean.SuggestReturn;
import com.dravalio.huipinzhe.config.URLConfig;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private EditText content;
	private EditText mail;
	private ImageView suggest_topbar_left_img;
	private RelativeLayout suggest_topbar_right_Btn;
	private TextView suggest_topbar_txt;

	public int getLayout() {
		return R.layout.hyg_suggest;
	}

	@Override
	public void initUI() {
		content = (EditText) findViewById(R.id.editText);
		mail = (EditText) findViewById(R.id.contact_edit);
		suggest_topbar_left_img = (ImageView) findViewById(R.id.suggest_topbar_left_img);
		suggest_topbar_right_Btn = (RelativeLayout) findViewById(R.id.suggest_topbar_right_Btn);
		suggest_topbar_txt = (TextView) findViewById(R.id.suggest_topbar_txt);
	}

	@Override
	public void initAction() {
		// These fields are assigned in initUI, so initUI must run first; otherwise
		// setOnClickListener throws a NullPointerException.
		suggest_topbar_left_img.setOnClickListener(this);
		suggest_topbar_right_Btn.setOnClickListener(this);

	}



	@Override
	public void initData() {
		suggest_topbar_txt.setText("意见反馈");

	}

	@Override
	public void getRequest() {
	}

	/**
	 * 
	 *validityCheck:检查反馈内容和联系方式不为空
	 */
	private boolean validityCheck(EditText content, EditText mail) {
		String content_str = content.getText().toString();
		String mail_str = mail.getText().toString();
		// Content is checked before contact, so only one alert appears even when both are empty.
		// TextUtils.isEmpty lets whitespace-only text pass.
		if (TextUtils.isEmpty(content_str)) {
			showConfirmAlert("反馈内容不能为空");
			return false;
		} else if (TextUtils.isEmpty(mail_str)) {
			showConfirmAlert("联系方式不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 
	 * getSuggestRequest:提交意见反馈
	 */
	private void getSuggestRequest(final String content, final String mail) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);

		// Zero retries means a failed post is reported once through onFailure rather than being
		// resent.
		client.setMaxRetriesAndTimeout(0, 5000);
		String url = URLConfig.getTransPath("SUGGEST_URL");
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("content", content);
			data.put("email", mail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server receives a single form field whose value is a JSON string, for example
		// data={"content":"slow","email":"a@b"}.
		params.put("data", data.toString());
		// Both onFailure and onSuccess dismiss this dialog, and it cannot be cancelled by the
		// user.
		final ProgressDialog pd = ProgressDialog.show(SuggestActivity.this,
				"数据正在加载,请稍后...", "请等待", true);
		client.post(getBaseContext(), url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						pd.dismiss();
						showConfirmAlert("数据加载失败,可能网络状况不好,请稍后再试。");
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						pd.dismiss();
						ObjectMapper mapper = new ObjectMapper();
						// Decodes the body with the platform's default charset.
						String responseString = new String(responseBody);
						JsonFactory f = new JsonFactory();
						JsonParser jp = null;
						try {
							jp = f.createParser(responseString);
							// Only the first value from the stream is used. An empty body makes
							// next() throw, which the catch swallows, so no result alert appears.
							Iterator<SuggestReturn> values = mapper.readValues(
									jp, SuggestReturn.class);
							SuggestReturn suggestReturn = values.next();

							// 获取返回信息
							String msg = suggestReturn.getMessage();
							// The comparison is null-safe, and only the exact string "ok" counts
							// as success.
							if (suggestReturn.getState() != null
									&& suggestReturn.getState().equals("ok")) {
								confirmAndFinishAlert("意见反馈成功");
							} else {
								showConfirmAlert("意见反馈失败：" + msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 提示框，点确定关闭
	private void showConfirmAlert(String message) {
		// Because the dialog is not cancellable, only the confirm button dismisses it.
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("确定", null).setCancelable(false).show();
	}

	// 提示框，点确定后关闭本页
	private void confirmAndFinishAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the activity waits for the user to acknowledge the success
						// message.
						finish();
					}
				}).setCancelable(false).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggest_topbar_left_img:
			finish();
			break;
		case R.id.suggest_topbar_right_Btn:
			// The text is read again after validation; both reads happen on the UI thread in one
			// click, so the values match.
			if (validityCheck(content, mail)) {
				getSuggestRequest(content.getText().toString(), mail.getText()
						.toString());
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This pairs with MobclickAgent.onPause in onPause so the analytics library can track this
		// screen's visible period.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
