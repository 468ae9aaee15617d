/*
 * Builds Android for Cars grid, list and search templates from argument objects, caches each by
 * its id in maps shared by every CarTemplates instance, and pushes or refreshes screens through
 * the car ScreenManager. A build method must run before the matching show method, because show
 * looks the template up by id and silently does nothing on a miss. Update methods rebuild and
 * re-cache, then swap the result into the top screen only when that screen has the same id and
 * kind, and invalidate it so the host asks for the template again. Taps and search input go to
 * CarBridgePlugin, and search results come back through a callback that rebuilds the search
 * template from its original builder.
 */
package app.car.screens

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.ScreenManager
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarIcon
import androidx.car.app.model.GridItem
import androidx.car.app.model.GridTemplate
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.OnClickListener
import androidx.car.app.model.Row
import androidx.car.app.model.SearchTemplate
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat

import app.auto.CarBridgePlugin
import app.image.BitmapDecoder

import com.google.gson.Gson

import unnamed.CarGridItemArgs
import unnamed.CarGridTemplateArgs
import unnamed.CarListItemArgs
import unnamed.CarListTemplateArgs
import unnamed.CarSearchTemplateArgs

import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.dtos.CarListItemDataDTO

class CarTemplates(private val carContext: CarContext) {

    companion object {
        /**
         * Keyed by template id, so building again with the same id replaces the earlier entry; the
         * maps are private and nothing here removes entries.
         */
        private val listTemplates = mutableMapOf<String, ListTemplate>()
        private val gridTemplates = mutableMapOf<String, GridTemplate>()
        private val searchTemplates = mutableMapOf<String, SearchTemplate>()

        /**
         * Lets code that holds only a CarTemplates reference get the header action; the result is
         * the same Action.BACK that buildBackAction returns.
         */
        private fun getBackAction(templates: CarTemplates): Action {
            return templates.buildBackAction()
        }

        private fun updateSearchScreen(
            templates: CarTemplates,
            templateId: String,
            template: SearchTemplate
        ) {
            // Only the top screen is considered, so results that arrive after the user has left
            // this search screen are not shown; the template is also not stored in
            // searchTemplates.
            val screen = templates.getScreenManager().top as? SearchScreen
            if (screen != null && screen.getScreenId() == templateId) {
                screen.setTemplate(template)
                screen.invalidate()
            }
        }
    }

