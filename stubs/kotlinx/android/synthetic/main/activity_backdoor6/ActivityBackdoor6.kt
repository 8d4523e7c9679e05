// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_backdoor6.
package kotlinx.android.synthetic.main.activity_backdoor6

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

/**
 * Each read calls findViewById again, whereas the plugin's synthetic accessors cache views per
 * activity.
 */
val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.edtPIN: EditText get() = findViewById(R.id.edtPIN)
val Activity.btnLogin: Button get() = findViewById(R.id.btnLogin)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
