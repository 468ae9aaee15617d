/*
 * Lists three car sound modes, and @Keep stops code shrinkers from removing or renaming them.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain;

import androidx.annotation.Keep;

@Keep
public enum CarSoundMode {
    full, partial, mute
}
