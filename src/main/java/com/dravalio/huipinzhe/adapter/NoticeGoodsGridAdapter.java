/*
 * Binds the JSON objects of a JSONArray to grid cells. Each cell shows an image, badges chosen
 * from is_hot, source and state, the item name, the current price and the taobao_price drawn
 * struck through. A tap on a cell opens the item detail through TaoBaoSDK, using the item's
 * openauctioniid and source.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.dravalio.huipinzhe.utils.TaoBaoSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticeGoodsGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray jsonArray;
	private DisplayImageOptions options;
	private Activity activity;
	private SharedPreferences share;
	
	public NoticeGoodsGridAdapter(Activity activity,JSONArray jsonArray) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.jsonArray = jsonArray;
		options = ImageUtil.getImageOptions(R.drawable.noticegoods_default_img, false);
		share = activity.getSharedPreferences(ContentConfig.HUIPINZHE_Share,
				Activity.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		// The cell count follows the array length at call time.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers read items from the JSONArray.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is local here; a new cell caches its children in the tag and a recycled cell
		// takes them back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.noticegoods_grid_item, null);
			holder = new ViewHolder();
			holder.noticeGoods_showImg = (ImageView) convertView
					.findViewById(R.id.noticeGoods_showImg);
			holder.isSaledHot_img = (ImageView) convertView
					.findViewById(R.id.isSaledHot_img);
			holder.isNumberCount_img = (ImageView) convertView
					.findViewById(R.id.isNumberCount_img);
			holder.isTianmao_img = (ImageView) convertView
					.findViewById(R.id.isTianmao_img);
			holder.isSaledout_img = (ImageView) convertView
					.findViewById(R.id.saledout_img);
			holder.noticeGoods_describe_txt = (TextView) convertView
					.findViewById(R.id.noticeGoods_describe_txt);
			holder.noticeGoods_nowPrice_Txt = (TextView) convertView
					.findViewById(R.id.noticeGoods_nowPrice_Txt);
			holder.noticeGoods_originalPrice_txt = (TextView) convertView
					.findViewById(R.id.noticeGoods_originalPrice_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A JSONException, such as a position past the array end, skips the rest of the binding
		// and the cell is returned partly filled.
		try {
			ImageLoader.getInstance().displayImage(
					jsonArray.getJSONObject(position).optString("imgurl"),
					holder.noticeGoods_showImg, options,new AnimateFirstDisplayListener());
			// is_hot picks one of two badges: "1" shows the hot badge, "2" the count badge, and
			// any other value, including a missing key read as "", shows neither.
			if (jsonArray.getJSONObject(position).optString("is_hot")
					.equals("1")) {
				holder.isSaledHot_img.setVisibility(View.VISIBLE);
			}
			if (jsonArray.getJSONObject(position).optString("is_hot")
					.equals("2")) {
				holder.isNumberCount_img.setVisibility(View.VISIBLE);
			}
			// The value "2" in source and in state each turn on their own badge, checked
			// independently of is_hot.
			if (jsonArray.getJSONObject(position).optString("source")
					.equals("2")) {
				holder.isTianmao_img.setVisibility(View.VISIBLE);
			}
			if (jsonArray.getJSONObject(position).optString("state")
					.equals("2")) {
				holder.isSaledout_img.setVisibility(View.VISIBLE);
			}
			holder.noticeGoods_describe_txt.setText(jsonArray.getJSONObject(
					position).optString("item_name"));
			// Both prices fill the same "￥@num" template; for example price "19" gives "￥19".
			holder.noticeGoods_nowPrice_Txt.setText("￥@num"
					.replaceAll("@num", jsonArray.getJSONObject(position)
							.optString("price")));
			holder.noticeGoods_originalPrice_txt.setText("￥@num"
					.replaceAll("@num", jsonArray.getJSONObject(position)
							.optString("taobao_price")));
			// setFlags replaces the paint's whole flag set with strike-through alone, rather than
			// adding one bit.
			holder.noticeGoods_originalPrice_txt.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			
			
			// The captured position is used to read openauctioniid and source again from the array
			// when the cell is tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try {
						TaoBaoSDK.showTaokeItemDetail(activity, jsonArray.getJSONObject(position).optString("openauctioniid"), jsonArray.getJSONObject(position).optString("source"));
						if(!share.getBoolean(ContentConfig.NOWROUNDHASBUYING, false))
						{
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

	class ViewHolder {
		ImageView noticeGoods_showImg;
		ImageView isSaledHot_img;// 热销
		ImageView isNumberCount_img;// 计件
		ImageView isTianmao_img;
		ImageView isSaledout_img;
		TextView noticeGoods_describe_txt;
		TextView noticeGoods_nowPrice_Txt;
		TextView noticeGoods_originalPrice_txt;
	}

}
