/*
 * Shows one filter-tab row: a text label pinned to the left and an icon pinned to the right, both
 * vertically centered. Either constructor calls init, which builds both children once. setChecked
 * then switches the label between the primary color with a check icon and the main text color with
 * no icon. isChecked reports the last value passed to setChecked.
 */
package com.dravalio.huipinzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.utils.DisplayUtil;

public class FilterTabviewItem extends RelativeLayout implements Checkable {
    private TextView textView;
    private ImageView imageView;
    /**
     * Holds the last value passed to setChecked, which isChecked returns.
     */
    private boolean checked;
    private int padding;
    public FilterTabviewItem(Context context) {
        super(context);
        init(context);
    }

    public FilterTabviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // A 10 dp gap converted to pixels so the spacing scales with screen density. It is applied
        // to all four sides of both children.
        padding= DisplayUtil.dip2px(context,10);
        textView=new TextView(context);
        LayoutParams tv_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textView.setPadding(padding,padding,padding,padding);
        // Starts in the unchecked color, matching the initial false value of checked, before any
        // setChecked call.
        textView.setTextColor(getResources().getColor(R.color.textcolor_main));
        tv_params.addRule(ALIGN_PARENT_LEFT);
        tv_params.addRule(CENTER_VERTICAL);
        textView.setLayoutParams(tv_params);
        addView(textView);
        imageView=new ImageView(context);
        LayoutParams iv_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        imageView.setPadding(padding,padding,padding,padding);
        iv_params.addRule(ALIGN_PARENT_RIGHT);
        iv_params.addRule(CENTER_VERTICAL);
        imageView.setLayoutParams(iv_params);
        addView(imageView);
    }
    public void setText(String str){
        textView.setText(str);
    }
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Checked rows use the primary color and show the check icon.
        if(checked){
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageView.setImageResource(R.mipmap.account_checked);
        }
        else{
            textView.setTextColor(getResources().getColor(R.color.textcolor_main));
            // Resource id 0 clears the image, so unchecked rows show no icon while the image view
            // keeps its place at the right.
            imageView.setImageResource(0);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {

    }
}
