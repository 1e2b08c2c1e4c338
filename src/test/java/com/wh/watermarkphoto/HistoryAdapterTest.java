/*
 * Robolectric tests of the history list. HistoryAdapter shows each string entry as a row in a
 * RecyclerView and passes taps on a row or its delete button to OnItemClickInterface, with the
 * entry and its current position. LockTagView shows and returns the tag it is given. The main
 * looper is idled to lay out the list before rows are read or tapped.
 */
package com.wh.watermarkphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    @Test
    public void rowsShowTheEntriesAndTapsReachTheCallbackWithEntryAndPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The entries are wrapped in an ArrayList because List.of is unmodifiable, and the test
        // later removes an entry through getHistoryList.
        HistoryAdapter adapter = new HistoryAdapter(new ArrayList<>(List.of("Gate", "Roof")));
        final List<String> taps = new ArrayList<>();
        adapter.setOnItemClickInterface(new OnItemClickInterface<String>() {
            @Override
            public void onItemClick(View view, String item, int position) {
                taps.add("row " + item + " " + position);
            }

            @Override
            public void historyDeleteClick(String item, int position) {
                taps.add("delete " + item + " " + position);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // RecyclerView adds its rows only on a layout pass, so the main looper is idled before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("Roof", ((TextView) list.getChildAt(1).findViewById(R.id.history_title)).getText().toString());
        // A row tap and a delete tap are both recorded with the entry and its position, in the
        // order they happen.
        list.getChildAt(1).performClick();
        list.getChildAt(0).findViewById(R.id.history_delete).performClick();
        assertEquals(List.of("row Roof 1", "delete Gate 0"), taps);

        // After the removal is announced but before the looper runs, the two taps on the stale
        // first row add nothing; once laid out, Roof sits at position 0 and its delete reports 0.
        adapter.getHistoryList().remove(0);
        adapter.notifyItemRemoved(0);
        list.getChildAt(0).findViewById(R.id.history_delete).performClick();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.history_delete).performClick();
        assertEquals(List.of("row Roof 1", "delete Gate 0", "delete Roof 0"), taps);
    }

    @Test
    public void lockTagViewShowsItsTag() {
        LockTagView view = new LockTagView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setLockTag("Gate");
        // setLockTag both fills the tag_value_txt view and is what getLockTag returns.
        assertEquals("Gate", ((TextView) view.findViewById(R.id.tag_value_txt)).getText().toString());
        assertEquals("Gate", view.getLockTag());
    }
}
