/*
 * Feeds an ExpandableListView from a header list and a map from each header to its child entries.
 * Counts, items and row views all look up the children by the header at the group position, so the
 * map keys must equal (by equals and hashCode) the MenuModel objects in headerList. Rows are
 * inflated from the list_group and list_item layouts only when no recycled view is passed in.
 */
package com.dorratra.androidsecurity.utils.sideMenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.menu.MenuModel

/**
 * Drawer menu: one group row per header and one child row per entry, each showing its menuName.
 */
class ExpandableListAdapter(
        private val context: Context,
        private val headerList: List<MenuModel>,
        private val childList: HashMap<MenuModel, ArrayList<MenuModel>>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = headerList.size

    /**
     * A header with no entry in the map counts as having zero children instead of throwing.
     */
    override fun getChildrenCount(groupPosition: Int): Int = childList[headerList[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): MenuModel = headerList[groupPosition]

    /**
     * Throws NullPointerException if the header has no map entry, and IndexOutOfBoundsException
     * past the list's end; getChildrenCount reports 0 for a missing entry, so a list that asks
     * only within that count never reaches either case.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): MenuModel =
            childList[headerList[groupPosition]]!![childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids repeat across groups, so child 0 of every group has id 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    /**
     * Ids are plain positions and change whenever the lists change, which is why they are reported
     * as unstable.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is, so only its text is reset; it must come from the same
        // layout or lblListHeader will not be found.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_group, parent, false)
        view.findViewById<TextView>(R.id.lblListHeader).text = getGroup(groupPosition).menuName
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
        view.findViewById<TextView>(R.id.lblListItem).text = getChild(groupPosition, childPosition).menuName
        return view
    }
}
