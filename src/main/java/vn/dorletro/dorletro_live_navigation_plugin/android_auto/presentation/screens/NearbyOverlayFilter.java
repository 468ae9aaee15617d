/*
 * A singleton Kotlin one-argument function, passed by NearbyScreen.onStop to removeIf so only
 * NearbyOverlay markers leave the shared map's overlay list.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens;

import gn.e_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Matches the markers that NearbyScreen places on the map.
public final class NearbyOverlayFilter extends Lambda<Boolean> implements Function1<e_2, Boolean> {
    public static final NearbyOverlayFilter INSTANCE = new NearbyOverlayFilter();

    public NearbyOverlayFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(e_2 overlay) {
        return Boolean.valueOf(overlay instanceof NearbyScreen.NearbyOverlay);
    }
}
