package net.sytador.common.utils

import java.util.Comparator

import net.sytador.common.jsonentity.SideMenuDataList

class ShipToComparator(private val selectedShipTo: String) : Comparator<SideMenuDataList.SecondDepthData> {

    override fun compare(o1: SideMenuDataList.SecondDepthData?, o2: SideMenuDataList.SecondDepthData?): Int {
        if ("all".equals(o1?.title, true))
            return -1
        if ("all".equals(o2?.title, true))
            return 1

        val z1 = (NationHashMap.getInstance() as HashMap<Any?, Any?>)[o1?.nationCode] as String?
        val z2 = (NationHashMap.getInstance() as HashMap<Any?, Any?>)[o2?.nationCode] as String?

        if (z1 != null && z2 != null) {
            if (z1.compareTo(z2, false) > 0) {
                return 1
            }
            if (z1.compareTo(z2, false) < 0) {
                return -1
            }
            return 0
        }

        return if (z2 != null) -1 else 1
    }
}
