/*
 * Binds NewProduct entries to a grid of icon-and-title cells, reusing inflated cells through a
 * ViewHolder kept in each view's tag. The list is held by reference, not copied, so changes the
 * caller makes appear after notifyDataSetChanged. A tap on a cell passes the whole list and the
 * cell's position to HygTool.toUIByEventType.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.utils.HygTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页快捷菜单（图标 + 标题），点击按事件类型跳转
 */
public class IndexGridMenuAdapter extends BaseAdapter {

	private Activity activity;
	private List<NewProduct> menus;

	public IndexGridMenuAdapter(Activity activity, List<NewProduct> menus) {
		this.activity = activity;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled convertView already carries its holder in the tag, so inflation and
		// findViewById run only when a cell is first created.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_index_grid_menu, parent, false);
			viewHolder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
			viewHolder.tv_menu_title = (TextView) convertView.findViewById(R.id.tv_menu_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(menus.get(position).getPic_url(), viewHolder.iv_menu_icon);
		viewHolder.tv_menu_title.setText(menus.get(position).getTitle());
		// A fresh listener is set on every bind, so the captured position matches the row now
		// shown in a recycled cell.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HygTool.toUIByEventType(activity, menus, position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_menu_icon;
		TextView tv_menu_title;
	}
}
