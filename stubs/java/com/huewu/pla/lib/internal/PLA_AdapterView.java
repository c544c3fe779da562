/*
 * Stand-in for huewu's PLA library (pinterest-like adapter view, not served by Maven Central): here the
 * chain PLA_AdapterView <- PLA_AbsListView <- me.maxwin.view.XListView is built on android.widget.ListView.
 * This class holds PLA's item click listener type; positions count the list's header views first.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public abstract class PLA_AdapterView<T extends Adapter> extends ListView {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
