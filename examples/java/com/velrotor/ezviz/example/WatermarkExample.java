/*
 * Uses the watermark-photo library as a caller would under Robolectric, printing lines rather than
 * asserting anything. It reports the -Dimage file's size, compresses it and reports the copy, then
 * saves that bitmap to the gallery. Next it lists the -Dhistory entries in a RecyclerView, prints
 * each visible row, taps the last row and the first row's delete view, and shows the first entry
 * in a LockTagView.
 */
package com.velrotor.ezviz.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.wh.watermarkphoto.HistoryAdapter;
import com.wh.watermarkphoto.ImageUtil;
import com.wh.watermarkphoto.LockTagView;
import com.wh.watermarkphoto.OnItemClickInterface;
import com.wh.watermarkphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Not a test: what a caller of the watermark-photo library does, under Robolectric.
 * mvn -q test -Dtest=WatermarkExample -Dsurefire.failIfNoSpecifiedTests=false -Dimage=examples/photo.jpg -Dhistory="Gate A,Store room,Roof"
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkExample {
    @Test
    public void run() {
        String image = System.getProperty("image");
        if (image == null) {
            System.out.println("WatermarkExample: give an image with -Dimage=FILE and entries with -Dhistory=\"a,b\"");
            return;
        }
        // what utilcodex's own start-up provider does in an app
        Utils.init(RuntimeEnvironment.getApplication());
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight. The same options
        // are reused for the compressed file, which overwrites them.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, bounds);
        System.out.println("WatermarkExample: " + image + " is " + bounds.outWidth + "x" + bounds.outHeight + ", " + new File(image).length() + " bytes");
        // compressImage returns the path of the compressed file, which is then measured the same
        // way.
        String saved = ImageUtil.compressImage(image);
        BitmapFactory.decodeFile(saved, bounds);
        System.out.println("WatermarkExample: compressed to " + saved + ", " + bounds.outWidth + "x" + bounds.outHeight + ", " + new File(saved).length() + " bytes");

        // setup() takes the activity through create, start, resume and visible, so it can host the
        // list. The same activity serves the gallery save.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean inGallery = ImageUtil.saveImageToGallery(activity, BitmapFactory.decodeFile(saved));
        // The saved path is read from the library's static field after the save.
        System.out.println("WatermarkExample: saved to the gallery " + inGallery + ": " + ImageUtil.hasSaveImagePath + ", "
                + new File(ImageUtil.hasSaveImagePath).length() + " bytes");
        // split on an empty property yields one empty entry, so the list always has at least one
        // row. The ArrayList copy is resizable, unlike Arrays.asList.
        List<String> history = new ArrayList<>(Arrays.asList(System.getProperty("history", "").split(",")));
        HistoryAdapter adapter = new HistoryAdapter(history);
        adapter.setOnItemClickInterface(new OnItemClickInterface<String>() {
            @Override
            public void onItemClick(View view, String item, int position) {
                System.out.println("WatermarkExample: tapped row " + position + " \"" + item + "\"");
            }

            @Override
            public void historyDeleteClick(String item, int position) {
                System.out.println("WatermarkExample: tapped delete of row " + position + " \"" + item + "\"");
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Running the looper lets the RecyclerView lay out and bind its rows. Only rows that fit
        // on the screen become children.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.history_title);
            System.out.println("WatermarkExample: row " + i + " shows \"" + title.getText() + "\"");
        }
        // Taps the last visible row, then the delete view of the first. The listener above prints
        // whatever the adapter reports.
        list.getChildAt(list.getChildCount() - 1).performClick();
        list.getChildAt(0).findViewById(R.id.history_delete).performClick();

        LockTagView tagView = new LockTagView(activity);
        // The first entry is read after the delete tap, from the same list the adapter was given.
        tagView.setLockTag(history.get(0));
        TextView tagText = tagView.findViewById(R.id.tag_value_txt);
        System.out.println("WatermarkExample: lock tag shows \"" + tagText.getText() + "\"");
    }
}
