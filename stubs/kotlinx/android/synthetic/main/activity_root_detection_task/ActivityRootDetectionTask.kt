// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_root_detection_task.
package kotlinx.android.synthetic.main.activity_root_detection_task

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Every access calls findViewById afresh; the real synthetic accessors cache views.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.btnCheRoot: Button get() = findViewById(R.id.btnCheRoot)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.tvDetails: TextView get() = findViewById(R.id.tvDetails)
