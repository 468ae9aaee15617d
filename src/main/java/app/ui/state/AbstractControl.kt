/*
 * Implements the StateHolder operations over one immutable ControlState that subclasses keep
 * through getState and setState. Each change copies the current state into a builder, edits it,
 * builds a new state, stores it with setState and calls onStateChanged, while the getters only
 * read fields of the current state.
 */
package app.ui.state

import app.ui.model.Bounds
import app.ui.model.StateValue

abstract class AbstractControl : StateHolder {
    final override fun update(
        block: ControlState.Builder.() -> Unit
    ) {
        val builder = getState().toBuilder()
        block(builder)
        val newState = builder.build()
        // setEnabled still compares against the old stored state, so if the block flips isActive,
        // a state with only that flag changed is stored and notified first, then the full new
        // state is stored and notified again.
        setEnabled(newState.isActive)
        setState(newState)
        onStateChanged()
    }

    protected abstract fun setState(newState: ControlState)
    protected abstract fun getState(): ControlState
    protected abstract fun onStateChanged()

    final override fun isExpanded(): Boolean = getState().isExpanded

    final override fun activate() {
        // activate never clears pressed, and calling it on a pressed control stores and notifies
        // nothing.
        if (!getState().isPressed) {
            val builder = getState().toBuilder()
            builder.setPressed(true)
            val newState = builder.build()
            setState(newState)
            onStateChanged()
        }
    }

    final override fun setEnabled(enabled: Boolean) {
        if (getState().isActive != enabled) {
            val builder = getState().toBuilder()
            builder.setActive(enabled)
            val newState = builder.build()
            setState(newState)
            onStateChanged()
        }
    }

    final override fun setValue(value: StateValue) {
        // Equal values skip the store and the notification, so repeating the same value notifies
        // once.
        if (getState().value != value) {
            val builder = getState().toBuilder()
            builder.setValue(value)
            val newState = builder.build()
            setState(newState)
            onStateChanged()
        }
    }

    final override fun isActive(): Boolean = getState().isActive

    final override fun getValue(): StateValue = getState().value

    final override fun getScale(): Float = getState().scale

    final override fun getLabel(): String? = getState().label

    final override fun isPressed(): Boolean = getState().isPressed

    final override fun getBounds(): Bounds = getState().bounds

    final override fun getCount(): Int = getState().count

    final override fun getMinimum(): Int = getState().minimum

    final override fun isClickable(): Boolean = getState().isClickable

    final override fun getTitle(): String? = getState().title

    final override fun getDescription(): String? = getState().description
    final override fun getPriority(): Int = getState().priority
}
