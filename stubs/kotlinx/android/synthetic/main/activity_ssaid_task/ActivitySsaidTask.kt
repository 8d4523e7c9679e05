// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_ssaid_task.
package kotlinx.android.synthetic.main.activity_ssaid_task

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Lookups run on every access, unlike the plugin's per-activity cache.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.btnCheckFlag: Button get() = findViewById(R.id.btnCheckFlag)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.tvData: TextView get() = findViewById(R.id.tvData)
