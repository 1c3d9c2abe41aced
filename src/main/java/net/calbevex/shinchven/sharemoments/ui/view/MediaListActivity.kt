/*
 * Shows the images and videos of a Webpage passed in the launching intent as a vertical list,
 * filtered by a search box in the action bar. Each search runs on its own background thread and
 * builds a list of matching entries. It hands that list back to the UI thread, where it replaces
 * the RecyclerView adapter only if its query is still the latest one started. onCreate loads the
 * webpage and sets up the binding before it starts the first, unfiltered search.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.RecyclerBinding
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.util.Logger

class MediaListActivity : AppCompatActivity() {
    var binding: RecyclerBinding? = null
        private set
    var webpage: Webpage? = null
        private set

    /** The query of the latest search; only its result sets the adapter. */
    private var latestQuery: String? = null

    /**
     * Only starting the thread is locked. Searches run in parallel, and a search that is no longer
     * the latest is dropped when it finishes.
     */
    @Synchronized
    private fun startSearch(query: String?) {
        latestQuery = query
        Thread(SearchTask(this, query)).start()
    }

    private class SearchTask(val activity: MediaListActivity, val query: String?) : Runnable {
        override fun run() {
            val list = ArrayList<String>()
            try {
                if (TextUtils.isEmpty(query)) {
                    // A null or empty query lists every image followed by every video. If the
                    // webpage or either list is null, the !! throws, the exception is logged, and
                    // whatever was already added is still shown.
                    list.addAll(activity.webpage?.images!!)
                    list.addAll(activity.webpage?.videos!!)
                } else {
                    // Matching is a case-sensitive substring test, so query "png" keeps "a.png"
                    // but not "a.PNG"; matching images still come before matching videos.
                    val imageList = activity.webpage?.images?.filter { it.contains(query!!) }
                    val videoList = activity.webpage?.videos?.filter { it.contains(query!!) }

                    list.addAll(imageList!!)
                    list.addAll(videoList!!)
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
            // The adapter is only replaced on the UI thread, so the finished list is posted there
            // rather than set here.
            activity.runOnUiThread(SetAdapterTask(this, list))
        }

        private class SetAdapterTask(
            val searchTask: SearchTask,
            val list: ArrayList<String>
        ) : Runnable {
            override fun run() {
                // If "a" and then "ab" are typed and the "a" search finishes last, its list is
                // dropped here because latestQuery is already "ab".
                if (searchTask.query != searchTask.activity.latestQuery) return
                searchTask.activity.binding?.recycler?.adapter =
                    MediaListAdapter(searchTask.activity, list, searchTask.query)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webpage = this.intent?.getParcelableExtra("webpage")

        binding = DataBindingUtil.setContentView(this, R.layout.activity_media_list)
        binding?.recycler?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val divider = DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL)
        binding?.recycler?.addItemDecoration(divider)

        startSearch(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.media_list_menu, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        searchItem?.let {
            val searchView: SearchView = it.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Every text change starts a new search; clearing the box passes "", which
                    // lists everything just like the initial null query.
                    startSearch(newText)
                    return false
                }
            })
        }
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                false
            }
        }
    }
}
