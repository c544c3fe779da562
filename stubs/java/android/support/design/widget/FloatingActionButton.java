/*
 * Stand-in for design-support FloatingActionButton (not served by Maven Central): a plain ImageButton,
 * inflated from XML.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
