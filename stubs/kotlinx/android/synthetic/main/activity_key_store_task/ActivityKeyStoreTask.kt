// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_key_store_task.
package kotlinx.android.synthetic.main.activity_key_store_task

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Each accessor repeats findViewById on every use, whereas kotlin-android-extensions caches each
 * found view in the activity.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.etEncrypted: EditText get() = findViewById(R.id.etEncrypted)
val Activity.btnEncrypted: Button get() = findViewById(R.id.btnEncrypted)
val Activity.etDecrypted: EditText get() = findViewById(R.id.etDecrypted)
val Activity.btnDecrypted: Button get() = findViewById(R.id.btnDecrypted)
val Activity.tvDetails: TextView get() = findViewById(R.id.tvDetails)
