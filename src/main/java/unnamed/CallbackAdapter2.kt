/*
 * One class implements five callback interfaces, holding a target, an argument and a kind. Each
 * overridden method casts target and arg to the types that method needs and forwards them to a
 * single call, so an adapter is only usable through the interface matching what it was built with.
 * Only invoke reads kind. The reply path turns a channel answer into a Result for a Kotlin
 * callback.
 */
package unnamed

import app.platform.PluginHelpers
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.interactions.FeatureStateCallback
import com.mapbox.maps.interactions.TypedFeaturesetDescriptor
import dispatch.ListenerDispatcher
import events.EventListener
import groups.ItemGroup
import io.flutter.plugin.common.BasicMessageChannel
import registry.Registry
import selection.ItemSelector
import util.callbacks.ValueRunner

/**
 * Shared adapter for several callback interfaces; [kind] selects the listener event in [invoke].
 */
class CallbackAdapter2(
    private val target: Any,
    private val arg: Any,
    private val kind: Int
) : BasicMessageChannel.Reply<Any?>, ListenerDispatcher.Event<Any>, ItemSelector.ItemInfo.Factory<Any?>,
    ValueRunner.Producer, Expected.Action<Any> {
    override fun invoke(value: Any) {
        when (kind) {
            // Kind 1 calls onPrimaryEvent; every other value, including 0, calls onDefaultEvent.
            1 -> (value as EventListener).onPrimaryEvent()
            else -> (value as EventListener).onDefaultEvent()
        }
    }
    override fun layoutItems(listIndex: Int, serializable: ItemGroup, pathIds: IntArray): List<Any?> {
        return ItemSelector.buildItemInfos(target as ItemSelector.Options, arg as String, listIndex, serializable, pathIds)
    }
    override fun produce(): Any? {
        // Registers every element of arg into the target registry, then returns null because there
        // is nothing to produce.
        Registry.registerAll(target as Registry, arg as Iterable<*>)
        return null
    }
    override fun reply(reply: Any?) {
        val typedTarget = target as (Result<Unit>) -> Unit
        val channelName = arg as String
        // An empty or one-element list counts as success; a list of two or more is read as an
        // error with code, message and details at indexes 0, 1 and 2.
        if (reply is List<*>) {
            if (reply.size > 1) {
                typedTarget(
                    Result.failure(
                        ApiError2(
                            reply[0] as String,
                            reply[1] as String,
                            reply[2] as String?
                        )
                    )
                )
            } else {
                typedTarget(Result.success(Unit))
            }
        } else {
            // A reply that is not a list, null included, is reported as a channel error naming
            // channelName.
            typedTarget(
                Result.failure(
                    PluginHelpers.createChannelError(channelName)
                )
            )
        }
    }
    override fun run(result: Any) {
        MapboxMap.p(
            target as FeatureStateCallback,
            arg as TypedFeaturesetDescriptor,
            result as Value
        )
    }
}
