/*
 * Lets the user drill through a province, city and district tree and pick destinations. The top
 * level lists a synthetic country cell plus the data from setOriginalData. Tapping a province or
 * city swaps the grid to its children, and tapping an "all" cell or a district records an
 * ECityAddress built from the mPro, mCity and mArea path. showData is the list given to the
 * adapter, and it is rebuilt in place before each notifyDataSetChanged. selectCitiesV2 holds the
 * chosen addresses, drives the highlight and is passed to Listener.onClickCity after each change.
 */
package com.zalravo.comm.widget.selectcityv2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalravo.comm.utils.ResUtil;
import com.zalravo.comm.utils.ex.ViewUtil;
import com.zalravo.comm.widget.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class SelectCityViewPath3Choose extends ConstraintLayout {

    private final MyAdapter adapter = new MyAdapter();
    /**
     * Rows currently drawn. The adapter received this list in initView, so every level change
     * clears and refills it and then calls notifyDataSetChanged.
     */
    private final List<ECity> showData = new ArrayList<>();
    /**
     * Top-level regions from setOriginalData, each reaching its children through getChildList.
     * Navigation only reads from this list and copies it into showData.
     */
    private final List<ECity> originalListData = new ArrayList<>();
    /**
     * Chosen destinations. isSelected scans this list on every bind, and the listener receives
     * this same list object.
     */
    private final List<ECityAddress> selectCitiesV2 = new ArrayList<>();

    /**
     * Together these three describe the open level: all null is the top level, mPro alone shows a
     * province's cities, and mPro plus mCity shows a city's districts. mArea is set only by a
     * district tap.
     */
    private ECity mPro = null; // 全部为空则为全国
    private ECity mCity = null; // 选中了省，为空则全省 显示省 + 市列表
    private ECity mArea = null; // 选中了市，为空则全市 显示市 + 区列表

    private boolean isMultiple = true; //默认多选
    private boolean isDetail = false; // 默认非详细地址列表，带有全省、全市等选项
    private TextView tvSelected; // 顶部‘选择：’
    private TextView tvHint; // 顶部 提示就换文本内容
    private TextView btnBack; // 返回按钮

    /**
     * Limit used only in multiple mode; the limit toast text is hard-coded to match it.
     */
    private static final int maxCount = 3;
    private Listener listener;

    public SelectCityViewPath3Choose(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectCityViewPath3Choose(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectCityViewPath3Choose(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Views must be looked up before initData, because the refresh writes to tvSelected, btnBack
     * and the adapter.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        inflate(getContext(), R.layout.base_ui_select_city_3_choose_view, this);
        RecyclerView recyclerView = findViewById(R.id.recommend_recycler_view);
        tvSelected = findViewById(R.id.tv_title_1);
        tvHint = findViewById(R.id.tv_title_2);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.addOnItemTouchListener(onItemTouchListener);
        // A non-district name of six or more characters spans two of the four columns. District
        // cells have their names shortened by the adapter, so they always span one.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            ECity itemData = adapter.getItem(position);
            if (ECityAddressKt.getECityAreaName(itemData).length() >= 6 // 地址名称超6字宽度占2格
                    && !TextUtils.equals(itemData.getDisplayType(), "2")  // 排除地区
            ) {
                return 2;
            } else {
                return 1;
            }
        });

        // The adapter is given showData itself. Later code mutates that list rather than calling
        // setNewData again.
        adapter.setNewData(showData);
        recyclerView.setAdapter(adapter);
        // isDetail is always false here because init runs inside the constructor;
        // setDetailedAddress shows tvHint again in detail mode.
        if (!isDetail) {
            tvHint.setVisibility(GONE);
        }
    }

    private void initData() {
        // 刷新当前显示的view
        initRefreshView();
    }

    /**
     * The first cached selection decides where the grid opens: at the district list if its
     * province, city and district all exist in the current data, at the city list if the province
     * matches and the selection is the whole province or its city or district is found there, and
     * otherwise at the top level.
     */
    private void initRefreshView() {
        refreshSelectedTitle();
        // Without data, only the country cell is offered, and in detail mode nothing is.
        if (originalListData.isEmpty()) {
            // 原始数据为空
            showData.clear();
            if (!isDetail) {
                showData.add(makeCountry());
            }
            adapter.notifyDataSetChanged();
        } else {
            // 把原始数据选中 显示出来
            if (selectCitiesV2.isEmpty()) {
                showData.clear();
                if (!isDetail) {
                    showData.add(makeCountry());
                }
                showData.addAll(originalListData);
                adapter.notifyDataSetChanged();
            } else {
                // 缓存中有数据
                ECityAddress cityAddress = selectCitiesV2.get(0);
                // 刷新选择列表
                ECity cachedPro = cityAddress.getPro();
                ECity cachedCity = cityAddress.getCity();
                ECity cachedArea = cityAddress.getArea();
                // Only the first cached address is used, and matching goes by areaCode through
                // findECity. A saved entry whose province code no longer appears in the data falls
                // back to the top level.
                ECity foundPro = findECity(originalListData, cachedPro);
                if (foundPro != null) {
                    ECity foundCity = findECity(foundPro.getChildList(), cachedCity);
                    if (foundCity != null) {
                        ECity foundArea = findECity(foundCity.getChildList(), cachedArea);
                        if (foundArea != null) {
                            // 缓存中的 省市区 都存在
                            mPro = foundPro;
                            mCity = foundCity;
                            showData(foundCity); // 显示 区
                        } else {
                            // 缓存中的 区 不在当前的省市中
                            mPro = foundPro;
                            showData(foundPro); // 显示 市
                        }
                    } else {
                        // 缓存中的 市 不在当前的省市中
                        ECity foundArea = findECity(foundPro.getChildList(), cachedArea);
                        // A null cachedCity means the saved entry was a whole-province choice. The
                        // province's cities are also opened when the saved district code appears
                        // directly among the province's children.
                        if (foundArea != null || cachedCity == null) { // 或选的是全省
                            mPro = foundPro;
                            showData(foundPro); // 显示 市
                        } else {
                            // 缓存中的 区 不在当前的省市中
                            showData.clear();
                            if (!isDetail) {
                                showData.add(makeCountry());
                            }
                            showData.addAll(originalListData);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showData.clear();
                    if (!isDetail) {
                        showData.add(makeCountry());
                    }
                    showData.addAll(originalListData);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the first entry whose non-empty areaCode equals the target's. A null list or null
     * target gives null, which callers treat as "not in this data".
     */
    private ECity findECity(List<ECity> list, ECity target) {
        if (target != null && list != null) {
            for (ECity ecity : list) {
                String areaCode = ecity.getAreaCode();

                if (!TextUtils.isEmpty(areaCode) &&
                        areaCode.equals(target.getAreaCode())) {
                    return ecity;
                }
            }
        }
        return null;
    }

    private final RecyclerView.OnItemTouchListener onItemTouchListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
            ECity item = (ECity) baseQuickAdapter.getItem(position);
            if (item == null) return;
            String areaType = item.getAreaType(); // 地区类型 0表示省 1表示市 2表示区
            if (TextUtils.isEmpty(areaType)) {
                areaType = "";
            }
            // Cells with displayType "-1" are the synthetic country, whole-province and whole-city
            // cells, and a tap selects them at once. Every other cell either opens a level or, for
            // a district, selects it.
            switch ("-1".equals(item.getDisplayType()) ? 1 : 0) {
                case 1:
                    switch (areaType) {
                        case "0": // 选中省，清空市、区
                            mCity = null;
                            mArea = null;
                            break;
                        case "1": // 选中市，清空区
                            mArea = null;
                            break;
                        case "2": // 选中区 不可能
                            break;
                        default:
                            // The country cell has an empty areaType, so it lands here and becomes
                            // mPro. Its code "000000" is what the multiple-mode path tests to
                            // recognise the country.
                            mPro = item; // 选中全国
                            break;
                    }
                    onClickItem();
                    break;
                case 0:
                    // A real cell whose areaType is not "0", "1" or "2" is ignored.
                    switch (areaType) {
                        case "0": // 选中省，清空市、区
                            mPro = item;
                            mCity = null;
                            mArea = null;
                            showData(mPro);
                            break;
                        case "1": // 选中市，清空区
                            mCity = item;
                            mArea = null;
                            showData(mCity);
                            break;
                        case "2": // 选中区
                            mArea = item;
                            onClickItem();
                            break;
                    }
                    break;
            }
        }
    };

    private final OnClickListener onClickListener = view -> {
        if (view.getId() == R.id.btn_back) {
            // 返回上一级
            backParent();
        }
    };

    /**
     * 设置目的地列表
     */
    public void setSelectList(List<ECityAddress> list) {
        // list must not be null, since addAll reads it. This only redraws the highlights; moving
        // the grid to the selection happens in the refresh that setOriginalData runs.
        selectCitiesV2.clear();
        selectCitiesV2.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示目的地的详细地址列表
     */
    public void setDetailedAddress(boolean on) {
        // Rebuilds the view through initRefreshView. Detail mode drops the country, whole-province
        // and whole-city cells and shows the hint instead.
        isDetail = on;
        tvHint.setVisibility(on ? VISIBLE : GONE);
        initData(); // 显示默认列表
    }

    /**
     * 单选 false ； 多选true
     */
    public void setMultiple(boolean multiple) {
        // Only later taps are affected. An existing multi-entry selection stays until the next tap
        // replaces it in single mode.
        isMultiple = multiple;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onClickItem() {
        // The address mirrors the current path: a whole-province tap has left mCity and mArea
        // null, and a whole-city tap has left mArea null.
        ECityAddress cityAddress = ECityAddressKt.copyNoChild(new ECityAddress(mPro, mCity, mArea));
        if (isMultiple) {
            onClickItem(cityAddress);
        } else {
            // 单选
            selectCitiesV2.clear();
            // In single mode, the tapped address replaces the whole selection, even when it is
            // already the chosen one.
            selectCitiesV2.add(cityAddress);
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onClickCity(selectCitiesV2);
            }
        }
    }

    /**
     * In multiple mode, an address equal to a chosen one is removed. Otherwise the country clears
     * everything, or else entries for which isFather(new, existing) holds are removed with a
     * notice. Next, a chosen country and entries for which isFather(existing, new) holds are
     * removed, and the address is added if fewer than maxCount remain. The listener is called on
     * every path, even when the limit blocks the add.
     */
    private void onClickItem(ECityAddress cityAddress) {
        // 多选
        if (CollectionsKt.removeAll(selectCitiesV2, data -> ECityAddressKt.isEquals(cityAddress, data))) {
            // 点击自己 取消自己
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onClickCity(selectCitiesV2);
            }
        } else {
            // The country is recognised by its province code "000000", which is the code
            // makeCountry assigns.
            if ("000000".equals(cityAddress.getPro().getAreaCode())) {
                // 选中全国
                if (!selectCitiesV2.isEmpty()) {
                    String text = ResUtil.getResString(R.string.base_select_city_toast_2_format, ECityAddressKt.getLastECity(cityAddress).getAreaName());
                    Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
                }
                selectCitiesV2.clear(); // 清除所有选择
            } else if (CollectionsKt.removeAll(selectCitiesV2, item -> ECityAddressKt.isFather(cityAddress, item))) {
                ViewUtil.showToast(SelectCityViewPath3Choose.this, ResUtil.getResString(R.string.base_select_city_toast_2_format,
                        ECityAddressKt.getLastECity(cityAddress).getAreaName()));
            }

            // A chosen country is always dropped when a specific region is added, so the country
            // never coexists with other entries.
            CollectionsKt.removeAll(selectCitiesV2, item -> {
                boolean covers;
                if ("000000".equals(item.getPro().getAreaCode())) {
                    // 已有全国，删除全国
                    covers = true;
                } else {
                    // The argument order is the reverse of the earlier removal, so this pass
                    // removes entries from the other side of the relation.
                    covers = ECityAddressKt.isFather(item, cityAddress);
                }
                if (covers) {
                    ViewUtil.showToast(SelectCityViewPath3Choose.this, ResUtil.getResString(R.string.base_select_city_toast_1_format,
                            ECityAddressKt.getLastECity(cityAddress).getAreaName(),
                            ECityAddressKt.getLastECity(item).getAreaName()));
                }
                return covers;
            });

            // Example: with three unrelated destinations chosen, tapping a fourth shows the limit
            // toast and keeps three. If the fourth first removed an overlapping entry, two remain
            // and it is added.
            if (selectCitiesV2.size() >= maxCount) {
                ViewUtil.showToast(SelectCityViewPath3Choose.this, "目的地最多3个");
            } else {
                selectCitiesV2.add(cityAddress);
            }
            adapter.notifyDataSetChanged();
            // The listener gets the live list, so it sees any later changes made by this view.
            if (listener != null) {
                listener.onClickCity(selectCitiesV2);
            }
        }
    }

    public void addCityAddress(ECityAddress cityAddress) {
        // Always takes the multiple-mode path, whatever setMultiple chose, and does not touch
        // mPro, mCity or mArea.
        onClickItem(cityAddress);
    }

    private void refreshSelectedTitle() {
        String title;
        // The title follows the deepest open level; mArea is never shown in it.
        if (mCity != null) {
            title = "选择：" + mCity.getAreaName();
        } else if (mPro != null) {
            title = "选择：" + mPro.getAreaName();
        } else {
            title = "选择：全国";
        }
        tvSelected.setText(title);
    }

    private void backParent() {
        // 返回上一级 如果返回不了 隐藏返回按钮
        if (mCity != null) {
            // 显示 市 回到 省
            mCity = null;
            // Leaving a city's district list returns to its province, which mPro still holds.
            mArea = null;
            showData(mPro);
        } else if (mPro != null) {
            // 显示 省 回到 全国
            mPro = null;
            mArea = null;
            showData.clear();
            if (!isDetail) {
                showData.add(makeCountry());
            }
            showData.addAll(originalListData);
            adapter.notifyDataSetChanged();
            refreshSelectedTitle();
            // At the top level the back button hides. With mPro and mCity both null, a further
            // back press does nothing.
            btnBack.setVisibility(GONE);
        }
    }

    private void showData(ECity city) {
        showData.clear();
        // displayType decides the level: "1" opens a province's cities, "2" opens a city's
        // districts, and any other value rebuilds the top level.
        if ("1".equals(city.getDisplayType())) { // 省
            btnBack.setVisibility(VISIBLE);
            if (!isDetail) {
                ECity cell = makeProvince(city);
                showData.add(0, cell);
            }
            showData.addAll(city.getChildList());
        } else if ("2".equals(city.getDisplayType())) { // 市
            btnBack.setVisibility(VISIBLE);
            if (!isDetail) {
                ECity cell = makeCity(city);
                showData.add(0, cell);
            } else if (city.getChildList() == null || city.getChildList().isEmpty()) {
                // 增加市本身
                ECity cell = makeCity2(city);
                // In detail mode, a city without children gets a 市辖区 cell with areaType "2".
                // Tapping it selects a district that carries the city's own code.
                showData.add(0, cell);
            }
            // The null check lets a city with no children show only its leading cell.
            if (city.getChildList() != null) {
                showData.addAll(city.getChildList());
            }
        } else {
            btnBack.setVisibility(GONE);
            if (!isDetail) {
                // 全国
                ECity country = makeCountry();
                showData.add(0, country);
            }
            showData.addAll(originalListData);
        }
        refreshSelectedTitle();
        adapter.notifyDataSetChanged();
    }

    private ECity makeCountry() {
        // displayType "-1" routes a tap on this cell to selection, the empty areaType sends it to
        // the default branch, and "000000" marks it as the country.
        ECity country = new ECity();
        country.setAreaName("全国");
        country.setDisplayType("-1");
        country.setAreaCode("000000");
        country.setAreaType("");
        return country;
    }

    private ECity makeProvince(ECity city) {
        ECity cell = new ECity();
        // Carries the province's areaType and code, so a tap on it clears mCity and mArea and
        // selects the whole province.
        cell.setAreaName("全省");
        cell.setDisplayType("-1");
        cell.setAreaType(city.getAreaType());
        cell.setAreaCode(city.getAreaCode());
        return cell;
    }

    private ECity makeCity(ECity city) {
        ECity cell = new ECity();
        cell.setAreaName("全市");
        cell.setDisplayType("-1");
        cell.setAreaType(city.getAreaType());
        cell.setAreaCode(city.getAreaCode());
        return cell;
    }

    private ECity makeCity2(ECity city) {
        ECity cell = new ECity();
        cell.setAreaName("市辖区");
        // Takes the city's displayType ("2" in the branch that builds it), so it renders like a
        // district cell.
        cell.setDisplayType(city.getDisplayType());
        cell.setAreaType("2");
        cell.setAreaCode(city.getAreaCode());
        return cell;
    }

    public interface Listener {
        void onClickCity(List<ECityAddress> data);
    }

    private class MyAdapter extends BaseQuickAdapter<ECity, BaseViewHolder> {
        MyAdapter() {
            super(R.layout.base_ui_select_city_recycler_item_view);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, ECity item) {
            // 显示为方格
            TextView tv_name = baseViewHolder.getView(R.id.tv_name);
            ImageView btnDelete = baseViewHolder.getView(R.id.btn_delete);
            // A cell is highlighted when isEquals matches it against any chosen address.
            tv_name.setSelected(isSelected(item));
            btnDelete.setVisibility(GONE);
            if (TextUtils.equals(item.getDisplayType(), "2")) {
                //省略市处理
                if (TextUtils.isEmpty(item.getAreaName())) {
                    tv_name.setText("");
                } else if (TextUtils.equals("北京市", item.getAreaName())) {
                    tv_name.setText("北京");
                } else if (TextUtils.equals("天津市", item.getAreaName())) {
                    tv_name.setText("天津");
                } else if (TextUtils.equals("重庆市", item.getAreaName())) {
                    tv_name.setText("重庆");
                } else if (TextUtils.equals("上海市", item.getAreaName())) {
                    tv_name.setText("上海");
                } else {
                    // Other district-type names longer than four characters are cut, so a
                    // six-character name shows its first four characters plus "...".
                    tv_name.setText(item.getAreaName().length() > 4 ? (item.getAreaName().substring(0, 4) + "...") : item.getAreaName());
                }
            } else {
                tv_name.setText(ECityAddressKt.getECityAreaName(item));
            }
        }

        private boolean isSelected(ECity data) {
            for (ECityAddress address : selectCitiesV2) {
                if (ECityAddressKt.isEquals(address, data)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 要在选择列表显示之前调用本方法，为后面的选择列表提供数据
     */
    public void setOriginalData(ArrayList<ECity> data) {
        // data must not be null. The refresh that follows reads selectCitiesV2 to pick the opening
        // level, so setSelectList should be called first.
        originalListData.clear();
        originalListData.addAll(data);
        initData();
    }
}
