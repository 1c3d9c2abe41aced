/*
 * Checks that DataBindingUtil.bind returns the app's own binding classes for two layouts and that
 * they are tied to their root views. It also checks that their setters and fields reach the
 * expected views.
 */
package net.calbevex.shinchven.sharemoments.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.entity.Webpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindingALayoutGivesItsHandWrittenBinding() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_webpage_small_image_mode, null);

        // The static type is the base binding; the assert below shows that the concrete class is
        // WebpageExpandableBinding.
        WebpageExpandableBaseBinding binding = DataBindingUtil.bind(view);

        assertTrue(binding instanceof WebpageExpandableBinding);
        assertSame(binding, DataBindingUtil.getBinding(view));
        Webpage webpage = new Webpage();
        webpage.setTitle("A title");
        webpage.setDescription("A description");
        binding.setWebpage(webpage);
        // setWebpage only schedules the update. executePendingBindings applies it now so the texts
        // can be read.
        binding.executePendingBindings();
        assertEquals("A title", binding.titleView.getText().toString());
        assertEquals("A description", binding.descriptionView.getText().toString());

        ProgressTextBinding progress = DataBindingUtil.bind(LayoutInflater.from(context).inflate(R.layout.dialog_handle_images_in_progress, null));
        // Each field must be the very view found by its ID.
        assertSame(progress.getRoot().findViewById(R.id.text), progress.text);
        assertSame(progress.getRoot().findViewById(R.id.progress), progress.progress);
    }
}
