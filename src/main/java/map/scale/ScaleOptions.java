/*
 * Combines three contracts into one type and adds no members of its own.
 */
package map.scale;

import component.ComponentLifecycle;
import component.Lifecycle;

import app.media.state.PlayerState;

public interface ScaleOptions extends Lifecycle, ComponentLifecycle, PlayerState {

}
