/*
 * Mutable record of one menu entry's label, link, grouping and task flags.
 */
package com.dorratra.androidsecurity.ui.menu

class MenuModel(
        var menuName: String,
        var isGroup: Boolean,
        var hasChildren: Boolean,
        var url: String,
        var hasTask: Boolean,
        var hasTaskCompleted: Boolean
)
