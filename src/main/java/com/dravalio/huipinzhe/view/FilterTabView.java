/*
 * Draws a tab label as centred text with a small chevron just to its right, pointing up in the
 * OPEN state and down in CLOSE. The text width is measured into textLength whenever the text
 * changes, and onDraw uses it to place the chevron. setTabSatae switches the state, can recolor
 * the chevron, and requests a redraw.
 */
package com.dravalio.huipinzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FilterTabView extends TextView {
    private String text;
    private Path openPath;
    private Path closePath;
    private Paint mPaint;
    private TabSatae tabSatae=TabSatae.CLOSE;
    private int textLength;
    public enum TabSatae{
        OPEN,CLOSE
    }
    public FilterTabView(Context context) {
        super(context);
        init();
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init(){
        setGravity(Gravity.CENTER);
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.STROKE);
        // Takes the text set at construction, such as from layout attributes, so textLength
        // matches it before any setContentText call.
        text=getText().toString();
        initText();
    }
    private void initText(){
        Rect bounds=new Rect();
        openPath=new Path();
        closePath=new Path();
        TextPaint textPaint = this.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        textLength=bounds.width();
    }
    /**
     * Use this rather than setText so that the stored text and its measured width stay in step
     * with what is shown.
     */
    public void setContentText(String text){
        this.text=text;
        initText();
        setText(text);
    }
    public String getContentText(){
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch(tabSatae){
            case OPEN:
                // (width+textLength)/2 is the right edge of the centred text; e.g. width 200 and
                // textLength 60 give 130, so the chevron spans x 134 to 150, with its tip at 142
                // and 4px above the vertical centre.
                openPath.moveTo((getWidth()+textLength)/2+4,getHeight()/2+4);
                openPath.lineTo((getWidth()+textLength)/2+12, getHeight() / 2 - 4);
                openPath.lineTo((getWidth()+textLength)/2+20, getHeight() / 2 + 4);
                canvas.drawPath(openPath,mPaint);
                break;
            case CLOSE:
                closePath.moveTo((getWidth()+textLength)/2+4,getHeight()/2-4);
                closePath.lineTo((getWidth()+textLength)/2+12, getHeight() / 2 + 4);
                closePath.lineTo((getWidth()+textLength)/2+20, getHeight() / 2 - 4);
                canvas.drawPath(closePath,mPaint);
                break;
            default:
                break;
        }
    }
    public void setTabSatae(TabSatae tabSatae,int color){
        this.tabSatae=tabSatae;
        // color is a color resource id, which is resolved here, not a raw ARGB value.
        mPaint.setColor(getResources().getColor(color));
        invalidate();
    }
    public void setTabSatae(TabSatae tabSatae){
        this.tabSatae=tabSatae;
        invalidate();
    }
}
