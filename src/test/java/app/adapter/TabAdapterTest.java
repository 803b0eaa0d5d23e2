/*
 * Checks TabAdapter inside a RecyclerView under Robolectric: the bound names, the underline that
 * marks only the first tab at the start, and that a tap moves the selection, marks the tapped name
 * selected and reports its position to selectionListener once.
 */
package app.adapter;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class TabAdapterTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void bindsTheTabNamesAndReportsTheClickedTab() {
        TabAdapter adapter = new TabAdapter();
        // The names go into tabNames before setAdapter, so the list binds all three rows.
        adapter.tabNames.addAll(Arrays.asList("Clips", "Music", "Text"));
        // Every report is kept, so a repeated tap that still reported would show up as a second 2
        // in this list.
        List<Integer> reported = new ArrayList<>();
        adapter.selectionListener = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer position) {
                reported.add(position);
            }
        };
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);

        assertEquals(3, list.getChildCount());
        // Row 1 holds the second name, so the rows follow the order of tabNames.
        assertEquals("Music", ((TextView) list.getChildAt(1).findViewById(R.id.tv_edit_tab_name)).getText().toString());
        // Only the first tab starts selected, with its underline shown.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.line_white_bottom).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.line_white_bottom).getVisibility());

        // Tapping row 2 should report position 2 and make it the adapter's selectedPosition.
        list.getChildAt(2).performClick();

        assertEquals(Arrays.asList(2), reported);
        assertEquals(2, adapter.selectedPosition);
        assertTrue(list.getChildAt(2).findViewById(R.id.tv_edit_tab_name).isSelected());

        // A tap on the tab already selected is not reported again.
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), reported);
    }
}
