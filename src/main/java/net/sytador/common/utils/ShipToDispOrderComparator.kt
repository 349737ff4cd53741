package net.sytador.common.utils

import java.util.Comparator

import net.sytador.common.jsonentity.SideMenuDataList

/**
 * Orders ship-to nations by their display order, smallest first. A missing or unreadable order
 * counts as 0.
 */
class ShipToDispOrderComparator : Comparator<SideMenuDataList.SecondDepthData> {
    override fun compare(o1: SideMenuDataList.SecondDepthData, o2: SideMenuDataList.SecondDepthData): Int {
        return o1.displayOrderInt.compareTo(o2.displayOrderInt)
    }
}
