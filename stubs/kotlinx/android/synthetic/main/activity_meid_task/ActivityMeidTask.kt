// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_meid_task.
package kotlinx.android.synthetic.main.activity_meid_task

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import com.dorratra.androidsecurity.R

val Activity.btnCheckFlag: Button get() = findViewById(R.id.btnCheckFlag)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
