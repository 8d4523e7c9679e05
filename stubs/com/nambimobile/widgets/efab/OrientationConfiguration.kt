// Stand-in for the Expandable FAB library's per-orientation configuration: the ExpandableFab and its FabOptions.
package com.nambimobile.widgets.efab

class OrientationConfiguration {
    var efab: ExpandableFab? = null
    val fabOptions: MutableList<FabOption> = mutableListOf()
}
