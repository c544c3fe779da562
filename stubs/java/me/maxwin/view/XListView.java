/*
 * Stand-in for maxwin's XListView on huewu's PLA MultiColumnListView (not served by Maven Central), built on
 * android.widget.ListView. setColumnNumber(n) puts n items side by side in each row (header views stay full
 * width). As in the original, the list's own refresh header is position 0, and PLA item clicks get
 * header count + item index. Pulling down at the top calls onRefresh; the footer "查看更多", shown while
 * pull-load is enabled, calls onLoadMore when tapped, and so does startLoadMore.
 * Scroll positions (getFirstVisiblePosition, getCount, ...) count rows.
 */
package me.maxwin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

public class XListView extends PLA_AbsListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListViewListener;
    private PLA_AdapterView.OnItemClickListener mItemClickListener;
    private int mColumnNumber = 1;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mPullRefreshing;
    private boolean mDownAtTop;
    private float mDownY;
    private String mRefreshTime;
    private final float mDensity;
    private final TextView mHeaderView;
    private final TextView mFooterView;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mHeaderView = addBar(true);
        mFooterView = addBar(false);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(XListView.this, view, position, id);
                }
            }
        });
    }

    // 刷新头/加载更多脚：隐藏时高度为0
    private TextView addBar(boolean header) {
        LinearLayout box = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, (int) (12 * mDensity), 0, (int) (12 * mDensity));
        text.setVisibility(GONE);
        box.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            addHeaderView(box, null, false);
        } else {
            addFooterView(box, null, false);
        }
        return text;
    }

    public void setColumnNumber(int columnNumber) {
        mColumnNumber = columnNumber;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(mColumnNumber > 1 && adapter != null ? new RowAdapter(adapter) : adapter);
    }

    public void setOnItemClickListener(PLA_AdapterView.OnItemClickListener l) {
        mItemClickListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isPullLoadEnable() {
        return mEnablePullLoad;
    }

    /** 加载更多；正在加载时不再重复 */
    public void startLoadMore() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setVisibility(GONE);
        }
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    /** 回到顶部：调用方先设 true 再设 false */
    @Override
    public void setStackFromBottom(boolean stackFromBottom) {
        super.setStackFromBottom(stackFromBottom);
        if (!stackFromBottom) {
            setSelection(0);
        }
    }

    // 在顶部下拉超过 80dp 松手即刷新
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDownAtTop = getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownAtTop && !mPullRefreshing
                && ev.getY() - mDownY > 80 * mDensity && mListViewListener != null) {
            mPullRefreshing = true;
            mHeaderView.setText(mRefreshTime == null ? "正在刷新..." : "正在刷新...\n上次更新: " + mRefreshTime);
            mHeaderView.setVisibility(VISIBLE);
            mListViewListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 把应用的适配器按列数排成行，每格点击按条目位置回调 */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter items;

        RowAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return (items.getCount() + mColumnNumber - 1) / mColumnNumber;
        }

        @Override
        public Object getItem(int row) {
            return null;
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return false;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout line = (LinearLayout) convertView;
            if (line == null) {
                line = new LinearLayout(getContext());
                line.setWeightSum(mColumnNumber);
                for (int i = 0; i < mColumnNumber; i++) {
                    line.addView(new FrameLayout(getContext()),
                            new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
            }
            for (int i = 0; i < mColumnNumber; i++) {
                final FrameLayout cell = (FrameLayout) line.getChildAt(i);
                final int index = row * mColumnNumber + i;
                if (index >= items.getCount()) {
                    cell.setVisibility(GONE);
                    continue;
                }
                cell.setVisibility(VISIBLE);
                Integer type = items.getItemViewType(index);
                View old = cell.getChildCount() > 0 && type.equals(cell.getTag()) ? cell.getChildAt(0) : null;
                View view = items.getView(index, old, cell);
                if (view != old) {
                    cell.removeAllViews();
                    cell.addView(view);
                }
                cell.setTag(type);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(XListView.this, cell.getChildAt(0),
                                    getHeaderViewsCount() + index, items.getItemId(index));
                        }
                    }
                });
            }
            return line;
        }
    }
}
