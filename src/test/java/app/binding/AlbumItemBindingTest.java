/*
 * Inflates AlbumItemBinding into a plain FrameLayout under Robolectric and checks that the cover,
 * number and option views resolve to the expected widget types, and that the progress bar field is
 * the layout's root.
 */
package app.binding;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumItemBindingTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void inflatesTheAlbumItemAndFindsEveryView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        AlbumItemBinding binding = AlbumItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);

        // instanceof is false for null, so each check proves that the view was found as well as
        // its type.
        assertTrue(binding.coverImage instanceof ImageView);
        assertTrue(binding.numberLabel instanceof TextView);
        assertTrue(binding.optionLabel instanceof TextView);
        // The layout's root stands in for the progress bar this variant has no room for.
        assertSame(binding.root, binding.progressBar);
    }
}
