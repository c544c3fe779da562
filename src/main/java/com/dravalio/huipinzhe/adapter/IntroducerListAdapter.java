/*
 * Shows a List of IntroducerBean as rows of recommenders, each with an avatar, nick, creation
 * time, recommendation text and a wrapping strip of thumbnails built from the bean's JSON item
 * list. A single attention string picks the follow label for every row. A follow tap sends the
 * user to a login tip when the Taobao preference is false. Otherwise it flips attention, redraws
 * the list and posts the row's uid to the application's handler. A thumbnail tap opens
 * ItemDetailActivity with the tapped index and the whole item list as text.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.ItemDetailActivity;
import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.bean.IntroducerBean;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.dravalio.huipinzhe.utils.StringUtil;
import com.dravalio.huipinzhe.views.AutoBRLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

public class IntroducerListAdapter extends BaseAdapter {

	private Intent intent;
	private Message msg;
	private String TAG = getClass().getSimpleName();
	private LayoutInflater inflater;
	/**
	 * Every count and bind reads this list directly, so changes to it need notifyDataSetChanged.
	 */
	private List<IntroducerBean> introducerList;
	private ViewHolder holder = null;
	private Activity activity;
	private String openuid;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imgOptions ;
	private SharedPreferences share;
	private HygApplication app;
	/**
	 * One follow state for the whole adapter, where "1" means followed; every row's label reads it
	 * and every follow tap replaces it.
	 */
	private String attention;

	public IntroducerListAdapter(String openuid,
			List<IntroducerBean> introducerList, Activity activity,String attention) {
		this.introducerList = introducerList;
		this.activity = activity;
		this.openuid = openuid;
		this.attention =attention;
		inflater = LayoutInflater.from(activity);
		avatarOptions = ImageUtil.getImageOptions(R.drawable.avatar_default_img,
				false);
		imgOptions = ImageUtil.getImageOptions(R.drawable.find_listitem_default,
				false);
		share = activity.getSharedPreferences(ContentConfig.HUIPINZHE_Share,
				Activity.MODE_PRIVATE);
		// The activity's application must be a HygApplication or this cast throws
		// ClassCastException.
		this.app = (HygApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		return introducerList.size();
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

		// A row is inflated and its views cached in a ViewHolder tag only once; recycled rows
		// reuse the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.introducer_list_item, null);
			holder = new ViewHolder();
			holder.introducer_avatar_img = (ImageView) convertView
					.findViewById(R.id.introducer_avatar_img);
			holder.introducer_name_txt = (TextView) convertView
					.findViewById(R.id.introducer_name_txt);
			holder.introducer_updateTime_txt = (TextView) convertView
					.findViewById(R.id.introducer_updateTime_txt);
			holder.introducer_abstract_txt = (TextView) convertView
					.findViewById(R.id.introducer_abstract_txt);
			holder.introducer_addnotice_linear = (LinearLayout) convertView.findViewById(R.id.introducer_addnotice_linear);
			holder.introducer_addnoticed_img = (ImageView) convertView.findViewById(R.id.introducer_addnoticed_img);
			holder.introducer_addnoticed_txt = (TextView) convertView.findViewById(R.id.introducer_addnoticed_txt);
			holder.introducer_autoBRLinear = (AutoBRLinearLayout) convertView
					.findViewById(R.id.introducer_autoBRLinear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A JSONException while reading a bean's item list stops the thumbnail loop, and the
		// thumbnails already added stay in the strip.
		try {
			// Each row gets the same label, because attention is one field and not per bean.
			if(attention.equals("1")){
				holder.introducer_addnoticed_img.setImageResource(R.drawable.addnotice_img);
				holder.introducer_addnoticed_txt.setText("已关注");
			}else{
				holder.introducer_addnoticed_img.setImageResource(R.drawable.hasaddnoticed_img);
				holder.introducer_addnoticed_txt.setText("加关注");
			}
			
			
			holder.introducer_addnotice_linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without the Taobao login flag the user goes to the login tip with loginFrom
					// 1, and attention stays as it was.
					if(!share.getBoolean(ContentConfig.TAOBAOSTATES, false)){
						
						intent = new Intent(activity,LoginTaoBaoTipActivity.class);
						intent.putExtra("loginFrom", 1);
						activity.startActivity(intent);
					}else{
						// Attention is flipped first so the redraw shows the new label on all
						// rows, and then the handler is told, using what 3 and this row's uid.
						attention = StringUtil.upsideValue(attention);
						notifyDataSetChanged();
						msg = new Message();
						msg.what = 3;
						msg.obj = introducerList.get(position).getUid();
						app.getHandler().sendMessage(msg);
					}
					
				}
			});
			
			
			ImageLoader.getInstance().displayImage(
					introducerList.get(position).getPhoto(),
					holder.introducer_avatar_img, avatarOptions,new AnimateFirstDisplayListener());
			holder.introducer_name_txt
					.setText(introducerList.get(position).getNick());
			holder.introducer_updateTime_txt.setText(introducerList
					.get(position).getCreatetime());
			holder.introducer_abstract_txt.setText(introducerList
					.get(position).getRecommnedation());
			// A recycled row still holds the thumbnails of its last binding; without this clear,
			// new images would stack onto the old ones.
			holder.introducer_autoBRLinear.removeAllViews();
			for (int i = 0; i < introducerList.get(position).getList().length(); i++) {
				// A final copy of the loop index, so each thumbnail's listener keeps its own
				// position.
				final int flag = i;
				ImageView img = new ImageView(activity);
				
				// The thumbnail URL is the item's imgurl with a size suffix; for example imgurl
				// "abc" becomes "abc_160x160.jpg".
				ImageLoader
						.getInstance()
						.displayImage(
								"@url_160x160.jpg"
										.replaceAll(
												"@url",
												introducerList
														.get(position)
														.getList()
														.getJSONObject(i)
														.optString("imgurl")),
								img, imgOptions,new AnimateFirstDisplayListener());
				// setPadding takes raw pixels, so this is 5 px on each side whatever the screen
				// density.
				img.setPadding(5, 5, 5, 5);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped index and the whole item list go over as JSON text, which the
						// detail screen must parse back.
						intent = new Intent(activity, ItemDetailActivity.class);
						intent.putExtra("position", flag);
						intent.putExtra("childArray", introducerList
								.get(position).getList().toString());
						activity.startActivity(intent);
					}
				});
				holder.introducer_autoBRLinear.addView(img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the cached child views of one recommender row, stored as its tag.
	 */
	class ViewHolder {
		ImageView introducer_avatar_img;
		TextView introducer_name_txt;
		TextView introducer_updateTime_txt;
		TextView introducer_abstract_txt;
		LinearLayout introducer_addnotice_linear;
		ImageView introducer_addnoticed_img;
		TextView introducer_addnoticed_txt;
		AutoBRLinearLayout introducer_autoBRLinear;
	}

}
