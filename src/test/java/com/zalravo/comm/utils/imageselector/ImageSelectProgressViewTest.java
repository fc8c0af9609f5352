/*
 * Tests ImageSelectProgressView as a grid of upload cells followed by an add cell. An instance
 * initialiser gives the grid a fixed size in the activity and installs a listener that logs each
 * callback into events as text. Upload state changes come from onUpLoadStart, onUpLoadFileSuccess
 * and onUpLoadFileError keyed by local path. The cell helper idles the looper so the grid has laid
 * out and bound its holders before a view is looked up.
 */
package com.zalravo.comm.utils.imageselector;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zalravo.comm.data.entity.EProcessFile;
import com.zalravo.comm.widget.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectProgressViewTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final ImageSelectProgressView grid = new ImageSelectProgressView(activity);

    {
        // A fixed 800×800 size lets the grid lay out and create view holders for the cells.
        activity.setContentView(grid, new ViewGroup.LayoutParams(800, 800));
        grid.setOnItemSelectListener(new ImageSelectProgressView.OnItemSelectListener() {
            public void onSelectImageClick(int size) { events.add("select " + size); }
            public void onUpImageClick(String tag) { events.add("retry " + tag); }
            public void onDelateClick(int position) { events.add("delete " + position); }
            public void onLookImageClick(List<EProcessFile> list, int index) {
                events.add("look " + list.get(index).getImagUrl() + " of " + list.size());
            }
        });
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Passing 0 as id returns the whole item view instead of a child.
     */
    private View cell(int position, int id) {
        ShadowLooper.idleMainLooper();
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    @Test
    public void uploadStatesShowPerCellAndTapsReachTheListener() {
        // Three uploads begin: a succeeds, b fails and c is still uploading.
        grid.onUpLoadStart(Arrays.asList("/a.png", "/b.png", "/c.png"));
        grid.onUpLoadFileSuccess("/a.png", "img/a.png");
        grid.onUpLoadFileError("/b.png");
        assertEquals(4, grid.getAllData().size()); // three and the add cell
        // Success hides the progress, failure shows ivFail, and a pending upload keeps its
        // progress visible.
        assertEquals(View.GONE, cell(0, R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, cell(1, R.id.ivFail).getVisibility());
        assertEquals(View.VISIBLE, cell(2, R.id.progress).getVisibility());
        // Tapping ivFail reports a retry with the local path and puts the cell back into
        // uploading.
        cell(1, R.id.ivFail).performClick();
        assertEquals(View.VISIBLE, cell(1, R.id.progress).getVisibility());
        cell(0, R.id.ivDel).performClick();
        // Tapping the add cell with three images present reports "select 2", as asserted below.
        cell(3, 0).performClick();
        assertEquals(Arrays.asList("retry /b.png", "delete 0", "select 2"), events);
        grid.deleteImage(0);
        // deleteImage removes the cell directly, leaving two images and the add cell.
        assertEquals(3, grid.getAllData().size());
    }

    /** A tap previews the tapped image: its index in the uploaded-only list, none while it uploads. */
    @Test
    public void tapPreviewsTheTappedImage() {
        grid.onUpLoadStart(Arrays.asList("/a.png", "/b.png"));
        grid.onUpLoadFileSuccess("/b.png", "img/b.png");
        // The tapped b is index 0 of a one-image list of uploaded files, hence "of 1"; the tap on
        // a, still uploading, reports nothing.
        cell(1, 0).performClick();
        cell(0, 0).performClick();
        assertEquals(Arrays.asList("look img/b.png of 1"), events);
    }
}
