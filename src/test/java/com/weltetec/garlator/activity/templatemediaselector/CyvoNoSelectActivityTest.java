/*
 * Drives the CyvoNoSelectActivity media picker against a fake media store and checks slot filling,
 * the result extras, tab and album filtering, image-only mode and a row with no MIME type.
 * MediaStoreProvider answers every query with fixed rows in MediaQuery.projection's column order,
 * and the static untypedRow flag decides whether a third, untyped row follows them. mediaStore
 * resets that flag and registers the provider before each test, and each test must do this before
 * open starts the activity. open passes the slot count and the video switch as extras, then pumps
 * the main looper until the grid has children. tap works out which kind of holder it got and
 * clicks the view inside it.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyvoNoSelectActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** Whether the media store also holds a row that has no MIME type. */
    static boolean untypedRow;

    /** The phone's media store: a video in Camera, an image in Shots. */
    public static final class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws unless a row supplies exactly one value per projection
            // column, so each row below must keep ten values in the projection's order.
            MatrixCursor cursor = new MatrixCursor(MediaQuery.projection);
            cursor.addRow(new Object[]{1, "/sdcard/DCIM/Camera/a.mp4", "video/mp4", 64, 48, 3000, "a.mp4", "a", 10L, 0});
            cursor.addRow(new Object[]{2, "/sdcard/Pictures/Shots/b.jpg", "image/jpeg", 64, 48, 0, "b.jpg", "b", 10L, 0});
            // The untyped row comes after the two good rows, so the last test can check that what
            // was read before it still shows.
            if (untypedRow) {
                cursor.addRow(new Object[]{3, "/sdcard/Download/c.bin", null, 0, 0, 0, "c.bin", "c", 10L, 0});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the write operations below change
            // nothing and return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        untypedRow = false;
        // "media" is the MediaStore authority, so the activity's media queries reach this provider
        // instead of the device store.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    /** Opens the picker as the template preview does, once its media query has come back. */
    private static CyvoNoSelectActivity open(int clips, boolean includeVideo) throws InterruptedException {
        // select_clip_number sets how many slots must be filled, and is_include_video sets whether
        // videos are listed, as open(1, false) showing only the image confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CyvoNoSelectActivity.class)
                .putExtra("select_clip_number", clips).putExtra("is_include_video", includeVideo);
        CyvoNoSelectActivity picker = Robolectric.buildActivity(CyvoNoSelectActivity.class, intent).setup().get();
        // The media list arrives asynchronously, so the loop idles the looper and sleeps for up to
        // 200 rounds of 50 ms, about 10 s, before it gives up.
        for (int i = 0; i < 200 && picker.binding.mediaRecyclerView.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If the wait times out the picker is returned anyway, and the callers' child-count
        // assertions then fail.
        return picker;
    }

    /** Taps the body of the item at index of a grid. */
    private static void tap(RecyclerView grid, int index) throws InterruptedException {
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(index));
        // Media grids hold MediaViewHolder and the album list holds AlbumViewHolder; any other
        // holder type would throw ClassCastException at the cast.
        if (holder instanceof CyvoNoAdapter.MediaViewHolder) {
            ((CyvoNoAdapter.MediaViewHolder) holder).binding.f.performClick();
        } else {
            ((AlbumAdapter.AlbumViewHolder) holder).binding.progressBar.performClick();
        }
    }

    @Test
    public void filledSlotsAndNextReturnThePathsAndTypes() throws Exception {
        // Two slots with videos included: both the video row and the image row are listed.
        CyvoNoSelectActivity picker = open(2, true);
        assertEquals(2, picker.binding.mediaRecyclerView.getChildCount());
        tap(picker.binding.mediaRecyclerView, 0);
        picker.binding.nextButton.performClick();
        // One of two slots is filled: the selection goes on.
        assertFalse(picker.isFinishing());
        tap(picker.binding.mediaRecyclerView, 1);
        picker.binding.nextButton.performClick();

        // The second tap fills the last slot, so Next now finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.mp4", "/sdcard/Pictures/Shots/b.jpg"),
                result.getStringArrayListExtra("template_select_media_path_list"));
        // Types follow the order of picking: the video a.mp4 went first as 2 and the image b.jpg
        // second as 1.
        assertEquals(Arrays.asList(2, 1), result.getIntegerArrayListExtra("template_select_media_type_list"));
    }

    @Test
    public void tabsAndAlbumsNarrowTheGrid() throws Exception {
        CyvoNoSelectActivity picker = open(2, true);
        // The second tab leaves only the type-2 entry, the video, and the third tab leaves only
        // the type-1 entry, the image.
        picker.binding.secondTab.performClick();
        assertEquals(1, picker.mediaAdapter.getItemCount());
        assertEquals(2, picker.mediaAdapter.mediaList.get(0).type);
        picker.binding.thirdTab.performClick();
        assertEquals(1, picker.mediaAdapter.getItemCount());
        assertEquals(1, picker.mediaAdapter.mediaList.get(0).type);

        // Albums are listed in name order after the all-media entry: "", Camera, Shots.
        picker.binding.firstTab.performClick();
        // Index 1 is Camera in the order given above, so only a.mp4 stays in the grid.
        tap((RecyclerView) picker.binding.albumView.binding.recyclerView, 1);
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.mp4"), Arrays.asList(picker.mediaAdapter.mediaList.get(0).path));
        assertEquals(1, picker.mediaAdapter.getItemCount());
    }

    @Test
    public void anImageOnlyTemplateShowsImagesAndOneSlotEndsAtThePick() throws Exception {
        // One slot and no videos: the grid holds only b.jpg, and a single tap fills the slot and
        // finishes without Next.
        CyvoNoSelectActivity picker = open(1, false);
        assertEquals(1, picker.mediaAdapter.getItemCount());
        tap(picker.binding.mediaRecyclerView, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("/sdcard/Pictures/Shots/b.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("template_select_media_path_list"));
    }

    @Test
    public void aRowWithoutAMimeTypeStillLetsThePickerShowTheMediaReadBeforeIt() throws Exception {
        // Set before open so the provider's query already includes the untyped row.
        untypedRow = true;
        CyvoNoSelectActivity picker = open(2, true);
        // Two children, not three: the untyped row is left out while a.mp4 and b.jpg, read before
        // it, still appear.
        assertEquals(2, picker.binding.mediaRecyclerView.getChildCount());
    }
}
