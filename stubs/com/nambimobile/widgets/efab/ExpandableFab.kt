// Stand-in for the Expandable FAB library's main button (com.nambimobile.widgets.efab.ExpandableFab): clicking it
// shows or hides the FabOptions of its ExpandableFabLayout.
package com.nambimobile.widgets.efab

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class ExpandableFab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    init {
        if (text.isNullOrEmpty()) text = "+"
    }
}
