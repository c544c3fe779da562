/*
 * Fills a list with notice-type rows. Each row shows an image, a name, a description and a watcher
 * count. A tap on the row's right-hand area becomes a follow or unfollow action. One hasNoticed
 * flag, fixed at construction, decides for every row both how the status label looks and which
 * action a tap takes. Unfollow is handed entirely to the RemoveNoticeCallback. Follow sends the
 * add-watcher request itself and then tells the AddNoticeCallback.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.bean.NoticeType;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticeTypeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List<NoticeType> noticeTypeList;

	private DisplayImageOptions options;
	/**
	 * Fixed for the adapter's life: true makes every row a followed row whose tap removes it,
	 * false makes every tap add.
	 */
	private boolean hasNoticed;

	private AddNoticeCallback addNotice;
	private RemoveNoticeCallback removeNotice;

	public NoticeTypeListAdapter(Activity context,
			List<NoticeType> noticeTypeList, boolean hasNoticed,
			AddNoticeCallback addNotice, RemoveNoticeCallback removeNotice) {
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.noticeTypeList = noticeTypeList;
		this.hasNoticed = hasNoticed;
		this.addNotice = addNotice;
		this.removeNotice = removeNotice;
		// Built once with the noticegoods default drawable and reused for every row's image load.
		options = ImageUtil.getImageOptions(R.drawable.noticegoods_default_img,
				false);
	}

	@Override
	public int getCount() {
		// The row count reads the list passed in, so changes to that list show after
		// notifyDataSetChanged.
		return noticeTypeList.size();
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
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder caches the child
		// views in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.noticetype_item_layout,
					null);
			holder = new ViewHolder();
			holder.noticeType_img = (ImageView) convertView
					.findViewById(R.id.noticeType_img);
			holder.typeName_txt = (TextView) convertView
					.findViewById(R.id.typeName_txt);
			holder.typeDescribe_txt = (TextView) convertView
					.findViewById(R.id.typeDescribe_txt);
			holder.hasNoticed_txt = (TextView) convertView
					.findViewById(R.id.hasNoticed_txt);
			holder.numberHasNoticed_txt = (TextView) convertView
					.findViewById(R.id.numberHasNoticed_txt);
			holder.noticeType_rightRelative = (RelativeLayout) convertView
					.findViewById(R.id.noticeType_rightRelative);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The load starts on every bind, so a recycled row's image view is pointed at the current
		// item's image.
		ImageLoader.getInstance().displayImage(
				noticeTypeList.get(position).getImg(), holder.noticeType_img,
				options, new AnimateFirstDisplayListener());
		holder.typeName_txt.setText(noticeTypeList.get(position).getName());
		holder.typeDescribe_txt
				.setText(noticeTypeList.get(position).getDescs());
		// Only the followed case restyles the label, setting it gray with the 已关注 text; when
		// hasNoticed is false the layout's own text and color stay as they are.
		if (hasNoticed) {
			holder.hasNoticed_txt.setTextColor(activity.getResources().getColor(
					R.color.txtColor_Gray));
			holder.hasNoticed_txt.setText("已关注");
		}

		holder.noticeType_rightRelative
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hasNoticed) {
							removeNotice.removeNotice(position);
						} else {
							// The @id placeholder in the ADD_WATCHER path is replaced with the
							// item's id. A null handler makes AsyncGet toast the server's msg
							// rather than pass the reply on. addNotice runs right after the
							// request is sent, before any reply arrives.
							new AsyncGet().getRequest(
									activity,
									null,
									0,
									URLConfig.getTransPath("ADD_WATCHER")
											.replaceAll(
													"@id",
													noticeTypeList.get(position)
															.getId()), false);
							addNotice.addNotice(position);
						}
					}
				});
		// The @num placeholder is replaced with the item's getWatcher value.
		holder.numberHasNoticed_txt
				.setText("已有@num人加关注".replaceAll("@num", noticeTypeList.get(
						position).getWatcher()));
		return convertView;
	}

	class ViewHolder {
		ImageView noticeType_img;
		TextView typeName_txt;
		TextView typeDescribe_txt;
		TextView hasNoticed_txt;
		TextView numberHasNoticed_txt;
		RelativeLayout noticeType_rightRelative;
	}

	/**
	 * Receives the tapped row's position after the add request is sent.
	 */
	public interface AddNoticeCallback {
		public void addNotice(int position);
	}

	/**
	 * Receives the tapped row's position; no request is sent for removal here.
	 */
	public interface RemoveNoticeCallback {
		public void removeNotice(int position);
	}
}
