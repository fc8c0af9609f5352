/*
 * Shows the chosen cities as a four-column grid, each cell with a delete button, and reports each
 * deletion to its Listener with the entries that remain. The adapter is backed by mData itself, so
 * setNewData refills mData in place and notifies the adapter, and a deletion through the adapter
 * shrinks mData as well. Cells with long names take two columns unless their last city's display
 * type is "2"; such names are shortened instead.
 */
package com.zalravo.comm.widget.selectcityv2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalravo.comm.data.entity.ECity;
import com.zalravo.comm.data.entity.ECityAddress;
import com.zalravo.comm.data.entity.ECityAddressKt;
import com.zalravo.comm.widget.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

class SelectCityViewPath1Destination extends ConstraintLayout {

    private Listener mListener;
    private TextView tvTitle;

    private MyAdapter mAdapter = new MyAdapter();
    /**
     * Handed to the adapter in initView and never replaced, so it is the adapter's backing list.
     */
    private final List<ECityAddress> mData = new ArrayList<>();

    /**
     * Taps on a cell do nothing; only the delete button, registered per cell in convert, acts.
     */
    private RecyclerView.OnItemTouchListener onItemTouchListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            Object item = adapter.getItem(position);
            if (view.getId() == R.id.btn_delete) {
                if (item instanceof ECityAddress) {
                    // Removing from the adapter also removes the entry from mData, so onDelete
                    // receives the cities still shown.
                    adapter.remove(position);
                    if (mListener != null) mListener.onDelete(mData);
                }
            }
        }
    };

    public SelectCityViewPath1Destination(Context context) {
        super(context);
        initView();
    }

    public SelectCityViewPath1Destination(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectCityViewPath1Destination(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.base_ui_select_city_1_destination_view, this);
        RecyclerView recommendView = findViewById(R.id.recommend_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recommendView.setLayoutManager(layoutManager);

        recommendView.setHasFixedSize(true);
        recommendView.setNestedScrollingEnabled(false);
        recommendView.setFocusable(false);
        recommendView.addOnItemTouchListener(onItemTouchListener);

        mAdapter.setNewData(mData);
        recommendView.setAdapter(mAdapter);
        // Span out of 4: a full name of 6 or more characters takes 2 columns unless the display
        // type is "2"; for example, a 6-character name fills half a row. Each item must have a
        // last city, since its display type is read directly.
        mAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            ECityAddress cityAddress = mAdapter.getItem(position);
            ECity city = ECityAddressKt.getLastECity(cityAddress);


            if (ECityAddressKt.getLastECityAreaName(cityAddress).length() >= 6
                    && !TextUtils.equals(city.getDisplayType(), "2")) {
                return 2;
            } else {
                return 1;
            }
        });

        tvTitle = findViewById(R.id.tv_title_1);
    }

    public SelectCityViewPath1Destination setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    public SelectCityViewPath1Destination setNewData(List<ECityAddress> list) {
        this.mData.clear();
        // Keeps copies of only the entries for which isNotEmpty holds, so later changes to the
        // caller's list do not show up here.
        this.mData.addAll(CollectionsKt.filter(list, ECityAddressKt::isNotEmpty));
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public void setTitle(String title){
        // title must not be null; an empty title keeps the current text.
        if (tvTitle!=null && !title.isEmpty()){
            tvTitle.setText(title);
        }
    }

    public interface Listener {

        void onDelete(List<ECityAddress> firstCityList);
    }

    private class MyAdapter extends BaseQuickAdapter<ECityAddress, BaseViewHolder> {
        public MyAdapter() {
            super(R.layout.base_ui_select_city_recycler_item_view);
        }

        @Override
        protected void convert(BaseViewHolder helper, ECityAddress item) {
            TextView tvName = helper.getView(R.id.tv_name);
            ImageView btnDelete = helper.getView(R.id.btn_delete);

            tvName.setSelected(true);
            btnDelete.setVisibility(View.VISIBLE);
            // Registers the delete button so that its clicks reach onItemChildClick in the touch
            // listener.
            helper.addOnClickListener(R.id.btn_delete);

            // The name is fetched with the argument 4. For display type "2", a name longer than 4
            // characters is cut to its first 4 followed by "...", so a 6-character name shows 4
            // characters and "...".
            String name = ECityAddressKt.getLastECityAreaName(item, 4);

            if (TextUtils.equals(ECityAddressKt.getLastECity(item).getDisplayType(), "2")) {
                if (name.length() > 4) {
                    name = name.substring(0, 4) + "...";
                }
            }

            tvName.setText(name);
        }
    }
}
