package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

import net.sytador.common.shopping.main.lounge.FloatingEventInfoData

/**
 * The lounge events of the ContentsEventInfo5 contents. The contents version is not part of the
 * file; the loader writes it in after reading.
 */
class ContentsEventInfo5 {
    var contentsVersion: String = ""

    @SerializedName("QLoungeList")
    val qloungeList: List<FloatingEventInfoData?>? = null
}
