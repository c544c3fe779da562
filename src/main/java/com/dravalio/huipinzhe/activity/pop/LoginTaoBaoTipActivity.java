/*
 * A dismissible prompt asking the user to bind a Taobao account. initData picks its wording from
 * the loginFrom extra, and confirm starts the Taobao login through TaoBaoSDK. The login's activity
 * result is forwarded to the SDK before the prompt closes.
 */
package com.dravalio.huipinzhe.activity.pop;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.BaseActivity;
import com.dravalio.huipinzhe.utils.TaoBaoSDK;
import com.taobao.tae.sdk.callback.CallbackContext;

public class LoginTaoBaoTipActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout login_tip_content;
	private Button login_tip_cancle_btn;
	private Button login_tip_comfirm_btn;
	private TextView login_tip_txt;

	@Override
	public int getLayout() {
		return R.layout.login_taobao_tip_layout;
	}

	@Override
	public void initUI() {
		login_tip_content = (RelativeLayout) findViewById(R.id.login_tip_content);
		login_tip_cancle_btn = (Button) findViewById(R.id.login_tip_cancle_btn);
		login_tip_comfirm_btn = (Button) findViewById(R.id.login_tip_comfirm_btn);
		login_tip_txt = (TextView) findViewById(R.id.login_tip_txt);
	}

	@Override
	public void initAction() {
		// Tapping the outer container closes the prompt, the same as cancel.
		login_tip_content.setOnClickListener(this);
		login_tip_cancle_btn.setOnClickListener(this);
		login_tip_comfirm_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A missing loginFrom defaults to 4, the generic prompt; any value outside 1 to 4 keeps
		// the text defined in the layout. Values 2, 3 and 4 share the same button labels and
		// differ only in the message.
		int from = getIntent().getExtras().getInt("loginFrom", 4);

		if (from == 1) {
			login_tip_txt.setText("亲，你想关注更多淘宝达人吗？");
			login_tip_cancle_btn.setText("暂时不想");
			login_tip_comfirm_btn.setText("马上关注");
		} else if (from == 2) {
			login_tip_txt.setText("绑定淘宝获取更多积分！");
			login_tip_cancle_btn.setText("下次再说");
			login_tip_comfirm_btn.setText("立即登录");
		} else if (from == 3) {
			login_tip_txt.setText("亲，绑定淘宝才能查看哦！");
			login_tip_cancle_btn.setText("下次再说");
			login_tip_comfirm_btn.setText("立即登录");
		} else if (from == 4) {
			login_tip_txt.setText("亲，绑定淘宝才能进行更多操作哦！");
			login_tip_cancle_btn.setText("下次再说");
			login_tip_comfirm_btn.setText("立即登录");
		}
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tip_content:
			finish();
			break;
		case R.id.login_tip_cancle_btn:
			finish();
			break;
		case R.id.login_tip_comfirm_btn:
			// The prompt stays open here; it closes when the login result arrives in
			// onActivityResult.
			TaoBaoSDK.loginTaoBao(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the SDK's CallbackContext so the login started above receives it;
		// the prompt then closes whatever the result code.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
