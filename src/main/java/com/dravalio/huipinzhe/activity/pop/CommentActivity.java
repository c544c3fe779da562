/*
 * Shows a comment composer with the stored Taobao avatar and nick, fetches default comments to
 * offer as suggestions, and returns the finished comment to its caller. The handler parses the
 * fetched JSON array into jsonArray and shows its first entry. The replace button then cycles
 * through that array, using replaceTime as a shared cursor. Sending packs the text into a JSON
 * string on the launching intent, returned with COMMENT_POST_RETURN.
 */
package com.dravalio.huipinzhe.activity.pop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.BaseActivity;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout comment_content_linear;
	private ImageView comment_cancle_img;
	private ImageView comment_avator_img;
	private TextView comment_nick_txt;
	private EditText comment_edt;
	private TextView comment_sent_txt;
	private TextView comment_replace_txt;
	private TextView comment_clear_txt;
	/**
	 * Cursor into jsonArray shared by the handler and the replace button; it only grows, and the
	 * replace button wraps it with modulo.
	 */
	private int replaceTime = 0;
	private JSONArray jsonArray;
	private DisplayImageOptions avatarOptions;

	/**
	 * Created while the activity's fields are initialised, so it handles messages on the creating
	 * thread; the GET in initData passes it with what 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// If parsing throws, jsonArray keeps its previous value (null on first load)
					// and the box is left unchanged.
					jsonArray = new JSONArray(msg.obj.toString());
					// Shows entry replaceTime, which is 0 on first load, then advances the cursor
					// so the next replace tap shows entry 1.
					comment_edt.setText(jsonArray.getString(replaceTime));
					replaceTime++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		};
	};

	@Override
	public int getLayout() {
		return R.layout.comment_layout;
	}

	@Override
	public void initUI() {
		comment_content_linear = (LinearLayout) findViewById(R.id.comment_content_linear);
		comment_cancle_img = (ImageView) findViewById(R.id.comment_cancle_img);
		comment_avator_img = (ImageView) findViewById(R.id.comment_avator_img);
		comment_sent_txt = (TextView) findViewById(R.id.comment_sent_txt);
		comment_replace_txt = (TextView) findViewById(R.id.comment_replace_txt);
		comment_clear_txt = (TextView) findViewById(R.id.comment_clear_txt);
		comment_nick_txt = (TextView) findViewById(R.id.comment_nick_txt);
		comment_edt = (EditText) findViewById(R.id.comment_edt);
	}

	@Override
	public void initAction() {
		comment_cancle_img.setOnClickListener(this);
		comment_sent_txt.setOnClickListener(this);
		comment_replace_txt.setOnClickListener(this);
		comment_clear_txt.setOnClickListener(this);
		comment_content_linear.setOnClickListener(this);
	}

	@Override
	public void initData() {
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar_default_img)
				.showImageForEmptyUri(R.drawable.avatar_default_img)
				.showImageOnFail(R.drawable.avatar_default_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		// An empty stored avatar string makes the loader show the default image through
		// showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(
				sharedPreferences.getString(ContentConfig.TAOBAOAVATAR, ""),
				comment_avator_img, avatarOptions,
				new AnimateFirstDisplayListener());
		comment_nick_txt.setText(sharedPreferences.getString(
				ContentConfig.TAOBAONICK, ""));

		new AsyncGet().getRequest(CommentActivity.this, handler, 0,
				URLConfig.getTransPath("DEFAULT_COMMENTS"), false);
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_content_linear:
			finish();
			break;
		case R.id.comment_cancle_img:
			finish();
			break;
		case R.id.comment_sent_txt:
			// The launching intent is reused as the result, so its own extras, including pid, go
			// back with the packed comment.
			Intent intent = getIntent();
			intent.putExtra("result", packData());
			setResult(ContentConfig.COMMENT_POST_RETURN, intent);
			finish();
			break;
		case R.id.comment_replace_txt:
			// default comments may not have been loaded yet
			if (jsonArray == null || jsonArray.length() == 0) {
				break;
			}
			try {
				// Modulo keeps the index in range: with 3 comments and replaceTime 4 the box shows
				// entry 1, and replaceTime becomes 5.
				comment_edt.setText(jsonArray.getString(replaceTime
						% jsonArray.length()));
				replaceTime++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.comment_clear_txt:
			comment_edt.setText("");
			break;
		}
	}

	/**
	 * Builds a JSON object from the nick, the launching intent's pid extra, the typed text and the
	 * avatar URL; if a put throws, the empty string is returned.
	 */
	private String packData() {
		String postData = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("nick", sharedPreferences.getString(
					ContentConfig.TAOBAONICK, ""));
			jsonObject.put("pid", getIntent().getExtras().getString("pid"));
			jsonObject.put("comments", comment_edt.getText().toString());
			jsonObject.put("avator", sharedPreferences.getString(
					ContentConfig.TAOBAOAVATAR, ""));
			postData = jsonObject.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return postData;
	}

}
