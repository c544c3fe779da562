/*
 * Feeds an Android expandable list in which each group is a timed flash-sale slot and each child
 * is a product in that slot. Every row is styled by comparing its group index with currentGroup:
 * earlier groups are drawn as ended, later ones as upcoming, and the equal one as live. That same
 * comparison decides child text, grey-out, alarm icon visibility and what a row tap does. Group
 * headers get a countdown built from leftTime, while child rows read and write alarm state through
 * AlarmClockDBUtil and MyAlarmManager. The HomeGoods objects act as shared mutable state, since
 * click handlers flip their alarm and favourite flags so the next bind shows the change.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.async.AsyncPost;
import com.dravalio.huipinzhe.bean.HomeGoods;
import com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.db.AlarmClockDBUtil;
import com.dravalio.huipinzhe.utils.ImageUtil;
import com.dravalio.huipinzhe.utils.MyAlarmManager;
import com.dravalio.huipinzhe.utils.TaoBaoSDK;
import com.dravalio.huipinzhe.utils.ToastUtil;
import com.dravalio.huipinzhe.views.CustomDigitalClock;
import com.dravalio.huipinzhe.views.ResizableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeExpandableLVAdapter extends BaseExpandableListAdapter{

	private String TAG = getClass().getSimpleName();
	
	/**当前时间组*/
	private int currentGroup = 0;
	private Activity  activity ;
	/**
	 * Outer list is indexed by group (time slot), inner list by child position; getGroupCount and
	 * getChildrenCount read these sizes directly, so a null inner list would throw.
	 */
	private List<List<HomeGoods>> homeGoods;
	/**
	 * Entries are parsed as whole seconds with Long.parseLong in getGroupView; the live group
	 * reads index currentGroup + 1 while every other group reads its own index, so the array needs
	 * at least currentGroup + 2 entries.
	 */
	private String[] leftTime;//所有时间组当前所剩时间
	/**
	 * Indexed by group position and shown as the header text, so it needs one entry per group.
	 */
	private String[] startTimes;//所有时间组开抢时间
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private SharedPreferences sharedPreferences;
	/**
	 * Single field reused by every getGroupView call; it only points at the holder of the view
	 * being bound at that moment.
	 */
	private GroupViewHolder groupHolder;
	/**
	 * Like groupHolder, overwritten on each child bind; the click listeners below capture local
	 * views instead, so they do not depend on this field.
	 */
	private ChildViewHolder childHolder;
	/**
	 * Reassigned on each favourite tap by an unlinked user.
	 */
	private Intent intent;
	private AlarmClockDBUtil clockDBUtil;
	/**
	 * Stores the caller's list and arrays by reference, so changes the caller makes to them later
	 * show up on the next bind without building a new adapter.
	 */
	public HomeExpandableLVAdapter(Activity  activity,List<List<HomeGoods>> homeGoods,
			String[] startTimes,String[] leftTime,int currentGroup){
	    this.activity = activity;
		this.homeGoods = homeGoods;
	    mInflater = LayoutInflater.from(activity);
	    this.startTimes = startTimes;
	    this.currentGroup = currentGroup;
		options = ImageUtil.getImageOptions(R.drawable.noticegoods_default_img,false);
		// Read again at click time, so the Taobao link flag and id reflect the values current when
		// the user taps.
		sharedPreferences=activity.getSharedPreferences(ContentConfig.HUIPINZHE_Share,Activity.MODE_PRIVATE);
		this.leftTime = leftTime;
		clockDBUtil = AlarmClockDBUtil.getInstence(activity);
	}
	
	@Override
	public int getGroupCount() {
		return homeGoods.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return homeGoods.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return homeGoods.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return homeGoods.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Constant ids are consistent with hasStableIds returning false, so the list cannot rely
		// on ids to track rows.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh header is inflated only when no recycled view is offered; the holder stored in
		// the tag lets later binds skip findViewById.
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.homelist_group_layout, null);
			groupHolder.group_time_tv = ((TextView) convertView.findViewById(R.id.group_time_tv));
			groupHolder.group_time_status_tv = ((TextView) convertView.findViewById(R.id.group_time_status_tv));
            groupHolder.group_tip_tv = ((TextView) convertView.findViewById(R.id.group_tip_tv));//距离结束
			groupHolder.homegroup_digital_clock = ((CustomDigitalClock) convertView.findViewById(R.id.homegroup_digital_clock));
			groupHolder.group_circle_iv = ((ImageView) convertView.findViewById(R.id.group_circle_iv));//时间组动画转圈
			groupHolder.group_time_ll  = (LinearLayout) convertView.findViewById(R.id.group_time_ll);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		// Any failure here, such as an index past the end of leftTime or a non-numeric entry, is
		// only printed, and the header is returned partly bound.
		try {
			groupHolder.group_time_tv.setText(startTimes[groupPosition]);
			// Converts remaining seconds to an absolute end time in milliseconds; for example,
			// with currentGroup 1 and leftTime[2] of "90", group 1 ends at now + 90000 ms.
			if(currentGroup==groupPosition){
				  groupHolder.homegroup_digital_clock.setEndTime(System.currentTimeMillis()+Long.parseLong(leftTime[currentGroup + 1])*1000L);
			}else{
				  groupHolder.homegroup_digital_clock.setEndTime(System.currentTimeMillis()+Long.parseLong(leftTime[groupPosition])*1000L);
			}
			// Three-way split on slot position: before the live slot means ended, after it means
			// upcoming, and equal means selling now, each with its own label, circle, background
			// and tip.
			if(groupPosition < currentGroup){
				groupHolder.group_time_status_tv.setText("已结束");
				groupHolder.group_circle_iv.setImageResource(R.drawable.group_circle_over);
				groupHolder.group_time_ll.setBackgroundResource(R.drawable.group_tag_over);
				groupHolder.group_tip_tv.setText("本场秒杀已结束");
			}else if(groupPosition > currentGroup){
				groupHolder.group_time_status_tv.setText("即将开始");
				groupHolder.group_circle_iv.setImageResource(R.drawable.group_circle_com);
				groupHolder.group_time_ll.setBackgroundResource(R.drawable.group_tag_com);
				groupHolder.group_tip_tv.setText("距开始");
			}else{
				groupHolder.group_time_status_tv.setText("抢购中");
				groupHolder.group_circle_iv.setImageResource(R.drawable.group_circle_cur);
				groupHolder.group_time_ll.setBackgroundResource(R.drawable.group_tag_cur);
				groupHolder.group_tip_tv.setText("距结束");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent){
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.homelist_child_item, null);
			childHolder.goods_img = (ResizableImageView)convertView.findViewById(R.id.goods_img);
			childHolder.qgl_img = (ImageView)convertView.findViewById(R.id.qgl_img);
			childHolder.item_new_ico = (ImageView) convertView.findViewById(R.id.item_new_ico);
			childHolder.goods_name = (TextView)convertView.findViewById(R.id.goods_name);
			childHolder.realprice = (TextView)convertView.findViewById(R.id.realprice);
			childHolder.taobaoPrice_tv = (TextView) convertView.findViewById(R.id.taobaoPrice_tv);
			childHolder.cut_txt = (TextView)convertView.findViewById(R.id.cut_txt);
			childHolder.short_desc_tv = (TextView)convertView.findViewById(R.id.short_desc_tv);
			childHolder.taobaoPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		
		try {
			
		    // Declared final so the click listeners built for this row act on this exact product
		    // even after the row is rebound.
		    final HomeGoods homeGood = homeGoods.get(groupPosition).get(childPosition);
		    
		    // Looked up on every bind rather than kept in the holder, and made final so the
		    // listeners can change their images.
		    final ImageView homelist_addFav_iv=(ImageView) convertView.findViewById(R.id.homelist_addFav_iv);
            final ResizableImageView alarmClock_iv = (ResizableImageView) convertView.findViewById(R.id.homeitem_AlarmClock_iv);
            //闹钟铃铛状态
            if (clockDBUtil.hasSetAlarmClock(homeGood.getId())) {
                alarmClock_iv.setImageResource(R.drawable.set_clock_already);
                homeGood.setHasSetAlarmClock(true);
            }else {
                alarmClock_iv.setImageResource(R.drawable.set_clock);
                homeGood.setHasSetAlarmClock(false);
            }
            
            //如果用户点击闹钟icon
            alarmClock_iv.setOnClickListener(new OnClickListener() {  
                @Override
                public void onClick(View v) {
                    // Toggles on the in-memory flag; cancelling removes the database row and the
                    // scheduled alarm, while setting stores the product's start time and schedules
                    // an alarm at it. Both calls use the group position as the alarm key.
                    if (homeGood.getHasSetAlarmClock()) {// 用户点击取消闹钟
                        homeGood.setHasSetAlarmClock(false);
                        clockDBUtil.deleteAlarmClockById(homeGood.getId());
                        alarmClock_iv.setImageResource(R.drawable.set_clock);
                        // 删除闹钟
                        MyAlarmManager.cancleAlarm(activity,groupPosition);
                    }else {// 用户点击设置闹钟
                        homeGood.setHasSetAlarmClock(true);
                        clockDBUtil.insertAlarmClock(homeGood.getId(), homeGood.getStarttime());
                        alarmClock_iv.setImageResource(R.drawable.set_clock_already);
                        MyAlarmManager.addAlarm(activity,homeGood.getStarttime(),groupPosition);
                    }
                }
            });
            
            //初始化数据
            ImageLoader.getInstance().displayImage(homeGood.getImgurl(), childHolder.goods_img, options, animateFirstListener);
            childHolder.goods_name.setText(homeGood.getItem_name());
            childHolder.realprice.setText(homeGood.getPrice());
            childHolder.taobaoPrice_tv.setText(homeGood.getTaobao_price());//原价（淘宝页面的价格）
            // Ended and live slots show the discount and short description and hide the bell,
            // while upcoming slots hide both texts and show the bell so the user can set a
            // reminder.
            if(groupPosition <= currentGroup){
                childHolder.cut_txt.setVisibility(View.VISIBLE);
                childHolder.cut_txt.setText(homeGood.getDiscount()+"折");
                childHolder.short_desc_tv.setVisibility(View.VISIBLE);
                childHolder.short_desc_tv.setText(homeGood.getShort_desc());
                alarmClock_iv.setVisibility(View.INVISIBLE);
                
            }else{
                childHolder.short_desc_tv.setVisibility(View.INVISIBLE);
                childHolder.cut_txt.setVisibility(View.INVISIBLE);
                alarmClock_iv.setVisibility(View.VISIBLE);
            }
           
           // Only the exact string "1" counts as a favourite; any other value shows the normal
           // icon, and a null would throw into the outer catch.
           if(homeGood.getFavstate().equals("1")){//已收藏
                homelist_addFav_iv.setImageResource(R.drawable.itemdetail_like_press);
            }else{//未收藏
                homelist_addFav_iv.setImageResource(R.drawable.itemdetail_like_normal);
            }
 
            if (homeGood.getIs_hot().equals("1")) {//热
                childHolder.item_new_ico.setVisibility(View.VISIBLE);
            }
            
            // A product is greyed out and marked sold out when its state is "2" or when its slot
            // has already ended.
            if ((homeGood.getState()).equals("2")||groupPosition < currentGroup) {
                childHolder.qgl_img.setVisibility(View.VISIBLE);
                childHolder.realprice.setTextColor(activity.getResources().getColor(R.color.gray));
                childHolder.goods_name.setTextColor(activity.getResources().getColor(R.color.gray));
            }else{
                childHolder.qgl_img.setVisibility(View.GONE);
                childHolder.realprice.setTextColor(activity.getResources().getColor(R.color.pinkered));
                childHolder.goods_name.setTextColor(activity.getResources().getColor(R.color.black));
            }
            
            homelist_addFav_iv.setOnClickListener(new OnClickListener() {//收藏/取消收藏
                
                @Override
                public void onClick(View v) {
                    // Without a linked Taobao account, the tap opens LoginTaoBaoTipActivity with
                    // loginFrom 4 instead of sending anything.
                    if (!sharedPreferences.getBoolean(ContentConfig.TAOBAOSTATES, false)) {//没有关联
                        intent = new Intent(activity, LoginTaoBaoTipActivity.class);
                        intent.putExtra("loginFrom", 4);
                        activity.startActivity(intent);
                    }else{//已关联淘宝
                        try {
                            //收藏操作
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", sharedPreferences.getString(ContentConfig.TAOBAOID, ""));
                            jsonObject.put("pid", homeGood.getId());
                            // The same request is posted for both adding and removing, carrying
                            // the stored user id and the product id. The local favourite flag and
                            // icon toggle right after the post is issued, and the shown code never
                            // looks at a response.
                            new AsyncPost().postRequest(activity,URLConfig.getTransPath("FAVORITES_ADD_FAV"), jsonObject.toString(), null, 2, false, false);
                        
                            if (homeGood.getFavstate().equals("1")) {//如果已收藏，点击取消收藏
                                homeGood.setFavstate("0");
                                homelist_addFav_iv.setImageResource(R.drawable.itemdetail_like_normal);
                            }else{//如果未收藏，点击收藏
                                homeGood.setFavstate("1");
                                homelist_addFav_iv.setImageResource(R.drawable.itemdetail_like_press);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    
            //商品详情、与淘宝交互
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((homeGood.getState()).equals("2")||groupPosition < currentGroup) {
                        ToastUtil.showCostumToast(activity,"亲~\n你所查看的商品已抢完\n下手要趁早哦！");
                    }else {
                        if(groupPosition > currentGroup){
                            ToastUtil.showCostumToast(activity,"亲~\n你所查看的商品还没有到开抢时间\n请稍后再来！");
                        }else{
                            TaoBaoSDK.showTaokeItemDetail(activity,homeGood.getOpenauctioniid(),homeGood.getSource());
                        }
                    }
                }
            }); 
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		
		return convertView;
	}
	
	/**
	 * Caches the header's views so a recycled group view can be rebound without repeated lookups.
	 */
	class GroupViewHolder{
		TextView  group_time_tv,group_time_status_tv,group_tip_tv;
		CustomDigitalClock homegroup_digital_clock;
		ImageView group_circle_iv;
		LinearLayout group_time_ll;
	}
	
	/**
	 * Caches the child views that are bound on every pass; the favourite and bell icons are looked
	 * up separately in getChildView.
	 */
	class ChildViewHolder{
		//有关数据
		ResizableImageView goods_img;//商品 图标
		TextView goods_name;//商品名称
		TextView realprice;//商品价格
		TextView taobaoPrice_tv;//商品原价
		TextView cut_txt;//商品折扣
		TextView short_desc_tv;//商品短描述
		//图标位置
		ImageView qgl_img;//抢光了图标
		ImageView item_new_ico;//热门图标
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false keeps the list from selecting children itself; taps are still handled by
		// the listener set on each row's view.
		return false;
	}

}
