// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch: searches the places of the POI data
// file stubs/data/amap/poi.json (read from the project root, the run's working directory) whose title or address
// holds the keyword, within the query's city when cityLimit is set and within the bound when one is set; pages count
// from 1 (0 gives the first). The result comes on the main thread with code 1000, or null with 1901 (blank keyword
// and no bound) or 1900 (data unreadable), as the SDK's codes go.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        /**
         * The category argument is ignored in this stub, so no place is filtered by type, unlike
         * the SDK.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        /**
         * isDistanceSort is ignored here: the results keep the data file's order instead of being
         * sorted by distance from the center.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    static final File DATA = new File("stubs/data/amap/poi.json");

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String keyword = query.query == null ? "" : query.query.trim();
            if (keyword.isEmpty() && bound == null) {
                listener.onPoiSearched(null, 1901);
                return;
            }
            ArrayList<PoiItem> found = new ArrayList<>();
            try {
                // This stub reads the places from the local file instead of asking the AMap
                // service. Any read or parse failure, including a place that lacks one of the
                // fields below, gives code 1900.
                JSONArray places = new JSONArray(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < places.length(); i++) {
                    JSONObject p = places.getJSONObject(i);
                    PoiItem item = new PoiItem(p.getString("title"), p.getString("address"),
                            new LatLonPoint(p.getDouble("lat"), p.getDouble("lon")), p.getString("province"),
                            p.getString("city"), p.getString("area"), p.getString("provinceCode"),
                            p.getString("cityCode"), p.getString("areaCode"));
                    boolean named = item.getTitle().contains(keyword) || item.getSnippet().contains(keyword);
                    boolean inCity = !query.cityLimit || query.city == null || query.city.isEmpty()
                            || query.city.equals(item.getCityName()) || query.city.equals(item.getCityCode())
                            || query.city.equals(item.getAdCode());
                    boolean inBound = bound == null
                            || LatLonPoint.distance(bound.center, item.getLatLonPoint()) <= bound.radiusInMeters;
                    if (named && inCity && inBound) found.add(item);
                }
            } catch (Exception e) {
                listener.onPoiSearched(null, 1900);
                return;
            }
            int from = Math.min(found.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
            listener.onPoiSearched(new PoiResult(
                    new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)))), 1000);
        });
    }
}
