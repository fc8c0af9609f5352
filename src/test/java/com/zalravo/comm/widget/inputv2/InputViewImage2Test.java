/*
 * Robolectric test for InputViewImage2, a titled photo row. It builds the row in a
 * FragmentActivity, sets a server image and checks that a tap on the inner ImageView reports type,
 * local path and server URL. Glide is torn down after each test so its singleton carries nothing
 * into the next.
 */
package com.zalravo.comm.widget.inputv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zalravo.comm.widget.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputViewImage2Test {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void uploadPhotoRowShowsItsTitleAndForwardsTheClick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputViewImage2 row = new InputViewImage2(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.input_title, "车头照片").build());
        activity.setContentView(row);
        String[] click = new String[3];
        row.setListener(new InputViewImage2.Listener() {
            @Override
            public void onClickView(int type, String filePath, String serviceURL) {
                click[0] = String.valueOf(type);
                click[1] = filePath;
                click[2] = serviceURL;
            }
        });
        assertEquals("车头照片", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // With a server file name and an empty second argument, the tap reports type 0, an empty
        // local path and the server name as the URL.
        row.setLoadServerImage("Bfront.png", "");
        row.getImg().getImageView().performClick();
        assertArrayEquals(new String[] {"0", "", "Bfront.png"}, click);
    }
}
