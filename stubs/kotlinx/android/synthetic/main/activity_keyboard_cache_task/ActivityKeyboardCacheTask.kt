// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_keyboard_cache_task.
package kotlinx.android.synthetic.main.activity_keyboard_cache_task

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Lookups are repeated on each read, unlike the plugin's cached accessors.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.btnCheckStorageFlag: Button get() = findViewById(R.id.btnCheckStorageFlag)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
