// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_qr_code.
package kotlinx.android.synthetic.main.activity_qr_code

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R

val Activity.toolbarTask: Toolbar get() = findViewById(R.id.toolbarTask)
val Activity.ivQRCode: ImageView get() = findViewById(R.id.ivQRCode)
