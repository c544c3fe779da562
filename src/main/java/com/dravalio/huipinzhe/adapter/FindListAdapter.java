/*
 * Fills a list of recommenders, one row each, with an avatar, nickname, time, recommendation text,
 * a follow toggle and up to three product thumbnails. Rows are recycled through a ViewHolder held
 * as the view's tag. Every bind rebuilds the thumbnails and reattaches click handlers for the
 * current position. The follow button opens a taobao login prompt when the stored login flag is
 * false, and otherwise passes the uid to HomeAddNoticeCallback. A thumbnail opens
 * ItemDetailActivity, and the rest of the row opens IntroducerActivity; each handler reassigns the
 * shared Intent field just before starting its activity.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.IntroducerActivity;
import com.dravalio.huipinzhe.activity.ItemDetailActivity;
import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.bean.IntroducerBean;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.callback.HomeAddNoticeCallback;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.dravalio.huipinzhe.views.AutoBRLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

/**
 * 推荐:搜索发现node
 * 
 */
public class FindListAdapter extends BaseAdapter
{
	private String TAG = getClass().getSimpleName();
	/**
	 * Shared across calls and reassigned on each getView from the row being bound, so it only
	 * holds the current row during that call.
	 */
	private ViewHolder holder = null;
	private Activity activity;
	private LayoutInflater inflater;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imgOptions;
	private List<IntroducerBean> noticeIntroducers;
	private SharedPreferences share;
	private Intent intent;
	private HomeAddNoticeCallback addNotice;
	public FindListAdapter(Activity activity,
			List<IntroducerBean> noticeIntroducers,HomeAddNoticeCallback addNotice)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		avatarOptions = ImageUtil.getImageOptions(
				R.drawable.avatar_default_img, false);
		imgOptions = ImageUtil.getImageOptions(
				R.drawable.find_listitem_default, false);
		this.noticeIntroducers = noticeIntroducers;
		// Read once here, but the login flag inside is checked at tap time, so a later login takes
		// effect without rebuilding the adapter.
		share = activity.getSharedPreferences(ContentConfig.HUIPINZHE_Share,
				Context.MODE_PRIVATE);
		this.addNotice = addNotice;
	}

	public int getCount()
	{
		return noticeIntroducers.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.find_list_item, null);
			holder = new ViewHolder();
			holder.find_listitem_avatar = (ImageView) convertView
					.findViewById(R.id.find_listitem_avatar);
			holder.find_listitem_introducer_txt = (TextView) convertView
					.findViewById(R.id.find_listitem_introducer_txt);
			holder.find_listitem_updateTime_txt = (TextView) convertView
					.findViewById(R.id.find_listitem_updateTime_txt);
			holder.find_listitem_abstract_txt = (TextView) convertView
					.findViewById(R.id.find_listitem_abstract_txt);
			holder.find_list_addnotice_lin = (LinearLayout) convertView
					.findViewById(R.id.find_list_addnotice_lin);
			holder.find_list_addnoticed_txt = (TextView) convertView
					.findViewById(R.id.find_list_addnoticed_txt);
			holder.find_list_addnoticed_img = (ImageView) convertView
					.findViewById(R.id.find_list_addnoticed_img);
			holder.find_autoBRLinear = (AutoBRLinearLayout) convertView
					.findViewById(R.id.find_autoBRLinear);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// getJSONObject in the thumbnail loop can throw JSONException. The catch then prints the
		// trace and returns the row, with only the fields bound before the failure updated.
		try
		{
			final String uid = noticeIntroducers.get(position).getUid();
			// An attention value of "1" shows the followed label; any other value shows the
			// add-follow label.
			if (noticeIntroducers.get(position).getAttention().equals("1"))
			{
				holder.find_list_addnoticed_img
						.setImageResource(R.drawable.addnotice_img);
				holder.find_list_addnoticed_txt.setText("已关注");
			} else
			{
				holder.find_list_addnoticed_img
						.setImageResource(R.drawable.hasaddnoticed_img);
				holder.find_list_addnoticed_txt.setText("加关注");
			}
			holder.find_list_addnotice_lin
					.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (!share.getBoolean(ContentConfig.TAOBAOSTATES,
									false))
							{
								intent = new Intent(activity,
										LoginTaoBaoTipActivity.class);
								intent.putExtra("loginFrom", 1);
								activity.startActivity(intent);
							} else
							{
								addNotice.homeAddNotice(uid);
							}
						}
					});

			ImageLoader.getInstance().displayImage(
					noticeIntroducers.get(position).getPhoto(),
					holder.find_listitem_avatar, avatarOptions,
					new AnimateFirstDisplayListener());
			holder.find_listitem_introducer_txt.setText(noticeIntroducers.get(
					position).getNick());
			holder.find_listitem_updateTime_txt.setText(noticeIntroducers.get(
					position).getCreatetime());
			holder.find_listitem_abstract_txt.setText(noticeIntroducers.get(
					position).getRecommnedation());
			// Children are cleared first because a recycled row still holds the thumbnails of the
			// item it showed before; without this they would pile up.
			holder.find_autoBRLinear.removeAllViews();
			for (int i = 0; i < noticeIntroducers.get(position).getList()
					.length(); i++)
			{
				// Caps the thumbnails at three. For a list of five entries, indices 0, 1 and 2 are
				// added and the loop breaks at 3.
				if (i > 2)
				{
					break;
				}
				ImageView imageView = new ImageView(activity);

				// The thumbnail URL is the entry's imgurl with _160x160.jpg appended, so "a.jpg"
				// becomes "a.jpg_160x160.jpg". A missing imgurl gives an empty optString, which
				// leaves just the suffix.
				ImageLoader.getInstance().displayImage(
						"@url_160x160.jpg".replaceAll(
								"@url",
								noticeIntroducers.get(position).getList()
										.getJSONObject(i).optString("imgurl")),
						imageView, imgOptions, new AnimateFirstDisplayListener());
				imageView.setPadding(5, 5, 5, 5);

				noticeIntroducers.get(position).getList()
						.getJSONObject(i).optString("id", "");
				// The loop index is copied into a final local so the listener can capture it; it
				// becomes the position extra.
				final int flag = i;
				imageView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						intent = new Intent(activity,ItemDetailActivity.class);
						intent.putExtra("position", flag);
						// The whole list is sent as a JSON string along with the tapped index, so
						// the detail screen receives all of this recommender's items, not just the
						// tapped one.
						intent.putExtra("childArray", noticeIntroducers.get(
								position).getList().toString());
						activity.startActivity(intent);
					}
				});
				holder.find_autoBRLinear.addView(imageView);
			}
			final String nick = noticeIntroducers.get(position).getNick();
			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					intent = new Intent(activity,IntroducerActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("nick", nick);
					// Attention is read at tap time, so the extra reflects the list item's state
					// when tapped rather than when the row was bound.
					intent.putExtra("attention", noticeIntroducers.get(
							position).getAttention());
					activity.startActivity(intent);
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder
	{
		ImageView find_listitem_avatar;
		TextView find_listitem_introducer_txt;
		TextView find_listitem_updateTime_txt;
		TextView find_listitem_abstract_txt;
		AutoBRLinearLayout find_autoBRLinear;
		LinearLayout find_list_addnotice_lin;
		TextView find_list_addnoticed_txt;
		ImageView find_list_addnoticed_img;
	}
}
