// Stand-in for the Expandable FAB library (com.nambimobile.widgets.efab.ExpandableFabLayout): a small working layout.
// On inflation it collects its FabOption children into portraitConfiguration.fabOptions, hides them, and stacks
// them above its ExpandableFab at the bottom end; the ExpandableFab shows and hides them.
package com.nambimobile.widgets.efab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

class ExpandableFabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val portraitConfiguration = OrientationConfiguration()
    private var expanded = false

    init {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM or Gravity.END
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            when (val child = getChildAt(i)) {
                is FabOption -> portraitConfiguration.fabOptions.add(child)
                is ExpandableFab -> portraitConfiguration.efab = child
            }
        }
        portraitConfiguration.efab?.let {
            // The main button sits below its options.
            removeView(it)
            addView(it)
            it.setOnClickListener { toggle() }
        }
        setOptionsVisible(false)
    }

    private fun toggle() {
        setOptionsVisible(!expanded)
    }

    private fun setOptionsVisible(visible: Boolean) {
        expanded = visible
        for (fabOption in portraitConfiguration.fabOptions) {
            fabOption.visibility = if (visible) VISIBLE else GONE
        }
    }
}
