/*
 * Shows a picker dialog that lays out a list of labels in a six-column grid and reports taps back
 * through an ISelect listener. The caller supplies Build pages with setData, can switch pages with
 * changeData, and receives onItemSelect for a tapped cell or onDelte for the delete button; the
 * dialog never edits the lists itself. Grid height comes from the row count times a cell height
 * derived from screen width, and its bottom margin grows by any system button bar. Views are found
 * in onCreate, so changeData and the title setters need the dialog to have been shown once.
 */
package com.zalravo.comm.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravo.comm.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlateNumberDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Column count of the grid; it also drives the row count in chanageHeigth and the first-column
     * check in SpaceItemDecoration.
     */
    public final static int ROW = 6;
    TextView tvSelectContent;
    TextView tvSelectContent1;
    TextView tvSelectContent2;
    List<Build> data;
    TextView tvToast;
    RecyclerView recyclerView;
    ReAdapter adapter;
    ISelect iSelect;
    /**
     * Page currently shown. The adapter reads it on every bind and count, and it survives dismiss,
     * so a later show() reopens the last page.
     */
    Build mBuild;
    public int itemHeight;
    ConstraintLayout clSelectContent1;
    int screenWidthPixels;
    /**
     * Chooses which title area onCreate makes visible: the container with two title views, or the
     * single title view.
     */
    private boolean newEnergy;

    public PlateNumberDialog(Context context, boolean newEnergy) {
        super(context, R.style.palte_style_dialog);
        setCanceledOnTouchOutside(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPixels = displayMetrics.widthPixels;
        // Integer math runs left to right: a 1080-pixel-wide screen gives 1080 / 6 = 180, 180 / 3
        // = 60, 60 * 2 = 120 pixels per cell.
        itemHeight = screenWidthPixels / ROW / 3 * 2;

        this.newEnergy = newEnergy;
    }

    public PlateNumberDialog setData(List<Build> data) {
        this.data = data;
        return this;
    }

    @Override
    public void show() {
        // The first show() runs onCreate, which creates the adapter and RecyclerView that
        // changeData then needs.
        super.show();
        if (data == null) {
            return;
        }
        if (mBuild == null) {
            // Defaults to the first page, so data must hold at least one Build.
            mBuild = data.get(0);
        }
        changeData(mBuild);
    }

    public void changeData(Build build) {
        mBuild = build;
        adapter.notifyDataSetChanged();
        // Resizing follows the refresh because a page with a different item count needs a
        // different number of rows.
        chanageHeigth(build);
    }

    private void chanageHeigth(Build build) {
        int size = build.data.size();
        // Rounds up to whole rows: 36 items give 6 rows, 31 give 5 + 1 = 6, and 0 gives 0.
        int row = size / ROW + (size % ROW == 0 ? 0 : 1);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = itemHeight * row;
        // Lifts the grid above a system button bar so the last row is not covered.
        linearLayoutParams.bottomMargin = getSoftButtonsBarHeight();
        recyclerView.setLayoutParams(linearLayoutParams);
    }

    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // With a real height of 2340 and a usable height of 2214, the margin is 126; equal heights
        // give 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public PlateNumberDialog setISelect(ISelect iSelect) {
        this.iSelect = iSelect;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.driver_hall_plate_number_dialog);

        findViewById(R.id.bt_cancle).setOnClickListener(this);
        findViewById(R.id.bt_del).setOnClickListener(this);

        tvSelectContent = findViewById(R.id.tv_select_content);
        tvSelectContent1 = findViewById(R.id.tv_select_content1);
        tvSelectContent2 = findViewById(R.id.tv_select_content2);
        clSelectContent1 = findViewById(R.id.cl_select_content1);
        tvToast = findViewById(R.id.tv_toast);
        recyclerView = findViewById(R.id.rv_view);
        // One pixel of left and bottom spacing; each cell is made one pixel shorter to match.
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), ROW));
        adapter = new ReAdapter(getContext());
        recyclerView.setAdapter(adapter);

        if (newEnergy) {
            clSelectContent1.setVisibility(View.VISIBLE);
            tvSelectContent.setVisibility(View.GONE);
        } else {
            clSelectContent1.setVisibility(View.GONE);
            tvSelectContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancle) {
            dismiss();
        } else if (v.getId() == R.id.bt_del) {
            if (iSelect == null) {
                return;
            }
            // Hands over the current page only; the listener decides what deleting means.
            iSelect.onDelte(this, mBuild);
        }
    }

    public void showToast(String text) {
        if (!isShowing()) {
            return;
        }
        if (tvToast != null) {
            // The text is parsed as HTML, so markup in it is rendered rather than shown literally.
            tvToast.setText(Html.fromHtml(text));
        }
    }

    /**
     * These setters use views found in onCreate, so they work only after the first show().
     */
    public void setShowTitleText(String text) {
        tvSelectContent.setText(text);
    }

    public void setShowTitleText1(String text) {
        tvSelectContent1.setText(text);
    }

    public void setShowTitleText2(String text) {
        tvSelectContent2.setText(text);
    }

    class ReAdapter<T> extends RecyclerView.Adapter<ItemView> {
        Context context;

        public ReAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.driver_hall_plate_number_adapter, parent, false);
            return new ItemView<T>(view);
        }

        @Override
        public void onBindViewHolder(ItemView holder, int position) {
            // Binds from mBuild at bind time, so a changeData followed by notifyDataSetChanged
            // redraws every cell from the new page.
            holder.setData(mBuild.data.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mBuild.data.size();
        }
    }

    class ItemView<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button tv;
        T data;
        int position;

        public ItemView(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.btContent);
            tv.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // One pixel shorter than itemHeight, leaving room for the decoration's one-pixel
            // bottom offset so rows total itemHeight each.
            layoutParams.height = itemHeight - 1;
            tv.setLayoutParams(layoutParams);
            tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public void setData(T t, int position) {
            this.position = position;
            data = t;
            tv.setText(t.toString());
        }

        @Override
        public void onClick(View v) {
            if (iSelect == null) {
                return;
            }
            // Sends the page shown at click time along with this cell's stored item and position.
            iSelect.onItemSelect(PlateNumberDialog.this, mBuild, v, data, position);
        }
    }

    /**
     * Callback for cell taps and the delete button; the dialog is passed in so the listener can
     * switch pages, show a message or dismiss.
     */
    public static interface ISelect<T> {
        public void onItemSelect(PlateNumberDialog dialog, Build<T> build, View view, T data, int position);

        public void onDelte(PlateNumberDialog dialog, Build<T> build);
    }

    /**
     * One page of grid content; each item's toString() becomes its cell label.
     */
    public static class Build<T> {
        public List<T> data;

        public Build(List<T> data) {
            this.data = data;
        }

        public static Build<String> getPalteProvinceData() {
            // Thirty-one labels followed by five blank entries, making 36 cells that fill six full
            // rows of six.
            String[] strings = {"京", "皖", "闽", "甘", "粤", "桂", "贵", "琼", "冀", "豫", "黑",
                    "鄂", "湘", "吉", "苏", "辽", "蒙", "宁", "青", "鲁", "晋", "陕", "沪", "川",
                    "津", "新", "云", "浙", "渝", "赣", "藏", "", "", "", "", ""};
            return new Build(Arrays.asList(strings));
        }

        public static Build<String> getPalteLetterData() {
            // 26 letters and 10 digits give 36 cells, again six full rows.
            List<String> list = new ArrayList<>(32);
            for (char i = 'A'; i <= 'Z'; i++) {
                list.add(String.valueOf(i));
            }
            for (int i = 0; i < 10; i++) {
                list.add(String.valueOf(i));
            }
            return new Build(list);
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;

            // Cells in the first column get no left gap, so the grid lines up with the left edge.
            if (parent.getChildLayoutPosition(view) % ROW == 0) {
                outRect.left = 0;
            }
        }
    }

}
