/*
 * Stand-in for cardview-v7 CardView (not served by Maven Central): a plain FrameLayout, inflated from XML.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
