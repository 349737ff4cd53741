package net.sytador.common.shopping.search

/**
 * Told when a view that lives on in a list (e.g. a deal page of the group screen) should refresh
 * what it shows.
 */
interface ViewListener {
    fun onUpdate()
}
