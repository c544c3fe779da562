/*
 * Binds each comment in a caller-supplied list to one row of a comment list, filling an avatar
 * image, nickname, creation time and comment text. getView inflates a row only when no recycled
 * view is passed in. It caches the row's child views in a ViewHolder stored as the row's tag, so
 * later calls for recycled rows skip the lookups. The list is read on every call, so changes to it
 * show once the owning view refreshes.
 */
package com.dravalio.huipinzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.bean.CommentsBean;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter 
{

	/**
	 * Shared across calls. Each getView reassigns it from the new or recycled row before use, so
	 * it only points at the row currently being bound.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	private DisplayImageOptions avatarOptions;
	private List<CommentsBean> commentsBeans;
	public CommentListAdapter(Context context, List<CommentsBean> commentsBeans)
	{
		inflater = LayoutInflater.from(context);
		avatarOptions = ImageUtil.getImageOptions(
				R.drawable.avatar_default_img, true);
		this.commentsBeans = commentsBeans;
	}

	public int getCount() 
	{
		return commentsBeans.size();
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
			convertView = inflater.inflate(R.layout.itemdetail_comment_list_item, null);
			holder = new ViewHolder();
			holder.comment_list_avatar = (ImageView) convertView.findViewById(R.id.comment_list_avatar);
			holder.comment_list_intorducername = (TextView) convertView.findViewById(R.id.comment_list_intorducername);
			holder.comment_list_updatetime = (TextView) convertView.findViewById(R.id.comment_list_updatetime);
			holder.comment_list_desc = (TextView) convertView.findViewById(R.id.comment_list_desc);
			convertView.setTag(holder);
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is requested on every bind, recycled rows included, so the loader replaces
		// whatever image the reused view showed for its previous comment.
		ImageLoader.getInstance().displayImage(commentsBeans.get(position).getPhoto(), holder.comment_list_avatar,
				avatarOptions, new AnimateFirstDisplayListener());
		holder.comment_list_intorducername.setText(commentsBeans.get(position).getNick());
		holder.comment_list_updatetime.setText(commentsBeans.get(position).getCreatetime());
		holder.comment_list_desc.setText(commentsBeans.get(position).getComments());
		return convertView;
	}

	class ViewHolder 
	{
		ImageView comment_list_avatar;
		TextView comment_list_intorducername;
		TextView comment_list_updatetime;
		TextView comment_list_desc;
	}
}
