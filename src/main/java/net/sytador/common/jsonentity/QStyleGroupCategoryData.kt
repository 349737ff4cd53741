/*
 * Holds one category's code and name, both nullable and defaulting to empty.
 */
package net.sytador.common.jsonentity

data class QStyleGroupCategoryData(
        val code: String? = "",
        val name: String? = ""
)
