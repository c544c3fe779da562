/*
 * Shows the introducers a user follows as rows with an avatar, nickname, description and fan
 * count. Each row has two taps. The follow area hands the introducer's id to a
 * HomeRemoveNoticeCallback. The rest of the row opens IntroducerActivity for that introducer. Both
 * listeners look up the item by the bound position at click time, so the list must still hold that
 * item when the tap arrives.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.IntroducerActivity;
import com.dravalio.huipinzhe.bean.NoticedIntroducer;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.callback.HomeRemoveNoticeCallback;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticedIntroducerAdapter extends BaseAdapter {
	/**
	 * Kept in a field and overwritten on every getView call, so it only refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;
	private List<NoticedIntroducer> noticedIntroducers;
	private Activity activity;
	private String openuid;
	/**
	 * Built once with the default avatar drawable and reused for every avatar load.
	 */
	private DisplayImageOptions avatarOptions;
	/**
	 * Reassigned on each row-body click, so only the latest intent is held.
	 */
	private Intent intent;
	private HomeRemoveNoticeCallback homeRemove;

	public NoticedIntroducerAdapter(String openuid, Activity activity,
			List<NoticedIntroducer> noticedIntroducers,
			HomeRemoveNoticeCallback homeRemove) {
		this.openuid = openuid;
		this.activity = activity;
		avatarOptions = ImageUtil.getImageOptions(R.drawable.avatar_default_img,
				false);
		this.noticedIntroducers = noticedIntroducers;
		this.homeRemove = homeRemove;
	}

	@Override
	public int getCount() {
		return noticedIntroducers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; the holder set as its tag lets later
		// binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.noticed_introducer_item, null);
			holder = new ViewHolder();
			holder.noticed_introducer_item_avator = (ImageView) convertView
					.findViewById(R.id.noticed_introducer_item_avator);
			holder.noticed_introducer_item_nick = (TextView) convertView
					.findViewById(R.id.noticed_introducer_item_nick);
			holder.noticed_introducer_item_desc = (TextView) convertView
					.findViewById(R.id.noticed_introducer_item_desc);
			holder.noticed_introducer_item_num = (TextView) convertView
					.findViewById(R.id.noticed_introducer_item_num);
			holder.noticed_introducer_item_add = (ImageView) convertView
					.findViewById(R.id.noticed_introducer_item_add);
			holder.noticed_introducer_item_addNotice = (LinearLayout) convertView
					.findViewById(R.id.noticed_introducer_item_addNotice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				noticedIntroducers.get(position).getPhoto(),
				holder.noticed_introducer_item_avator, avatarOptions,
				new AnimateFirstDisplayListener());

		holder.noticed_introducer_item_nick.setText(noticedIntroducers.get(
				position).getNick());
		holder.noticed_introducer_item_desc.setText(noticedIntroducers.get(
				position).getDescriber());
		// @num is replaced with the getFanscount value.
		holder.noticed_introducer_item_num.setText("@num人关注"
				.replaceAll("@num", noticedIntroducers.get(position)
						.getFanscount()));
		// The listener passes the introducer's id, not its position, so the callback can find the
		// introducer without relying on list order.
		holder.noticed_introducer_item_addNotice
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						homeRemove.homeRemoveNotice(noticedIntroducers.get(
								position).getId());
					}
				});
		// Replaced on every bind, so a recycled view opens the introducer now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// uid and nick identify the introducer, and attention is always set to "1" from
				// this list.
				intent = new Intent(activity, IntroducerActivity.class);
				intent.putExtra("uid",
						noticedIntroducers.get(position).getId());
				intent.putExtra("nick",
						noticedIntroducers.get(position).getNick());
				intent.putExtra("attention", "1");
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView noticed_introducer_item_avator;
		TextView noticed_introducer_item_nick;
		TextView noticed_introducer_item_desc;
		TextView noticed_introducer_item_num;
		ImageView noticed_introducer_item_add;
		LinearLayout noticed_introducer_item_addNotice;
	}
}
