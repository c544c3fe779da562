/*
 * Shows a full-screen popup list of filter categories beneath a FilterTabView tab and reports
 * which category the user picks. The constructor gives checkedMap one entry per category, with
 * position 0 selected, and the adapter draws each row's checked mark from that map. A row click
 * updates the tab's text and color, fires the OnChangeListener only if the selection actually
 * changed, rewrites the map so only the clicked position is true, and then dismisses. The dismiss
 * listener closes the tab's arrow and colors the tab by whether position 0 is selected. setTabView
 * must be called before the popup is used, because both the click path and the dismiss path use
 * tabView.
 */
package com.dravalio.huipinzhe.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.bean.FilterItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPop extends PopupWindow{
    private Activity activity;
    private View contentView;
    private ListView listView;
    /**
     * Selection state keyed by list position; the constructor gives every position an entry, and
     * the Boolean unboxing in getView and onDismiss relies on that.
     */
    private Map<Integer,Boolean> checkedMap=new HashMap<>();
    private List<FilterItem> categorys;
    private CategoryAdapter adapter;
    private FilterTabView tabView;
    private String titleText;
    public void setTabView(FilterTabView view){
        tabView=view;
        // Keeps the tab's current text as the label restored when position 0 is picked, so this
        // must run before any row is clicked.
        titleText=view.getContentText();
    }
    public FilterPop(Activity act, List<FilterItem> categorys){
        this.activity=act;
        this.categorys=categorys;
        contentView= LayoutInflater.from(activity).inflate(R.layout.pop_filter_layout,null);
        listView=(ListView)contentView.findViewById(R.id.listView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Position 0 starts as the selection, which matches the tab still showing its own title.
        for(int i=0;i<categorys.size();i++){
            if(i==0){
                checkedMap.put(i,true);
            }
            else{
                checkedMap.put(i,false);
            }
        }
        adapter=new CategoryAdapter();
        listView.setAdapter(adapter);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // With position 0 selected, the tab shows its original title in the main text
                // color; any other selection stays highlighted in colorPrimary, the same colors
                // the click handler sets.
                if(checkedMap.get(0)){
                    tabView.setTabSatae(FilterTabView.TabSatae.CLOSE, R.color.textcolor_main);
                    tabView.setTextColor(activity.getResources().getColor(R.color.textcolor_main));
                }
                else{
                    tabView.setTabSatae(FilterTabView.TabSatae.CLOSE,R.color.colorPrimary);
                    tabView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }
            }
        });

    }
    class CategoryAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public Object getItem(int position) {
            return categorys.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh and takes its checked mark only from checkedMap, so
            // notifyDataSetChanged is what refreshes the marks.
            final FilterTabviewItem view=(FilterTabviewItem)LayoutInflater.from(activity).inflate(R.layout.pop_filter_item_layout,null);
            view.setText(categorys.get(position).getTitle());
            if(checkedMap.get(position)){
                view.setChecked(true);
            }
            else{
                view.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setChecked(true);
                    if(position==0) {
                        tabView.setContentText(titleText);
                        tabView.setTextColor(activity.getResources().getColor(R.color.textcolor_main));
                    }
                    else {
                        tabView.setContentText(categorys.get(position).getTitle());
                        tabView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    }
                    // This test must run before the map is rewritten below: re-clicking the row
                    // that is already selected, e.g. position 2 while checkedMap.get(2) is true,
                    // skips the callback but still closes the popup.
                    if(!checkedMap.get(position)&&onChangeListener!=null){
                        onChangeListener.onChange(categorys.get(position).getHint_word(),categorys.get(position).getId());
                    }
                    // checkedMap.size() equals the category count because the constructor gave
                    // every position an entry.
                    for(int i=0;i<checkedMap.size();i++){
                        if(i==position){
                            checkedMap.put(i,true);
                        }
                        else{
                            checkedMap.put(i,false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            });
            return view;
        }
    }
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener{
        void onChange(String paramName,String id);
    }
    /**
     * Selects the category whose id string equals checkedId, e.g. 7 checks the item whose getId()
     * is "7"; if none match, every position becomes false and a later dismiss colors the tab as a
     * non-default selection. Only the map and the rows change; the tab text and the listener are
     * left alone.
     */
    public void setCheckedId(int checkedId){
        for(int i=0;i<categorys.size();i++){
            if(categorys.get(i).getId().equals(String.valueOf(checkedId))){
                checkedMap.put(i,true);
            }
            else{
                checkedMap.put(i,false);
            }
        }
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }
}