    init {
        // The system back button pops the current car screen.
        val dispatcher: OnBackPressedDispatcher = carContext.onBackPressedDispatcher
        // Passing true registers the callback as enabled from the start; the dispatcher calls only
        // the most recently added enabled callback.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                popScreen()
            }
        }
        dispatcher.addCallback(callback)
    }

    fun buildGridTemplate(gridTemplate: CarGridTemplateArgs): GridTemplate? {
        val builder = GridTemplate.Builder()
        // Without an id nothing is built or cached, and the caller gets null.
        val templateId = gridTemplate.id ?: return null
        builder.setTitle(gridTemplate.title ?: "Danh sách")

        val itemListBuilder = ItemList.Builder()
        val items = gridTemplate.items ?: emptyList()
        for (item in items) {
            if (item == null) continue
            // Null items and items without an id are skipped, so the grid can end up with fewer
            // cells than the argument list.
            val itemId = item.id ?: continue

            val gridItemBuilder = GridItem.Builder()
            // The host needs an image on every grid item that is not loading: the app icon
            // stands in until the item's own image is set below.
            gridItemBuilder.setImage(CarIcon.APP_ICON)
            // Both a null title and an empty title show as "--".
            val title = item.title?.takeIf { it.isNotEmpty() } ?: "--"
            gridItemBuilder.setTitle(title)

            val imageData = item.image
            if (imageData != null) {
                // A null usingSvgImage counts as false. With the flag set, the SVG decode is tried
                // first and the same bytes are decoded as a raster image if it returns null. If
                // both fail, the app icon set above stays on the item.
                val icon = if (item.usingSvgImage == true) {
                    val bitmap = BitmapDecoder.decodeSvg(imageData, 128f, 128f)
                        ?: BitmapDecoder.decodeBitmap(imageData, 128f, 128f)
                    bitmap?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)) }
                } else {
                    BitmapDecoder.decodeBitmap(imageData, 128f, 128f)?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)) }
                }
                icon?.let { gridItemBuilder.setImage(it.build()) }
            }

            // The listener keeps the template id, item id and item args, so a tap reports exactly
            // which cell of which template was chosen.
            gridItemBuilder.setOnClickListener(GridClickListener(templateId, itemId, item))
            itemListBuilder.addItem(gridItemBuilder.build())
        }

        builder.setSingleList(itemListBuilder.build())
        builder.setHeaderAction(buildBackAction())

        // Trailing buttons are reversed and appended to the leading ones. For leading [a, b] and
        // trailing [b, c] this gives [a, b, c, b], and distinct keeps the first copy, giving [a,
        // b, c]. Ids with no entry in CarActions.actions are then dropped.
        val actionStrip = gridTemplate.leadingBarButtons.orEmpty() +
                gridTemplate.trailingBarButtons?.reversed().orEmpty()
        val actions = actionStrip
            .distinct()
            .mapNotNull { CarActions.actions[it] }
        // The action strip is set only when at least one id resolved to an action.
        if (actions.isNotEmpty()) {
            val stripBuilder = ActionStrip.Builder()
            for (action in actions) {
                stripBuilder.addAction(action)
            }
            builder.setActionStrip(stripBuilder.build())
        }

        val template = builder.build()
        // Cached before returning, so a later showGridTemplate with this id pushes this exact
        // build.
        gridTemplates[templateId] = template
        return template
    }

    /**
     * Mirrors buildGridTemplate with rows instead of cells: images decode at 88f by 88f, and a
     * non-empty description becomes a second text line.
     */
    fun buildListTemplate(listTemplate: CarListTemplateArgs): ListTemplate? {
        val builder = ListTemplate.Builder()
        val templateId = listTemplate.id ?: return null
        builder.setTitle(listTemplate.title ?: "Danh sách")

        val itemListBuilder = ItemList.Builder()
        val items = listTemplate.items ?: emptyList()
        for (item in items) {
            if (item == null) continue
            val itemId = item.id ?: continue

            val rowBuilder = Row.Builder()
            val title = item.title?.takeIf { it.isNotEmpty() } ?: "--"
            rowBuilder.setTitle(title)
            item.description_?.takeIf { it.isNotEmpty() }?.let { rowBuilder.addText(it) }

            val imageData = item.image
            if (imageData != null) {
                val icon = if (item.usingSvgImage == true) {
                    val bitmap = BitmapDecoder.decodeSvg(imageData, 88f, 88f)
                        ?: BitmapDecoder.decodeBitmap(imageData, 88f, 88f)
                    bitmap?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)) }
                } else {
                    BitmapDecoder.decodeBitmap(imageData, 88f, 88f)?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)) }
                }
                icon?.let { rowBuilder.setImage(it.build()) }
            }

            rowBuilder.setOnClickListener(RowClickListener(templateId, itemId, item))
            itemListBuilder.addItem(rowBuilder.build())
        }

        builder.setSingleList(itemListBuilder.build())
        builder.setHeaderAction(buildBackAction())

        val actionStrip = listTemplate.leadingBarButtons.orEmpty() +
                listTemplate.trailingBarButtons?.reversed().orEmpty()
        val actions = actionStrip
            .distinct()
            .mapNotNull { CarActions.actions[it] }
        if (actions.isNotEmpty()) {
            val stripBuilder = ActionStrip.Builder()
            for (action in actions) {
                stripBuilder.addAction(action)
            }
            builder.setActionStrip(stripBuilder.build())
        }

        val template = builder.build()
        // A rebuild overwrites the list cache entry for this id but leaves any grid or search
        // template with the same id alone.
        listTemplates[templateId] = template
        return template
    }

    fun buildSearchTemplate(searchTemplateArgs: CarSearchTemplateArgs): SearchTemplate? {
        val templateId = searchTemplateArgs.id ?: return null
        // The builder is declared before it exists because the SearchHandler needs a way to reach
        // it. The lambda reads the variable only when a search result arrives, and by then the
        // assignment below has run.
        var searchTemplateBuilder: SearchTemplate.Builder? = null

        searchTemplateBuilder = SearchTemplate.Builder(
            SearchHandler(templateId, { searchTemplateBuilder!! }, this)
        )
        searchTemplateBuilder!!.setHeaderAction(buildBackAction())
        searchTemplateBuilder!!.setShowKeyboardByDefault(false)
        // No item list is set here, so the cached template starts with no results until a text
        // change brings some.
        searchTemplateBuilder!!.setLoading(false)

        val template = searchTemplateBuilder!!.build()
        searchTemplates[templateId] = template
        return template
    }

    fun popScreen() {
        getScreenManager().pop()
    }

    fun popToRoot() {
        getScreenManager().popToRoot()
    }

    /**
     * Each call pushes a new screen, even when a screen for the same id is already on top.
     */
    fun showGridTemplate(id: String) {
        val template = gridTemplates[id] ?: return
        val screenManager = getScreenManager()
        screenManager.push(TemplateScreen(carContext, id, template))
    }

    fun showListTemplate(id: String) {
        val template = listTemplates[id] ?: return
        val screenManager = getScreenManager()
        screenManager.push(TemplateScreen(carContext, id, template))
    }

    fun showSearchTemplate(id: String) {
        val template = searchTemplates[id] ?: return
        val screenManager = getScreenManager()
        // SearchScreen is used rather than TemplateScreen so that updateSearchScreen and
        // refreshSearchTemplate can find it by type.
        screenManager.push(SearchScreen(carContext, id, template))
    }

    fun updateGridTemplate(gridTemplate: CarGridTemplateArgs) {
        // buildGridTemplate also refreshes the cache, so the cache is updated even when no
        // matching screen is visible.
        val builtTemplate = buildGridTemplate(gridTemplate) ?: return
        val screen = getScreenManager().top as? TemplateScreen
        // Grid and list templates are kept in separate maps, so one id can exist in both. The type
        // check keeps a grid rebuild from replacing a visible list with the same id.
        if (screen != null && screen.getScreenId() == gridTemplate.id && screen.getTemplate() is GridTemplate) {
            screen.setTemplate(builtTemplate)
            // invalidate makes the host call onGetTemplate again, which now returns the new
            // template.
            screen.invalidate()
        }
    }

    fun updateListTemplate(listTemplate: CarListTemplateArgs) {
        val builtTemplate = buildListTemplate(listTemplate) ?: return
        val screen = getScreenManager().top as? TemplateScreen
        if (screen != null && screen.getScreenId() == listTemplate.id && screen.getTemplate() is ListTemplate) {
            screen.setTemplate(builtTemplate)
            screen.invalidate()
        }
    }

    /**
     * Rebuilding resets the cached and shown search template to one with no results.
     */
    fun refreshSearchTemplate(searchTemplateArgs: CarSearchTemplateArgs) {
        val builtTemplate = buildSearchTemplate(searchTemplateArgs) ?: return
        val screen = getScreenManager().top as? SearchScreen
        if (screen != null && screen.getScreenId() == searchTemplateArgs.id) {
            screen.setTemplate(builtTemplate)
            screen.invalidate()
        }
    }

    private fun buildBackAction(): Action {
        return Action.BACK
    }

    private fun getScreenManager(): ScreenManager {
        // Looked up from the car context on every call instead of being stored.
        return carContext.getCarService(ScreenManager::class.java)
    }

    /**
     * Shared by grid and list screens. The template is mutable so update methods can replace what
     * onGetTemplate returns without pushing a new screen.
     */
    private class TemplateScreen(
        carContext: CarContext,
        private val screenId: String,
        private var template: Template
    ) : Screen(carContext) {

        override fun onGetTemplate(): Template = template

        fun getScreenId(): String = screenId
        fun getTemplate(): Template = template
        fun setTemplate(template: Template) {
            this.template = template
        }
    }

    private class SearchScreen(
        carContext: CarContext,
        private val screenId: String,
        private var template: SearchTemplate
    ) : Screen(carContext) {

        override fun onGetTemplate(): Template = template

        fun getScreenId(): String = screenId
        fun setTemplate(template: SearchTemplate) {
            this.template = template
        }
    }

    /**
     * Each grid cell gets its own listener, so the guard blocks repeat taps per cell. If no plugin
     * instance exists, the tap is dropped and the guard stays open.
     */
    private class GridClickListener(
        private val templateId: String,
        private val itemId: String,
        private val item: CarGridItemArgs
    ) : OnClickListener {

        // Ignores further taps until the plugin has answered.
        private var clickGuard = false

        override fun onClick() {
            if (clickGuard) return
            val plugin = CarBridgePlugin.getInstance() ?: return
            // The guard is set before sending and cleared only when the plugin's completion
            // callback runs. Until then, further taps on this cell are ignored.
            clickGuard = true

            plugin.sendListItemSelected(
                templateId,
                itemId,
                item.jsonEncodedData ?: "{}"
            ) {
                resetClickGuard()
            }
        }

        fun resetClickGuard() {
            clickGuard = false
        }
    }

    /**
     * Behaves like GridClickListener, but for list rows and their item args.
     */
    private class RowClickListener(
        private val templateId: String,
        private val itemId: String,
        private val item: CarListItemArgs
    ) : OnClickListener {

        // Ignores further taps until the plugin has answered.
        private var clickGuard = false

        override fun onClick() {
            if (clickGuard) return
            val plugin = CarBridgePlugin.getInstance() ?: return
            clickGuard = true

            plugin.sendListItemSelected(
                templateId,
                itemId,
                item.jsonEncodedData ?: "{}"
            ) {
                resetClickGuard()
            }
        }

        fun resetClickGuard() {
            clickGuard = false
        }
    }

    /**
     * Both callbacks report to the plugin with this template's id. Only a text change waits for a result and
     * rebuilds the list.
     */
    private class SearchHandler(
        private val templateId: String,
        private val builder: () -> SearchTemplate.Builder,
        private val templates: CarTemplates
    ) : SearchTemplate.SearchCallback {

        /**
         * Submitting sends the text and expects no reply, so the screen is left unchanged.
         */
        override fun onSearchSubmitted(searchText: String) {
            CarBridgePlugin.getInstance()?.sendSearchButtonPressed(templateId, searchText)
        }

        override fun onSearchTextChanged(searchText: String) {
            // When no plugin instance exists, typing has no effect.
            CarBridgePlugin.getInstance()?.sendPerformSearchRequest(
                templateId,
                searchText
            ) { result ->
                @Suppress("UNCHECKED_CAST")
                val items = (result.data as? List<*>)
                    ?.mapNotNull { raw ->
                        (raw as? Map<String, Any?>)?.let {
                            Gson().fromJson(
                                Gson().toJson(it),
                                CarListItemDataDTO::class.java
                            )
                        }
                    } ?: return@sendPerformSearchRequest

                // builder() always returns the single builder created in buildSearchTemplate, so
                // each result changes and rebuilds that same builder. Header, keyboard and loading
                // settings are set again before each build.
                builder().setHeaderAction(getBackAction(templates))
                builder().setShowKeyboardByDefault(false)
                builder().setLoading(false)

                val itemListBuilder = ItemList.Builder()
                for (item in items) {
                    val id = item.id
                    val rowBuilder = Row.Builder()
                    val title = item.title.ifEmpty { "--" }
                    rowBuilder.setTitle(title)
                    item.description.takeIf { it.isNotEmpty() }?.let { rowBuilder.addText(it) }

                    item.base64EncodedImage?.let { base64 ->
                        val imageData = android.util.Base64.decode(
                            base64,
                            android.util.Base64.DEFAULT
                        )
                        // Uses the same SVG-first, raster-fallback decode as list rows, at 88f by
                        // 88f. No image is set when both decodes fail.
                        val icon = if (item.usingSvgImage) {
                            val bitmap = BitmapDecoder.decodeSvg(imageData, 88f, 88f)
                                ?: BitmapDecoder.decodeBitmap(imageData, 88f, 88f)
                            bitmap?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)) }
                        } else {
                            BitmapDecoder.decodeBitmap(imageData, 88f, 88f)?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)) }
                        }
                        icon?.let { rowBuilder.setImage(it.build()) }
                    }

                    rowBuilder.setOnClickListener(SearchRowClickListener(templateId, id, item))
                    itemListBuilder.addItem(rowBuilder.build())
                }

                // Replaces any earlier result list on the shared builder, so each search shows
                // only its own results.
                builder().setItemList(itemListBuilder.build())
                val updatedTemplate = builder().build()
                // Shown only if this search screen is still on top. Because the result is never
                // written to searchTemplates, a later showSearchTemplate for this id pushes the
                // cached template without these results.
                updateSearchScreen(templates, templateId, updatedTemplate)
            }
        }
    }
}
