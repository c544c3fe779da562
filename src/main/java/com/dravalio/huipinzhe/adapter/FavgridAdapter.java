/*
 * Shows favorited goods in a grid. Each cell has an image, a name, a price, a struck-through
 * taobao price and, in delete mode, a delete icon. The delete flag is fixed at construction and
 * decides what a tap does. In delete mode the tap posts the stored user id and the item id to the
 * favorites endpoint, then hands the id to the RemoveFavLisener callback. Otherwise it opens the
 * item through TaoBaoSDK using its open auction id and source. Cells are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.async.AsyncPost;
import com.dravalio.huipinzhe.bean.Fav_Bean;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.callback.RemoveFavLisener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.dravalio.huipinzhe.utils.TaoBaoSDK;
import com.dravalio.huipinzhe.views.ResizableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavgridAdapter extends BaseAdapter
{
	private String TAG = getClass().getSimpleName();
	private Activity activity;
	private List<Fav_Bean> fav_BeanList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private boolean delete;
	private SharedPreferences sharedPreferences;
	private RemoveFavLisener removeFav;
	private Intent intent;
	public FavgridAdapter(Activity activity, List<Fav_Bean> fav_BeanList,
			boolean delete, RemoveFavLisener removeFav,SharedPreferences sharedPreferences)
	{
		this.removeFav = removeFav;
		this.delete = delete;
		this.activity = activity;
		this.fav_BeanList = fav_BeanList;
		this.sharedPreferences = sharedPreferences;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getImageOptions(R.drawable.noticegoods_default_img,
				false);
	}

	public int getCount()
	{
		return fav_BeanList.size();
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
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.fav_grid_item, null);
			holder = new ViewHolder();

			holder.fav_showImg = (ResizableImageView) convertView
					.findViewById(R.id.fav_showImg);
			holder.fav_describe_txt = (TextView) convertView
					.findViewById(R.id.fav_describe_txt);
			holder.fav_price_Txt = (TextView) convertView
					.findViewById(R.id.fav_price_Txt);
			holder.fav_taobaoprice_txt = (TextView) convertView
					.findViewById(R.id.fav_taobaoprice_txt);
			holder.fav_delete_img = (ImageView) convertView
					.findViewById(R.id.fav_delete_img);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled cell keeps whatever visibility it
		// had for its previous item.
		if (delete)
		{
			holder.fav_delete_img.setVisibility(View.VISIBLE);
		} else
		{
			holder.fav_delete_img.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(
				fav_BeanList.get(position).getImgurl(), holder.fav_showImg,
				options, new AnimateFirstDisplayListener());
		holder.fav_describe_txt.setText(fav_BeanList.get(position).getItem_name());
		// replaceAll puts the price in place of the @num placeholder after the escaped prefix
		// character, so a price of "19.9" yields that character followed by 19.9.
		holder.fav_price_Txt.setText("\uffe5@num".replaceAll("@num",
				fav_BeanList.get(position).getPrice()));
		holder.fav_taobaoprice_txt.setText("\uffe5@num".replaceAll("@num",
				fav_BeanList.get(position).getTaobao_price()));
		// setFlags replaces the paint's flags with the strike-through flag alone. It runs on every
		// bind, so recycled cells get the line as well.
		holder.fav_taobaoprice_txt.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG); //中间添加横线
		// A fresh listener is attached on every bind, so a recycled cell acts on its current
		// position rather than the one it was first built for.
		convertView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (delete)
				{
					JSONObject jsonObject = new JSONObject();
					try
					{
						// The uid is the stored taobao id, or an empty string when none is saved.
						jsonObject.put("uid", sharedPreferences.getString(
								ContentConfig.TAOBAOID, ""));
						jsonObject.put("pid", fav_BeanList.get(position).getId());
						new AsyncPost().postRequest(activity,
								URLConfig.getTransPath("FAVORITES_ADD_FAV"),
								jsonObject.toString(), null, -1, false, true);
						// The callback runs right after postRequest returns; this code reads no
						// result from the request first.
						removeFav.removeFav(fav_BeanList.get(position).getId());
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					TaoBaoSDK.showTaokeItemDetail(activity,
							fav_BeanList.get(position).getOpenauctioniid(),
							fav_BeanList.get(position).getSource());
				}
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		ResizableImageView fav_showImg;
		TextView fav_describe_txt;
		TextView fav_price_Txt;
		TextView fav_taobaoprice_txt;
		ImageView fav_delete_img;
	}
}
