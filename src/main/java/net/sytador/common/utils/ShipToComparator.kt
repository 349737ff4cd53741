/*
 * Orders ship-to menu entries. A title of "all", in any case, goes first; the rest are ordered by
 * their NationHashMap title, compared case-sensitively.
 */
package net.sytador.common.utils

import java.util.Comparator

import net.sytador.common.jsonentity.SideMenuDataList

class ShipToComparator(private val selectedShipTo: String) : Comparator<SideMenuDataList.SecondDepthData> {

    override fun compare(o1: SideMenuDataList.SecondDepthData?, o2: SideMenuDataList.SecondDepthData?): Int {
        if ("all".equals(o1?.title, true))
            return -1
        if ("all".equals(o2?.title, true))
            return 1

        val nationTitle1 = NationHashMap.getInstance()[o1?.nationCode]
        val nationTitle2 = NationHashMap.getInstance()[o2?.nationCode]

        if (nationTitle1 != null && nationTitle2 != null) {
            if (nationTitle1.compareTo(nationTitle2, false) > 0) {
                return 1
            }
            if (nationTitle1.compareTo(nationTitle2, false) < 0) {
                return -1
            }
            return 0
        }

        // Entries without a mapped title sort before those with one. For example, o1 unmapped and
        // o2 mapped gives -1.
        return if (nationTitle2 != null) -1 else 1
    }
}
