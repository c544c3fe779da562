/*
 * Lets the user view and overwrite the static web root in URLConfig: the box shows the field's
 * current value, and the button writes the edited text back.
 */
package com.dravalio.huipinzhe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.config.URLConfig;

public class UrlConfigActivity extends BaseActivity implements View.OnClickListener {
	private EditText urlconfig_edt;
	private Button urlconfig_btn;

	@Override
	public int getLayout() {
		return R.layout.urlconfig_layout;
	}

	@Override
	public void initUI() {
		urlconfig_edt = (EditText) findViewById(R.id.urlconfig_edt);
		urlconfig_btn = (Button) findViewById(R.id.urlconfig_btn);

	}

	@Override
	public void initAction() {
		urlconfig_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		urlconfig_edt.setText(URLConfig.WEB_ROOT);
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.urlconfig_btn:
			// Stored as typed, with no check, so an empty box sets an empty root; code that reads
			// URLConfig.WEB_ROOT later in this process sees the new value.
			URLConfig.WEB_ROOT = urlconfig_edt.getText().toString();
			centerToast("修改成功！");
			break;
		}
	}

}
