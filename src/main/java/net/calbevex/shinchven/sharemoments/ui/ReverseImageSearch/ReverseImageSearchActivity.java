/*
 * Receives a shared image, shows it, and runs a reverse image search through
 * SearchImageByGoogleService, opening the result URL in an external viewer. onCreate sets up the
 * binding and accepts only ACTION_SEND intents with an image MIME type. searchImage then reports
 * back through a callback that swaps the progress bar for an action button. On success the button
 * reopens the result, and on failure it retries by calling searchImage again.
 */
package net.calbevex.shinchven.sharemoments.ui.ReverseImageSearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import net.calbevex.shinchven.sharemoments.GlideHelper;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.binding.ActionButtonBindingImpl;
import net.calbevex.shinchven.sharemoments.youtube.SearchImageByGoogleService;

/**
 * <p>反向搜索图像</p>
 */

public class ReverseImageSearchActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before handleSendIntent can run, and then used by both search
     * callbacks.
     */
    private ActionButtonBindingImpl binding;

    /**
     * Passes the URI as a string, so the service receives only the URI text.
     */
    private void searchImage(final Uri uri) {
        SearchImageByGoogleService.Companion.search(uri.toString(), new SearchImageByGoogleService.Callback() {
            // Sends an ACTION_VIEW intent for the URL, which lets the system pick the app that
            // opens it.
            private void openResult(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                Toast.makeText(ReverseImageSearchActivity.this, "Search image in Google", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(ReverseImageSearchActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
                // The retry listener hides the button and shows progress before calling
                // searchImage with the same URI, so each failure can start another attempt.
                binding.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                binding.actionButton.setVisibility(View.GONE);
                                binding.progressBar.setVisibility(View.VISIBLE);
                                searchImage(uri);
                            }
                        });
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Turns the button into a retry control once the progress bar is hidden.
                        binding.actionButton.setText("重新搜索");
                        binding.actionButton.setVisibility(View.VISIBLE);
                        binding.progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(final String url) {
                // Stores the URL in the listener so the result can be opened again after the
                // automatic open below.
                binding.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openResult(url);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.actionButton.setText("查看结果");
                        binding.progressBar.setVisibility(View.GONE);
                        binding.actionButton.setVisibility(View.VISIBLE);
                    }
                });

                // Opens the result immediately, so the button only matters if the user comes back
                // to this screen.
                openResult(url);
            }
        });
    }

    /**
     * When EXTRA_STREAM is absent, neither the image nor a search is started.
     */
    void handleSendIntent(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            GlideHelper.with(this).load(imageUri).into(binding.imageView);
            searchImage(imageUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_reverse_image_search);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // type is checked for null before startsWith, so a send intent with no MIME type takes the
        // else branch.
        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/")) {
            handleSendIntent(intent);
        } else {
            Toast.makeText(this, "未获取到图片", Toast.LENGTH_SHORT).show();
        }

        // Runs on every path, including when no image was received.
        setTitle("正在使用Google 搜索图片");
    }
}
