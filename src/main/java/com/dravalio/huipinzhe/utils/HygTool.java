/*
 * Opens shop pages through the Alibaba trade SDK and routes a click on a list item to a screen
 * chosen by its event type. showItemDetailPage and showPage both fetch TradeService from
 * AlibabaSDK, attach a TaokeParams carrying ContentConfig.TAOKE_PID and pass callbacks with empty
 * bodies, so failure and payment success cause nothing in the app. toUIByEventType reads the item
 * at the given position and either calls one of those two, starts an activity, or switches the
 * main screen's page.
 */
package com.dravalio.huipinzhe.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.dravalio.huipinzhe.activity.JrtjActivity;
import com.dravalio.huipinzhe.activity.MainActivity;
import com.dravalio.huipinzhe.activity.PPTActivity;
import com.dravalio.huipinzhe.activity.WebActivity;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.config.ContentConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HygTool {

	/**
	 * Receives either item_id or mix_id from toUIByEventType; the ItemDetailPage gets null extra
	 * parameters and the show call gets null pop parameters.
	 */
	public static void showItemDetailPage(Activity context,String itemId) {
		TradeService tradeService = AlibabaSDK.getService(TradeService.class);

		// 商品详情
		ItemDetailPage detailPage = new ItemDetailPage(itemId, null);

		// 淘客参数
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = ContentConfig.TAOKE_PID;
		tradeService.show(detailPage,taokeParams, context, null, new TradeProcessCallback(){
            @Override
            public void onFailure(int code, String msg) {
                //交易失败
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //支付成功
            }
        });

	}

	/**
	 * Loads any url as a trade SDK Page, with exParams holding a single isv_code entry, rather
	 * than opening it in WebActivity.
	 */
	public static void showPage(String url,Activity context) {
		Map<String, Object> exParams = new HashMap<String, Object>();
		exParams.put("isv_code", "YOUR_ISV_CODE");
		// 需要加载的URL
		Page page = new Page(url,exParams);

		// 淘客参数
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = ContentConfig.TAOKE_PID;

		AlibabaSDK.getService(TradeService.class).show(page,taokeParams, context, null/*TaoPopParams*/, new TradeProcessCallback(){


            @Override
            public void onPaySuccess(TradeResult tradeResult) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
	}
	
	
	/**
	 * 根据事件类型跳转到对应页面
	 */
	public static void toUIByEventType(Activity context,List<NewProduct> clickModle,int position){
		
		// Any exception, such as a position out of range, a null list or, for event type 10, a
		// context that is not a MainActivity, is caught and printed, so the click then does
		// nothing.
		try {
			// Event type 1 opens item_id and 2 opens mix_id as item details; 3 starts WebActivity
			// and 18 calls showPage, both with the URL StringUtil.getUrl picks from the android,
			// ios and generic detail URLs; 4 starts PPTActivity with request_type, the item id as
			// brandgroupid and the title; 10 moves MainActivity to page 1; 13 starts JrtjActivity.
			// Any other type does nothing.
			if(clickModle.get(position).getEvent_type()==1){
				showItemDetailPage(context, clickModle.get(position).getItem_id());//淘宝商品
			}else if(clickModle.get(position).getEvent_type()==2){
				showItemDetailPage(context, clickModle.get(position).getMix_id());//正价商品
			}else if(clickModle.get(position).getEvent_type()==3){//链接
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("title", clickModle.get(position).getTitle());
				intent.putExtra("url", StringUtil.getUrl(clickModle.get(position).getDetail_url_android(), clickModle.get(position).getDetail_url_ios(), clickModle.get(position).getDetail_url()));
	            context.startActivity(intent);
			}else if(clickModle.get(position).getEvent_type()==4){// ppt
				Intent intent = new Intent(context, PPTActivity.class);
                intent.putExtra("request_type", clickModle.get(position).getRequest_type());
                intent.putExtra("brandgroupid", clickModle.get(position).getId());
                intent.putExtra("title", clickModle.get(position).getTitle()); 
                context.startActivity(intent);
			}else if(clickModle.get(position).getEvent_type()==10){//跳转到品牌团页
				((MainActivity)context).setCurrentItem(1);
			}else if(clickModle.get(position).getEvent_type()==13){//今日特卖
				Intent intent = new Intent(context, JrtjActivity.class);
				context.startActivity(intent);
			}else if(clickModle.get(position).getEvent_type()==18){//百川页面链接
				String url=StringUtil.getUrl(clickModle.get(position).getDetail_url_android(), clickModle.get(position).getDetail_url_ios(), clickModle.get(position).getDetail_url());
				showPage(url, context);
			}
		} catch (Exception e) {
     e.printStackTrace();
		}
		
	
		
	}

}
