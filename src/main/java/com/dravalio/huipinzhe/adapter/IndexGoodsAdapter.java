/*
 * Builds the two-column product grid cells for a list of NewProduct items. getView inflates one of
 * two row layouts depending on the SDK level, caches the child views in a ViewHolder stored as the
 * row's tag, and sizes the image and sold-out overlay to a column width computed once in the
 * constructor. The item's cell type picks one of three looks: image only, a special-event card, or
 * a normal product with prices, source label and sold-out mark. The mark type picks a corner
 * badge. The adapter reads the caller's list directly on every call, so changes to that list
 * appear once the owning list view is notified.
 */
package com.dravalio.huipinzhe.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.utils.DisplayUtil;
import com.dravalio.huipinzhe.utils.StringUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class IndexGoodsAdapter extends BaseAdapter {

    private Context activity;
    private List<NewProduct> goodsList;
    private LayoutInflater inflater;
    private int space;
    /**
     * Set when the screen is under 720 px wide; getView then hides the original-price text.
     */
    private boolean isSmallScreen;
    /**
     * Width in pixels of one column, used as the image width and as both sides of the square
     * sold-out overlay.
     */
    private int viewWidth;

    /**
     * True above KITKAT, that is API 20 and up; getView then inflates the CardView layout instead
     * of the low one.
     */
    private boolean isHeightVersion;//是否高版本的安卓

    public IndexGoodsAdapter(Context activity, List<NewProduct> list) {
        this.goodsList = list;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.space = DisplayUtil.dip2px(activity, 5);
        int screenWidth = DisplayUtil.getScreenSize(activity).x;
        // 720 is compared with the raw pixel width from getScreenSize(...).x, not with a dp width.
        if (screenWidth < 720){
            isSmallScreen = true;
        }
        // Two columns share the screen after dip2px(12) of margin is removed. For example, a 1080
        // px screen with dip2px(activity,12) returning 36 gives (1080 - 36) / 2 = 522 px per
        // column, and integer division drops any half pixel.
        this.viewWidth = (screenWidth - DisplayUtil.dip2px(activity,12))/2;
        //卡片阴影，高版本的机型采用高版本的控件，低版本采用RelativeLayout
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            isHeightVersion = true;
        }
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the product.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 实例化控件管理者
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row exists, so a row is inflated and its children
        // are looked up once; otherwise the holder saved in the tag gives the same children
        // without findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Only one of card_root or rl_root is filled, depending on which layout was inflated;
            // the other stays null.
            if (isHeightVersion){
                convertView = inflater.inflate(R.layout.adapter_index_products, null);
                viewHolder.card_root = (CardView) convertView.findViewById(R.id.card_root);
            }else{
                convertView = inflater.inflate(R.layout.adapter_index_products_low, null);
                viewHolder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            }
            //商品名称
            viewHolder.tv_index_product_name = (TextView) convertView.findViewById(R.id.tv_index_product_name);
            //商品现价
            viewHolder.tv_index_product_cprice = (TextView) convertView.findViewById(R.id.tv_index_product_cprice);
            //商品原价
            viewHolder.tv_index_product_oprice = (TextView) convertView.findViewById(R.id.tv_index_product_oprice);
            //来源
            viewHolder.tv_index_product_source = (TextView) convertView.findViewById(R.id.tv_index_product_source);
            //商品图片
            viewHolder.iv_index_product_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_index_product_pic);
            // FOCUS_CROP fills the fixed-size box and crops the rest, so images of any ratio fit
            // the sizes set below.
            viewHolder.iv_index_product_pic.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            //角标
            viewHolder.iv_product_flag = (ImageView) convertView.findViewById(R.id.iv_product_flag);
            //卖光提示
            viewHolder.iv_product_sellout = (ImageView) convertView.findViewById(R.id.iv_product_sellout);
            //价格布局
            viewHolder.rl_index_price = (RelativeLayout) convertView.findViewById(R.id.rl_index_price);
            //展示信息
            viewHolder.ll_product_info = (LinearLayout) convertView.findViewById(R.id.ll_product_info);
            //统计信息
            viewHolder.tv_product_statistics = (TextView) convertView.findViewById(R.id.tv_product_statistics);
            //设置标志
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (isSmallScreen){
            viewHolder.tv_index_product_oprice.setVisibility(View.GONE);
        }

        //设置图片大小
        RelativeLayout.LayoutParams imgLayout = (RelativeLayout.LayoutParams) viewHolder.iv_index_product_pic.getLayoutParams();
        //设置卖光标志的大小
        RelativeLayout.LayoutParams soldLayout = (RelativeLayout.LayoutParams) viewHolder.iv_product_sellout.getLayoutParams();
        //宽度自适应
        RelativeLayout.LayoutParams priceLayout = (RelativeLayout.LayoutParams) viewHolder.tv_index_product_cprice.getLayoutParams();


        // The three params are edited in place here and in the branches, then handed back through
        // setLayoutParams near the end so the new sizes take effect. The casts require each of
        // these views to sit inside a RelativeLayout in both row layouts.
        imgLayout.width = viewWidth;
        soldLayout.width = viewWidth;
        soldLayout.height = viewWidth;

        // A recycled row still shows the previous item's state, so the branches below set texts
        // and visibilities explicitly instead of relying on layout defaults.
        NewProduct goods = goodsList.get(position);
        // Cell type 3 shows only the picture: the price block, info block and overlay are hidden,
        // and the image grows by dip2px(55) to take their room. For example, the height is 522 +
        // 165 = 687 px if dip2px(activity,55) returns 165.
        if (goods.getCell_type() == 3) {  //其它自定义样式
            imgLayout.height = viewWidth + DisplayUtil.dip2px(activity, 55);
            viewHolder.iv_product_sellout.setVisibility(View.GONE);
            viewHolder.rl_index_price.setVisibility(View.GONE);
            viewHolder.ll_product_info.setVisibility(View.GONE);
            viewHolder.tv_product_statistics.setText("");   //统计也去掉
        } else if (goods.getCell_type() == 2) { //专场样式
            // Cell type 2 reuses the product fields: the title goes in the name view and the
            // subtitle in the current-price view, which is stretched to full width with the info
            // row centred.
            imgLayout.height = viewWidth;
            viewHolder.tv_index_product_name.setText(goods.getTitle());
            viewHolder.tv_index_product_cprice.setText(goods.getSubtitle());
            viewHolder.iv_product_sellout.setVisibility(View.GONE);
            viewHolder.tv_index_product_oprice.setVisibility(View.GONE);
            viewHolder.rl_index_price.setVisibility(View.VISIBLE);
            viewHolder.ll_product_info.setVisibility(View.VISIBLE);
            viewHolder.ll_product_info.setGravity(Gravity.CENTER);
            viewHolder.tv_index_product_name.setVisibility(View.VISIBLE);
            // MATCH_PARENT is defined on ViewGroup.LayoutParams, so it means the same on these
            // RelativeLayout params.
            priceLayout.width = LinearLayout.LayoutParams.MATCH_PARENT;
            viewHolder.tv_index_product_source.setText("专场 ");
            viewHolder.tv_product_statistics.setText(""); //统计也去掉
        } else {    //普通商品
            // Any other cell type is a normal product; this branch restores the views that types 2
            // and 3 may have hidden on a recycled row.
            viewHolder.tv_index_product_oprice.setVisibility(View.VISIBLE);
            viewHolder.rl_index_price.setVisibility(View.VISIBLE);
            viewHolder.ll_product_info.setVisibility(View.VISIBLE);
            viewHolder.tv_index_product_name.setVisibility(View.VISIBLE);
            viewHolder.ll_product_info.setGravity(Gravity.CENTER_VERTICAL);
            // WRAP_CONTENT undoes the full width that a type 2 item may have set on this row.
            priceLayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.tv_index_product_name.setText(goods.getTitle());
            // An empty hint clears the text, so a recycled row does not keep an older hint.
            if (!StringUtil.isEmpty(goods.getHint_word())){
                viewHolder.tv_product_statistics.setText(goods.getHint_word());
            } else {
                viewHolder.tv_product_statistics.setText("");
            }
            imgLayout.height = viewWidth;
            //设置现价
            viewHolder.tv_index_product_cprice.setText("¥" + goods.getC_price());
            //设置抗锯齿
            viewHolder.tv_index_product_oprice.getPaint().setAntiAlias(true);
            // Strikes through the original price.
            viewHolder.tv_index_product_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_index_product_oprice.setText("¥" + goods.getO_price());

            // The sold-out overlay covers both sold-out and expired items.
            if (goods.is_sellout() || goods.is_expire()) {
                viewHolder.iv_product_sellout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_product_sellout.setVisibility(View.GONE);
            }

            //设置来源
            if (goods.getFrom_source() == 1) {
                viewHolder.tv_index_product_source.setText("淘宝 ");
            } else if (goods.getFrom_source() == 2) {
                viewHolder.tv_index_product_source.setText("天猫 ");
            }else if (goods.getFrom_source() == 99) {
                viewHolder.tv_index_product_source.setText("特卖 ");
            } else if (goods.getFrom_source() == 4) {
                viewHolder.tv_index_product_source.setText("专场 ");
            } else if (goods.getFrom_source() == 5) {
                viewHolder.tv_index_product_source.setText("品牌 ");
            } else if (goods.getFrom_source() == 6) {
                viewHolder.tv_index_product_source.setText("京东 ");
            }
        }

        // Mark type 1, 2 or 3 shows the matching badge; any other value makes it INVISIBLE, which
        // hides it but keeps its space in the layout.
        if (goods.getMark_type() == 1) {
            viewHolder.iv_product_flag.setVisibility(View.VISIBLE);
            viewHolder.iv_product_flag.setImageResource(R.mipmap.ico_new);
        } else if (goods.getMark_type() == 2) {
            viewHolder.iv_product_flag.setVisibility(View.VISIBLE);
            viewHolder.iv_product_flag.setImageResource(R.mipmap.ico_hot);
        } else if (goods.getMark_type() == 3) {
            viewHolder.iv_product_flag.setVisibility(View.VISIBLE);
            viewHolder.iv_product_flag.setImageResource(R.mipmap.ico_special);
        } else {
            viewHolder.iv_product_flag.setVisibility(View.INVISIBLE);
        }
        // Reapplying the edited params makes the views lay out again with the new sizes.
        viewHolder.iv_index_product_pic.setLayoutParams(imgLayout);
        viewHolder.iv_product_sellout.setLayoutParams(soldLayout);
        viewHolder.tv_index_product_cprice.setLayoutParams(priceLayout);
        // Only a non-empty URL is parsed and sent to the image view.
        if (!StringUtil.isEmpty(goods.getPic_url())) {
            viewHolder.iv_index_product_pic.setImageURI(Uri.parse(goods.getPic_url()));
        }
        return convertView;
    }

    /**
     * Holds the looked-up children of one row; one instance lives in each row's tag for as long as
     * the row exists.
     */
    class ViewHolder {
        SimpleDraweeView iv_index_product_pic;
        TextView tv_index_product_name;
        TextView tv_product_statistics;
        TextView tv_index_product_cprice;
        TextView tv_index_product_oprice;
        TextView tv_index_product_source;
        ImageView iv_product_sellout;
        ImageView iv_product_flag;
        LinearLayout ll_product_info;
        RelativeLayout rl_index_price;
        CardView card_root;
        RelativeLayout rl_root;
    }


}
