/*
 * Shows recently used destinations as a four-column grid of ECityAddress entries that the host
 * passes to setNewData. setNewData drops entries whose names are empty and keeps at most maxCount
 * of the rest. Tapping a cell hands that address to Listener.onSelectCity. The clear button
 * empties the grid, hides itself and then calls Listener.onClear. setMaxCount only affects the
 * next setNewData call, so the host should call it first.
 */
package com.zalravo.comm.widget.selectcityv2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.List;

import kotlin.collections.CollectionsKt;

public class SelectCityViewPath2History extends ConstraintLayout {

    private RecyclerView recyclerView;
    private View btnClear;
    private final MyAdapter adapter = new MyAdapter();
    private Listener listener;
    /**
     * Default cap of three shown entries. Changing it does not trim a grid that is already filled.
     */
    private int maxCount = 3;

    public SelectCityViewPath2History(@NonNull Context context) {
        super(context);
        initView();
    }

    public SelectCityViewPath2History(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectCityViewPath2History(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.base_ui_select_city_2_history_view, this);
        recyclerView = findViewById(R.id.recommend_recycler_view);
        btnClear = findViewById(R.id.view_clear);
        btnClear.setOnClickListener(onClickListener);
        // Four columns. The span lookup below lets long names take two, so a row shows two to four
        // cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.addOnItemTouchListener(onItemTouchListener);
        recyclerView.setAdapter(adapter);
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            ECityAddress itemData = adapter.getItem(position);
            ECity lastECity = ECityAddressKt.getLastECity(itemData);
            // Example: a last-level name of six characters with displayType "1" gets span 2, which
            // is half a row. The same name with displayType "2" stays at span 1, because the
            // adapter cuts those names to four characters.
            if (ECityAddressKt.getLastECityAreaName(itemData).length() >= 6 // 地址名称超6字宽度占2格
                    && !TextUtils.equals(lastECity.getDisplayType(), "2")  // 排除地区
            ) {
                return 2;
            } else {
                return 1;
            }
        });
        // Starts hidden. Only a setNewData call that leaves at least one non-empty entry shows it.
        btnClear.setVisibility(GONE);
    }

    public SelectCityViewPath2History setNewData(List<ECityAddress> list) {
        if (recyclerView != null) {
            // A null or empty list empties the grid and hides the clear button.
            if (list == null || list.isEmpty()) {
                adapter.setNewData(null);
                btnClear.setVisibility(GONE);
            } else {
                // 过滤掉所有地名为空的数据
                List<ECityAddress> filter = CollectionsKt.filter(list, ECityAddressKt::isNotEmpty);
                // Example: if five entries survive the filter and maxCount is 3, the first three
                // in list order are shown. Three or fewer are shown unchanged.
                if (filter.size() > maxCount) {
                    List<ECityAddress> subRecords = filter.subList(0, maxCount);
                    adapter.setNewData(subRecords);
                } else {
                    adapter.setNewData(filter);
                }
                // If every entry had an empty name, the filtered list is empty, so the adapter
                // gets an empty list and the button stays hidden.
                btnClear.setVisibility(filter.isEmpty() ? GONE : VISIBLE);
            }
        }
        return this;
    }

    private final OnClickListener onClickListener = view -> {
        if (view.getId() == R.id.view_clear) {
            // The grid is emptied before onClear runs, so the listener is called with the view
            // already cleared. Nothing but the grid is cleared here.
            adapter.setNewData(null);
            btnClear.setVisibility(GONE);
            if (listener != null) {
                listener.onClear();
            }
        }
    };

    private final RecyclerView.OnItemTouchListener onItemTouchListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
            Object data = baseQuickAdapter.getItem(position);
            // The instanceof check also skips a null item, so the listener only ever receives a
            // non-null address.
            if (data instanceof ECityAddress) {
                ECityAddress address = (ECityAddress) data;
                if (listener != null) {
                    listener.onSelectCity(address);
                }
            }
        }
    };

    private class MyAdapter extends BaseQuickAdapter<ECityAddress, BaseViewHolder> {
        MyAdapter() {
            super(R.layout.base_ui_select_city_recycler_item_view);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, ECityAddress item) {
            TextView tv_name = baseViewHolder.getView(R.id.tv_name);
            ImageView btnDelete = baseViewHolder.getView(R.id.btn_delete);
            // Item views are reused, so the selected state and the delete icon are reset on every
            // bind. This grid never marks an entry as selected or deletable.
            tv_name.setSelected(false);
            btnDelete.setVisibility(GONE);

            String areaName = ECityAddressKt.getLastECityAreaName(item, 4);
            ECity lastECity = ECityAddressKt.getLastECity(item);
            if (TextUtils.equals(lastECity.getDisplayType(), "2")) {
                // District-type entries are cut to four characters plus "...", so a six-character
                // name shows its first four. Other types show the name as getLastECityAreaName
                // returns it.
                tv_name.setText(areaName.length() > 4 ? (areaName.substring(0, 4) + "...") : areaName);
            } else {
                tv_name.setText(areaName);
            }
        }
    }

    public SelectCityViewPath2History setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public interface Listener {
        void onClear();

        void onSelectCity(ECityAddress address);
    }

    public SelectCityViewPath2History setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
