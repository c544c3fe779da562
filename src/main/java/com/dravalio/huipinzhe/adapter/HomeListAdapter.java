/*
 * Turns each JSON object in a shared JSONArray of goods into one recycled list row. Each row gets
 * a main image and an avatar loaded through Universal Image Loader, the sold count, price,
 * recommender name and short description, and badges chosen from is_hot, source, state and a
 * shared-preference flag. The follow button checks whether the row's cat_id is in the caller's
 * noticeIntroducerList. If it is, removal goes to the remove callback; if not, an ADD_WATCHER
 * request is sent and the add callback runs, and the list itself is never changed here. A row tap
 * opens a sold-out screen, a time-out screen or the item detail, in that order of checks.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.pop.SaledOutActivity;
import com.dravalio.huipinzhe.activity.pop.TimeOutActivity;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.callback.HomeAddNoticeCallback;
import com.dravalio.huipinzhe.callback.HomeRemoveNoticeCallback;
import com.dravalio.huipinzhe.callback.StartCountCallBack;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.dravalio.huipinzhe.utils.TaoBaoSDK;
import com.dravalio.huipinzhe.views.ResizableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray jsonArray;
	/**
	 * Points at the holder of the row being bound right now; every getView call reassigns it, so
	 * it means nothing outside that call.
	 */
	private ViewHolder holder = null;
	private DisplayImageOptions options ;
	private DisplayImageOptions optionAvatar;
	private Activity activity;
	private HomeAddNoticeCallback addNotice;
	private HomeRemoveNoticeCallback removeNotice;
	/**
	 * Owned by the caller and read both when a row is bound and when it is clicked, so the
	 * callbacks must update it and refresh the list for the labels to change.
	 */
	private List<String> noticeIntroducerList;
	private SharedPreferences share;
	private Intent intent;
	private StartCountCallBack startCountCallBack;
	
	public HomeListAdapter(Activity activity,JSONArray jsonArray, HomeAddNoticeCallback addNoticeCallback,
			   HomeRemoveNoticeCallback removeNoticeCallback, List<String> noticeIntroducerList,StartCountCallBack startCountCallBack) {
		inflater = LayoutInflater.from(activity);
		this.jsonArray = jsonArray;
		this.activity = activity;
		// One option set for the main picture and one for the avatar, each built around its own
		// default drawable.
		options = ImageUtil.getImageOptions(R.drawable.home_default2, false);
		optionAvatar = ImageUtil.getImageOptions(R.drawable.avatar_default_img, false);
		this.addNotice = addNoticeCallback;
		this.removeNotice = removeNoticeCallback;
		this.noticeIntroducerList = noticeIntroducerList;
		share = activity.getSharedPreferences(ContentConfig.HUIPINZHE_Share,
				Activity.MODE_PRIVATE);
		this.startCountCallBack = startCountCallBack;
	}

	@Override
	public int getCount() {
		// The row count follows the array length at call time, so items added to this same array
		// show up after notifyDataSetChanged.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Always null here, so callers read items from the JSONArray instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated with no parent and its children are found once and cached in a
		// ViewHolder kept as the view's tag; a recycled convertView reuses that holder and skips
		// the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_list_item, null);
			holder = new ViewHolder();
			holder.homeitem_mainimg = (ResizableImageView) convertView.findViewById(R.id.homeitem_mainimg);
			holder.home_avatar_img = (ImageView) convertView.findViewById(R.id.home_avatar_img);
			holder.homeitem_isSaledHot_img = (ImageView) convertView.findViewById(R.id.homeitem_isSaledHot_img);
			holder.homeitem_isTianmao_img = (ImageView) convertView.findViewById(R.id.homeitem_isTianmao_img);
			holder.homeitem_saledout_img = (ImageView) convertView.findViewById(R.id.homeitem_saledout_img);
			holder.homeitem_timeout_img = (ImageView) convertView.findViewById(R.id.homeitem_timeout_img);
			holder.home_nowPrice_txt = (TextView) convertView.findViewById(R.id.home_nowPrice_txt);
			holder.home_introducename_txt = (TextView) convertView.findViewById(R.id.home_introducename_txt);
			holder.homeitem_addnotice = (LinearLayout) convertView.findViewById(R.id.homeitem_addnotice);
			holder.homeitem_addnoticed_img = (ImageView) convertView.findViewById(R.id.homeitem_addnoticed_img);
			holder.homeitem_addnoticed_txt = (TextView) convertView.findViewById(R.id.homeitem_addnoticed_txt);
			// Fake bold is set only at inflation because the paint stays with the view through
			// later rebinds.
			holder.home_introducename_txt.getPaint().setFakeBoldText(true);
			holder.home_soldnum_txt = (TextView) convertView.findViewById(R.id.home_soldnum_txt);
			holder.home_introducedeses_txt = (TextView) convertView.findViewById(R.id.home_introducedeses_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A JSONException, for example a position past the array end or an entry that is not an
		// object, skips the rest of the binding, and the row is returned partly filled.
		try {
			ImageLoader.getInstance().displayImage(
					jsonArray.getJSONObject(position).optString("imgurl"),
					holder.homeitem_mainimg, options,new AnimateFirstDisplayListener());
			
			ImageLoader.getInstance().displayImage(
					jsonArray.getJSONObject(position).optString("avatar"),
					holder.home_avatar_img, optionAvatar,new AnimateFirstDisplayListener());
			// Each text fills a placeholder with a field read by optString, which gives an empty
			// string for a missing key; for example sells "120" gives "120人已购买" and price "9.9"
			// gives "￥9.9".
			holder.home_soldnum_txt.setText("@num人已购买".replaceAll("@num", jsonArray.getJSONObject(position).optString("sells")));
			holder.home_nowPrice_txt.setText("￥@price".replaceAll("@price", jsonArray.getJSONObject(position).optString("price")));
			holder.home_introducename_txt.setText("推荐人:@name".replaceAll("@name", jsonArray.getJSONObject(position).optString("username")));
			holder.home_introducedeses_txt.setText("            “@desc”".replaceAll("@desc", jsonArray.getJSONObject(position).optString("short_desc")));
			// The badge tests compare strings, and optString turns a numeric 1 into "1", so either
			// JSON form matches.
			if(jsonArray.getJSONObject(position).optString("is_hot").equals("1")){
				holder.homeitem_isSaledHot_img.setVisibility(View.VISIBLE);
			}
			if(jsonArray.getJSONObject(position).optString("source").equals("2")){
				holder.homeitem_isTianmao_img.setVisibility(View.VISIBLE);
			}
			if(jsonArray.getJSONObject(position).optString("state").equals("2")){
				holder.homeitem_saledout_img.setVisibility(View.VISIBLE);
			}
			// This badge comes from a shared-preference flag, not from the item, so while the flag
			// is set it shows on every row.
			if(share.getBoolean(ContentConfig.NOWROUNDHASBUYING, false)){
				holder.homeitem_timeout_img.setVisibility(View.VISIBLE);
			}
			
			// The listeners below capture this id; binding a recycled row installs new listeners
			// that carry the new row's id.
			final String cat_id = jsonArray.getJSONObject(position).optString("cat_id");
			if(noticeIntroducerList.contains(cat_id)){
				holder.homeitem_addnoticed_img.setImageResource(R.drawable.addnotice_img);
				holder.homeitem_addnoticed_txt.setText("已关注");
			}else{
				holder.homeitem_addnoticed_img.setImageResource(R.drawable.hasaddnoticed_img);
				holder.homeitem_addnoticed_txt.setText("加关注");
			}
			
			// Membership is checked again at tap time. Removal is left wholly to the callback,
			// while adding first sends the ADD_WATCHER path with "@id" replaced by cat_id.
			holder.homeitem_addnotice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(noticeIntroducerList.contains(cat_id)){
						removeNotice.homeRemoveNotice(cat_id);
					}else{
						new AsyncGet().getRequest(activity, null,0, URLConfig.getTransPath("ADD_WATCHER").replaceAll("@id",cat_id), false);
						addNotice.homeAddNotice(cat_id);
					}
				}
			});
			
			// The order of checks picks the target: state "2" wins over the preference flag, so a
			// sold-out item with the flag set still opens SaledOutActivity, and only when neither
			// holds is the item detail shown and counting started.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (jsonArray.getJSONObject(position).optString("state").equals("2")){
							intent = new Intent(activity,SaledOutActivity.class);
							// The detail URL and cat_id go to the sold-out screen, and its result
							// returns to the activity under SALEDOUT_INTENT.
							intent.putExtra("detail_url", jsonArray.getJSONObject(position).optString("detail_url"));
							intent.putExtra("cat_id", cat_id);
							activity.startActivityForResult(intent,ContentConfig.SALEDOUT_INTENT);
						}else if (share.getBoolean(ContentConfig.NOWROUNDHASBUYING, false)){
							intent = new Intent(activity,TimeOutActivity.class);
							// The HASSETALARM01 preference is passed as hasSetAlarm1, false when
							// unset.
							intent.putExtra("hasSetAlarm1", share.getBoolean(ContentConfig.HASSETALARM01, false));
							activity.startActivityForResult(intent,ContentConfig.TIMEOUT_INTENT);
						}else{
							TaoBaoSDK.showTaokeItemDetail(activity, jsonArray.getJSONObject(position).optString("openauctioniid"), jsonArray.getJSONObject(position).optString("source"));
							// The flag is read again after the detail is shown; it was false when
							// this branch was chosen.
							if(!share.getBoolean(ContentConfig.NOWROUNDHASBUYING, false))
							{
								startCountCallBack.startCount();
							}
						}
						
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	  /**
	   * Holds the cached child views of one inflated row, stored as that row's tag.
	   */
	  class ViewHolder {
		  ResizableImageView homeitem_mainimg;
		  ImageView home_avatar_img;
		  ImageView homeitem_isSaledHot_img;
		  ImageView homeitem_isTianmao_img;
		  ImageView homeitem_saledout_img;
		  ImageView homeitem_timeout_img;
		  TextView home_soldnum_txt;
		  TextView home_nowPrice_txt;
		  TextView home_introducename_txt;
		  LinearLayout homeitem_addnotice;
		  ImageView homeitem_addnoticed_img;
		  TextView homeitem_addnoticed_txt;
		  TextView home_introducedeses_txt;
	  }
	  
}
