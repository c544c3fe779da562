/*
 * Renders the special-event list, where each row shows an image, a title, a subtitle line and a
 * start-to-end date range. Tapping a row passes the whole list and its position to
 * HygTool.toUIByEventType. Rows are recycled through a ViewHolder kept in the view tag, and the
 * layout is chosen by SDK level in the constructor.
 */
package com.dravalio.huipinzhe.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.utils.HygTool;
import com.dravalio.huipinzhe.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PPTAdapter extends BaseAdapter {

    private Activity context;
    private List<NewProduct> listItems;
    private boolean isHeightVersion;//是否高版本的安卓

    public PPTAdapter(Activity context, List<NewProduct> listItems) {
        this.context = context;
        this.listItems = listItems;
        //判断安卓版本，分别用用不同的样式
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            // SDK_INT above KITKAT, API 20 and up, selects adapter_ppt; older devices get
            // adapter_ppt_low.
            isHeightVersion = true;
        }
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 实例化控件管理者
        ViewHolder viewHolder = null;
        // The four children are found once per new row; recycled rows get them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isHeightVersion){
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ppt, null);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ppt_low, null);
            }
            viewHolder.img_ppt = (SimpleDraweeView) convertView.findViewById(R.id.img_ppt);
            viewHolder.tv_leave_time = (TextView) convertView.findViewById(R.id.tv_leave_time);
            viewHolder.tv_ppt_time = (TextView) convertView.findViewById(R.id.tv_ppt_time);
            viewHolder.tv_ppt_title = (TextView) convertView.findViewById(R.id.tv_ppt_title);

            // 设置标志
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.img_ppt.setImageURI(Uri.parse(listItems.get(position).getPic_url()));
        viewHolder.tv_ppt_title.setText(listItems.get(position).getTitle());
        viewHolder.tv_leave_time.setText(listItems.get(position).getSubtitle());
        // Start and end times are scaled by 1000L before formatting, which makes the product a
        // long; for example, 1,500,000,000 becomes 1,500,000,000,000, which an int could not hold.
        // The two formatted dates are joined with " ~ ".
        viewHolder.tv_ppt_time.setText(TimeUtil.long2Date("MM.dd", listItems.get(position).getStart_time() * 1000L)
                + " ~ " + TimeUtil.long2Date("MM.dd", listItems.get(position).getEnd_time() * 1000L));
        // A new listener is set on every bind and replaces the one a recycled row had, so a click
        // always uses this call's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HygTool.toUIByEventType(context, listItems, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView img_ppt;
        TextView tv_leave_time;
        TextView tv_ppt_title;
        TextView tv_ppt_time;
    }

}
