/*
 * Holds a list of items and one delegate. attach takes the delegate from the provider, clearItems
 * empties the list, and the other lifecycle hooks do nothing.
 */
package app.ui

import lifecycle.ComponentLifecycle
import lifecycle.MapPluginLifecycle

import provider.DataSinkCallback
import provider.StringBuilderHelper

class ComponentHost : ComponentLifecycle, MapPluginLifecycle {

    private val items = ArrayList<Any>()
    private var delegate: DataSinkCallback? = null

    override fun initialize() {}

    /**
     * Each call replaces any delegate stored before.
     */
    override fun attach(delegateProvider: StringBuilderHelper) {
        delegate = delegateProvider.getDelegate()
    }

    override fun onSizeChanged(width: Int, height: Int) {}

    override fun clearItems() {
        items.clear()
    }
}
