/*
 * Builds a city picker from one inflated layout with three child panels (a strip of chosen cities,
 * a recent-cities history and a city chooser) plus an optional confirm button. Every panel writes
 * into the shared selectCities list through its listener. The choice is reported to
 * Listener.onChooseComplete and saved to history either at once (in single mode, on a history tap,
 * or on a chooser tap without the confirm button) or when the confirm button is pressed. History
 * is stored as JSON in AppCacheManager, newest first and capped at MAX_COUNT. The full city list
 * is fetched once during construction and handed to the chooser when it arrives.
 */
package com.zalravo.comm.widget.selectcityv2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.rx.IResult;
import com.zalravo.comm.CommServer;
import com.zalravo.comm.data.entity.ECity;
import com.zalravo.comm.data.entity.ECityAddress;
import com.zalravo.comm.data.entity.ECityAddressKt;
import com.zalravo.comm.utils.json.JsonUtil;
import com.zalravo.comm.widget.R;

import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCityView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "OrderSelectCityView";

    private static final String CACHE_HISTORY_CITIES_V2 = "cache_history_cities_v2";
    /**
     * Limit for stored history entries; saveHistory keeps the newest this many.
     */
    private static final int MAX_COUNT = 3;

    public static final int SINGLE_MODE = 2;
    public static final int MULTIPLE_MODE = 3;

    private SelectCityViewPath1Destination destinationView;
    private SelectCityViewPath2History historyView;
    private SelectCityViewPath3Choose selectView;
    private TextView btnSure;
    private Listener listener;

    /**
     * The one selection list; listeners clear and refill it in place, and getSelectCities and
     * onChooseComplete hand out this same object.
     */
    private final ArrayList<ECityAddress> selectCities = new ArrayList<>();
    /**
     * Filled only by the city fetch in initData and never cleared.
     */
    private final ArrayList<ECity> allCities = new ArrayList<>();

    private boolean showDestination = false;
    private boolean showHistory = false;
    private boolean showCommitBtn = false;
    /**
     * Read each time a child panel reports a tap, so a change applies to the next tap. Values
     * other than SINGLE_MODE and MULTIPLE_MODE make both listener switches do nothing.
     */
    private int selectMode = SINGLE_MODE;
    private Disposable disposable;

    public SelectCityView(Context context) {
        super(context);
        init();
    }

    public SelectCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectCityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Order matters: initView needs the inflated children, and initData's result goes to
        // selectView, which initView looks up.
        inflate(getContext(), R.layout.base_ui_select_city_view, this);
        initView();
        initData();
    }

    private void initView() {
        initDestinationView();
        initHistoryView();
        initSelectView();
        initBtnSure();
    }

    public void setDetailsAddress(){
        selectView.setDetailedAddress(true);
    }

    private void initData() {
        // onSuccess appends rather than replaces, and a failure is ignored, leaving the chooser
        // without cities. The returned disposable is kept so onDetachedFromWindow can cancel the
        // request.
        disposable = CommServer.getCacheServer().getCity(new IResult<List<ECity>>() {
            @Override
            public void onSuccess(List<ECity> result) {
                allCities.addAll(result);
                selectView.setOriginalData(allCities);
            }

            @Override
            public void onFail(HandleException e) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the city fetch; it is not started again on re-attach, since initData runs only
        // from init.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void initDestinationView() {
        destinationView = findViewById(R.id.destination_view);
        destinationView.setListener(destinationListener)
                .setNewData(selectCities);
    }


    private void initHistoryView() {
        // History is read from the cache only here; saveHistory and clearHistory write the cache
        // without refreshing this panel.
        historyView = findViewById(R.id.history_view);
        historyView.setListener(historyListener)
                .setNewData(getHistory());
    }

    private void initSelectView() {
        selectView = findViewById(R.id.select_view);
        selectView.setListener(selectListener);
        // Uses the mode in effect during construction, which is SINGLE_MODE; setSelectMode updates
        // the chooser afterwards.
        selectView.setMultiple(selectMode != SINGLE_MODE);
        selectView.setSelectList(selectCities);
    }

    private void initBtnSure() {
        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The confirm button is the only path that reports a multiple-mode selection, and in
        // single mode with the button shown it commits the pending tap. An empty selection is
        // still reported and leaves the stored history as it was.
        if (v.getId() == R.id.btn_sure) {
            saveHistory(selectCities);
            if (listener != null) listener.onChooseComplete(selectCities);
        }
    }

    /**
     * 保存最近搜索
     */
    private void saveHistory(List<ECityAddress> cities) {
        // Copied so that appending the old entries below leaves the caller's list, which may be
        // selectCities itself, untouched.
        List<ECityAddress> source = new ArrayList<>(cities);
        List<ECityAddress> datas = getHistory();
        if (datas != null) {
            // 过滤添加
            for (int i = datas.size() - 1; i >= 0; i--) {
                ECity oldCity = ECityAddressKt.getLastECity(datas.get(i));
                if (oldCity == null) continue;
                for (ECityAddress city : source) {
                    ECity newCity = ECityAddressKt.getLastECity(city);
                    if (newCity == null) continue;
                    if (TextUtils.equals(newCity.getAreaCode(), oldCity.getAreaCode())) {
                        datas.remove(i);
                        break;
                    }

                }
            }
        }
        // New choices go first, then the remaining old ones. For example, history [A, B, C] with a
        // new selection [B] stores [B, A, C]; a new selection [D, E] stores [D, E, A] after the
        // cap of 3.
        source.addAll(datas);
        String json = JsonUtil.toJson(source.subList(0, Math.min(source.size(), MAX_COUNT)));
        boolean success = AppCacheManager.putCache(CACHE_HISTORY_CITIES_V2, json,
                true);
        Log.e(TAG, "saveHistory = " + json + ", success = " + success);
    }

    /**
     * 清除历史城市
     */
    private void clearHistory() {
        // Stores an empty JSON array, which getHistory reads back as an empty list; the history
        // panel is not refreshed here.
        AppCacheManager.putCache(CACHE_HISTORY_CITIES_V2, "[]",
                true);
    }

    /**
     * 获取缓存历史
     */
    private List<ECityAddress> getHistory() {
        try {
            List<ECityAddress> result;

            // Defaults to "[]" so a missing cache parses to an empty list. A stored value that
            // can't be parsed (toJsonArray gives null) yields an empty, immutable list.
            String json = AppCacheManager.getCache(CACHE_HISTORY_CITIES_V2, String.class, "[]");
            result = JsonUtil.toJsonArray(json, ECityAddress.class);
            Log.e(TAG, "getHistory = " + json);
            if (result != null) return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when reading or parsing throws.
        return Collections.emptyList();
    }

    /**
     * Called when the destination strip deletes an entry, with the strip's remaining entries. The
     * selection is replaced and the chooser updated, but nothing is reported to listener or saved.
     */
    private SelectCityViewPath1Destination.Listener destinationListener = list -> {
        selectCities.clear();
        selectCities.addAll(list);
        selectView.setSelectList(selectCities);
    };

    private SelectCityViewPath2History.Listener historyListener = new SelectCityViewPath2History.Listener() {
        @Override
        public void onClear() {
            clearHistory();
        }

        @Override
        public void onSelectCity(ECityAddress cityAddress) {
            // In single mode a history tap completes at once, even when the confirm button is
            // shown. In multiple mode the city only goes to the chooser, and selectCities is not
            // touched here.
            switch (selectMode) {
                case SINGLE_MODE: {
                    selectCities.clear();
                    selectCities.add(cityAddress);
                    saveHistory(selectCities);
                    selectView.setSelectList(selectCities);
                    if (listener != null) listener.onChooseComplete(selectCities);
                    break;
                }
                case MULTIPLE_MODE: {
                    selectView.addCityAddress(cityAddress);
                }
            }

        }
    };

    private SelectCityViewPath3Choose.Listener selectListener = new SelectCityViewPath3Choose.Listener() {
        @Override
        public void onClickCity(List<ECityAddress> list) {
            switch (selectMode) {
                case SINGLE_MODE: {
                    selectCities.clear();
                    selectCities.addAll(list);
                    // Without the confirm button the tap is final: it is saved, shown in the
                    // destination strip and reported. With the button, only selectCities changes
                    // and the strip is left as it was.
                    if (!showCommitBtn) {
                        saveHistory(list);
                        destinationView.setNewData(selectCities);
                        if (listener != null) listener.onChooseComplete(selectCities);
                    }
                    break;
                }
                case MULTIPLE_MODE: {
                    // Multiple-mode taps only update the selection and the strip; reporting waits
                    // for the confirm button.
                    selectCities.clear();
                    selectCities.addAll(list);
                    destinationView.setNewData(list);
                }
            }
        }
    };

    public void setDestinationShow(boolean destinationShow) {
        this.showDestination = destinationShow;
        if (destinationShow) {
            destinationView.setVisibility(VISIBLE);
        } else {
            destinationView.setVisibility(GONE);
        }
    }

    public void setHistoryShow(boolean historyShow) {
        this.showHistory = historyShow;
        if (historyShow) {
            historyView.setVisibility(VISIBLE);
        } else {
            historyView.setVisibility(GONE);
        }
    }

    public void setCommitBtn(boolean commitBtn) {
        this.showCommitBtn = commitBtn;
        if (commitBtn) {
            btnSure.setVisibility(VISIBLE);
        } else {
            btnSure.setVisibility(GONE);
        }
    }

    /**
     * The IntDef has source retention, so other ints are not rejected at run time; any value but
     * SINGLE_MODE turns the chooser's multiple mode on.
     */
    public void setSelectMode(@SelectMode int selectMode) {
        this.selectMode = selectMode;
        if (selectView != null) selectView.setMultiple(selectMode != SINGLE_MODE);
    }

    public void setTitle(String title) {
        // The destination strip needs a non-null title and keeps its current text for an empty
        // one.
        destinationView.setTitle(title);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelectCities(List<ECityAddress> selectCities) {
        // A null or empty list is ignored, so this cannot clear the selection. The chooser
        // receives the caller's list, while the strip copies the non-empty entries.
        if (selectCities == null || selectCities.isEmpty()) return;
        this.selectCities.clear();
        this.selectCities.addAll(selectCities);
        selectView.setSelectList(selectCities);
        destinationView.setNewData(selectCities);
    }

    public List<ECityAddress> getSelectCities() {
        // Returns the live internal list; changes the caller makes alter the view's selection.
        return selectCities;
    }

    public void addECity(ECityAddress city) {
        // Goes straight to the chooser; selectCities changes only if the chooser reports back
        // through selectListener.
        selectView.addCityAddress(city);
    }

    @IntDef(value = {SINGLE_MODE, MULTIPLE_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectMode {
    }

    public interface Listener {
        void onChooseComplete(List<ECityAddress> list);
    }
}
