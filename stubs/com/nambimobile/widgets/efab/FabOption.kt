// Stand-in for the Expandable FAB library's option button (com.nambimobile.widgets.efab.FabOption): a clickable
// button whose label is its text (android:text in XML).
package com.nambimobile.widgets.efab

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class FabOption @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs)
