/*
 * Shows a RecyclerView grid of image cells for picking and uploading images, backed by the
 * FileAdapter's list of EProcessFile as the shared state. A trailing placeholder whose imagUrl
 * equals EMPTY acts as the add button; addEmpty and setNewData append it only while there is room
 * under mMaxSize. The caller drives uploads: onUpLoadStart or onUpLoadStartList put loading cells
 * where the placeholder was, and onUpLoadFileSuccess or onUpLoadFileError later match them by tag
 * while their URL is still empty. Taps go to OnItemSelectListener as select, retry, delete or
 * preview requests.
 */
package com.zalravo.comm.utils.imageselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravo.comm.data.entity.EProcessFile;
import com.zalravo.comm.http.HttpBaseConfig;
import com.zalravo.comm.utils.ResUtil;
import com.zalravo.comm.utils.imgloader.ImgUtil;
import com.zalravo.comm.utils.imgloader.Options;
import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.itemdecoration.CommItemGirdDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择控件
 */
public class ImageSelectProgressView extends RecyclerView implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Sentinel imagUrl that marks the add placeholder; getDataList leaves it out.
     */
    private final static String EMPTY = "-1";
    private FileAdapter mRefreshAdapter;
    private OnItemSelectListener listener;
    /**
     * Cap on real images: once the list holds this many, no placeholder is appended. Set from the
     * maxCount attribute or setShowSize.
     */
    private int mMaxSize = 5;
    /**
     * Grid span count; onMeasure also divides the measured width by it, so it must not be zero.
     */
    private int mRowSize = 4;
    /**
     * Read in convert, so a change shows only when cells are next rebound.
     */
    private boolean delete = true;

    public ImageSelectProgressView(Context context) {
        super(context);
        init(null);
    }

    public ImageSelectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageSelectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageSelectView);
            mMaxSize = typedArray.getInteger(R.styleable.ImageSelectView_maxCount, 5);
            mRowSize = typedArray.getInteger(R.styleable.ImageSelectView_spanCount, 4);
            typedArray.recycle();
        }
        mRefreshAdapter = new FileAdapter();
        setAdapter(mRefreshAdapter);
        mRefreshAdapter.setOnItemClickListener(this);
        mRefreshAdapter.setOnItemChildClickListener(this);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        int dip = ResUtil.dp2px(14);
        addItemDecoration(new CommItemGirdDecoration(dip, dip));
        // Must follow the attribute read so the span count from XML is used; addEmpty then seeds
        // the placeholder so an empty view still offers the add cell.
        setLayoutManager(new GridLayoutManager(getContext(), mRowSize));
        addEmpty();
    }

    /**
     * Affects later addEmpty and setNewData calls only; the current list keeps or lacks its
     * placeholder as it is.
     */
    public void setShowSize(int max, int row) {
        this.mMaxSize = max;
        this.mRowSize = row;
        setLayoutManager(new GridLayoutManager(getContext(), mRowSize));
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setDelete(boolean isDelete) {
        this.delete = isDelete;
    }

    /**
     * Keeps only items with a real URL, dropping the placeholder and cells still loading or
     * failed. For example [uploaded, loading, placeholder] yields [uploaded]. The list is new but
     * holds the same item objects.
     */
    public List<EProcessFile> getDataList() {
        List<EProcessFile> list = new ArrayList<>(5);
        List<EProcessFile> files = mRefreshAdapter.getData();
        for (EProcessFile file : files) {
            if (!TextUtils.isEmpty(file.getImagUrl()) && !TextUtils.equals(EMPTY, file.getImagUrl())) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Hands out the adapter's own backing list, placeholder and pending cells included; changing
     * it alters the grid without any notification.
     */
    public List<EProcessFile> getAllData() {
        return mRefreshAdapter.getData();
    }

    public FileAdapter getRefreshAdapter() {
        return mRefreshAdapter;
    }

    /**
     * Each tag becomes a new loading item. The last entry, expected to be the placeholder, is
     * dropped before the new cells are appended, and addEmpty re-adds it if there is room. For
     * example [A, +] with two tags becomes [A, t1, t2], then gains + when 3 < mMaxSize.
     */
    public void onUpLoadStart(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        List<EProcessFile> list = new ArrayList<>(tags.size());
        for (String tag : tags) {
            EProcessFile file = new EProcessFile();
            file.setLoading();
            file.setTag(tag);
            list.add(file);
        }
        List<EProcessFile> data = mRefreshAdapter.getData();
        data.remove(data.size() - 1);
        data.addAll(list);
        mRefreshAdapter.notifyItemRangeChanged(0, data.size());
        addEmpty();
    }

    /**
     * Same flow as onUpLoadStart, but the caller's own items are inserted after being marked
     * loading, and later callbacks match them by their existing tag.
     */
    public void onUpLoadStartList(List<EProcessFile> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        for (EProcessFile file : tags) {
            file.setLoading();
        }
        List<EProcessFile> data = mRefreshAdapter.getData();
        data.remove(data.size() - 1);
        data.addAll(tags);
        mRefreshAdapter.notifyItemRangeChanged(0, data.size());
        addEmpty();
    }

    /**
     * Only a cell whose URL is still empty can match, so with duplicate tags the earliest pending
     * one wins. An unknown tag does nothing.
     */
    public void onUpLoadFileSuccess(String tag, String url) {
        List<EProcessFile> data = mRefreshAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            EProcessFile file = data.get(i);
            if (TextUtils.isEmpty(file.getImagUrl())
                    && TextUtils.equals(file.getTag(), tag)) {
                file.setSuccess();
                file.setImagUrl(url);
                mRefreshAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Matches on the second-image tag whatever the main URL is, and sends no notification, so the
     * cell is not redrawn.
     */
    public void onUpdateImage2Status(String tag, String url) {
        List<EProcessFile> data = mRefreshAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            EProcessFile file = data.get(i);
            if (TextUtils.equals(file.getImage2Tag(), tag)) {
                file.setImage2Url(url);
                return;
            }
        }
    }

    /**
     * Same lookup as onUpdateImage2Status, for the third-image tag and URL.
     */
    public void onUpdateImage3Status(String tag, String url) {
        List<EProcessFile> data = mRefreshAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            EProcessFile file = data.get(i);
            if (TextUtils.equals(file.getImage3Tag(), tag)) {
                file.setImage3Url(url);
                return;
            }
        }
    }


    /**
     * Uses the same matching as the success path. The URL stays empty, so a retry and a later
     * success for the same tag still find this cell.
     */
    public void onUpLoadFileError(String tag) {
        List<EProcessFile> data = mRefreshAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            EProcessFile file = data.get(i);
            if (TextUtils.isEmpty(file.getImagUrl())
                    && TextUtils.equals(file.getTag(), tag)) {
                file.setFail();
                mRefreshAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * After the removal, addEmpty restores the add cell if the list was full. With mMaxSize 5,
     * deleting one of five images leaves 4 and a placeholder is appended.
     */
    public void deleteImage(int index) {
        mRefreshAdapter.remove(index);
        addEmpty();
    }

    /**
     * A null list is replaced with an empty one. Otherwise the caller's list gets the placeholder
     * appended and becomes the adapter's backing list.
     */
    public void setNewData(List<EProcessFile> list) {
        if (list == null) {
            list = new ArrayList<>(mMaxSize);
        }
        if (list.size() < mMaxSize) {
            EProcessFile file = new EProcessFile();
            file.setImagUrl(EMPTY);
            list.add(file);
        }
        mRefreshAdapter.setNewData(list);
    }

    /**
     * An empty list always gets a placeholder. A list that already ends in one is left alone.
     * Otherwise a placeholder is added only below the cap.
     */
    private void addEmpty() {
        int size = mRefreshAdapter.getItemCount();
        if (size == 0) {
            EProcessFile file = new EProcessFile();
            file.setImagUrl(EMPTY);
            mRefreshAdapter.addData(file);
            return;
        }
        EProcessFile file = mRefreshAdapter.getItem(size - 1);
        if (TextUtils.equals(EMPTY, file.getImagUrl())) {
            return;
        }

        // Here the last item is not the placeholder, so size counts real images only.
        if (size < mMaxSize) {
            file = new EProcessFile();
            file.setImagUrl(EMPTY);
            mRefreshAdapter.addData(file);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Cell side is the column width minus the same 14dp used for decoration spacing; for
        // example, 1080px across 4 columns at 3x density gives 270 - 42 = 228.
        int width = getMeasuredWidth() / mRowSize - ResUtil.dp2px(14);
        mRefreshAdapter.setWidth(width);
    }

    /**
     * Only ivDel and ivFail are registered as child clicks in convert; any id other than ivFail is
     * treated as delete.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener == null) {
            return;
        }
        EProcessFile item = mRefreshAdapter.getItem(position);
        if (view.getId() == R.id.ivFail) {
            // The cell switches to the loading state and is rebound before the listener runs, so
            // the retry shows progress at once. Both listener forms receive the item.
            item.setLoading();
            mRefreshAdapter.notifyItemChanged(position);
            listener.onUpImageClick(item.getTag());
            listener.onUpImageClick2(item);
        } else {
            // Only the position is passed on; the view does not remove the item itself.
            listener.onDelateClick(position);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener == null) {
            return;
        }
        EProcessFile item = mRefreshAdapter.getItem(position);
        if (TextUtils.equals("-1", item.getImagUrl())) {
            // The placeholder sits right after the real images, so mMaxSize minus its position is
            // the number of free slots. With max 5 and the placeholder at position 2, that is 3.
            listener.onSelectImageClick(mMaxSize - position);
        } else {
            // The preview list holds only uploaded images: index the tapped one in it; a cell still
            // uploading has nothing to preview yet.
            List<EProcessFile> list = getDataList();
            int index = list.indexOf(item);
            if (index >= 0) listener.onLookImageClick(list, index);
        }
    }

    /**
     * Inner, non-static class, because convert reads the outer delete flag.
     */
    class FileAdapter extends BaseQuickAdapter<EProcessFile, BaseViewHolder> {

        /**
         * Null until the first measure pass; once set it sizes both the image and the fail
         * overlay.
         */
        FrameLayout.LayoutParams mParams;

        public FileAdapter() {
            super(R.layout.base_file_image_adapter);
        }

        public void setWidth(int width) {
            mParams = new FrameLayout.LayoutParams(width, width);
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, EProcessFile item) {
            ImageView ivImage = helper.getView(R.id.ivImage);
            ImageView ivFail = helper.getView(R.id.ivFail);
            if (mParams != null) {
                ivImage.setLayoutParams(mParams);
                ivFail.setLayoutParams(mParams);
            }
            // All overlays are hidden first because recycled holders keep the visibility from
            // their previous item.
            helper.addOnClickListener(R.id.ivDel).addOnClickListener(R.id.ivFail);
            helper.setGone(R.id.progress, false);
            helper.setGone(R.id.ivFail, false);
            helper.setGone(R.id.ivDel, false);

            helper.setGone(R.id.ivPlatform, TextUtils.equals("13", item.getPlatform()));

            // Placeholder cells show only the add drawable. Real cells show the delete icon when
            // deletion is on. An empty URL means still pending: a failed cell shows the fail icon,
            // a loading one the progress bar, and with no tag the error image is forced. A
            // non-empty URL loads from the tag as a local path unless the tag is empty or contains
            // "%", and otherwise from the remote URL.
            if (TextUtils.equals(EMPTY, item.getImagUrl())) {
                ivImage.setImageResource(R.drawable.base_selector_view_photo_2);
            } else {
                if (delete) {
                    helper.setGone(R.id.ivDel, true);
                } else {
                    helper.setGone(R.id.ivDel, false);
                }
                if (TextUtils.isEmpty(item.getImagUrl())) {
                    if (item.getFail()) {
                        helper.setGone(R.id.ivFail, true);
                    } else if (item.getLoading()) {
                        helper.setGone(R.id.progress, true);
                    }
                    if (TextUtils.isEmpty(item.getTag())) {
                        helper.setGone(R.id.ivFail, true);
                        helper.setGone(R.id.progress, false);
                        ivImage.setImageResource(R.drawable.base_img_error_defualt);
                    } else {
                        loadFileImage(item.getTag(), ivImage);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getTag()) && !item.getTag().contains("%")) {
                        loadFileImage(item.getTag(), ivImage);
                    } else {
                        loadURLImage(item.getImagUrl(), ivImage);
                    }
                }
            }
        }

        private void loadFileImage(String path, ImageView view) {
            ImgUtil.loadFile(view, path,
                    Options.creator().setError(R.drawable.base_img_error_defualt).setPlaceholder(R.drawable.base_img_placeholder_defualt));
        }

        private void loadURLImage(String path, ImageView view) {
            // Stored URLs are relative and are resolved through HttpBaseConfig.getUrlImage before
            // loading.
            ImgUtil.loadUrl(view, HttpBaseConfig.getUrlImage(path),
                    Options.creator().setError(R.drawable.base_img_error_defualt).setPlaceholder(R.drawable.base_img_placeholder_defualt));
        }
    }

    /**
     * onSelectImageClick receives the free slot count, onUpImageClick the tag of a failed cell to
     * retry, and onUpImageClick2 that same item, a no-op by default. onDelateClick receives the
     * adapter position, and onLookImageClick the uploaded images with the tapped index.
     */
    public interface OnItemSelectListener {

        void onSelectImageClick(int size);

        void onUpImageClick(String tag);

        default void onUpImageClick2(EProcessFile file) {

        }

        void onDelateClick(int position);

        void onLookImageClick(List<EProcessFile> list, int index);

    }


}
