/*
 * Shows an Android Auto settings grid with one sound item whose icon reflects the current sound
 * mode. Tapping it moves SoundModeController.manager to the next mode and forwards that mode to
 * CarBridge. The screen keeps its own copy in soundMode and refreshes only when the manager calls
 * onSoundModeChanged, which also shows a toast. The constructor registers the screen as a
 * lifecycle observer and as a manager listener, and onDestroy removes both.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens;

import androidx.car.app.CarContext;
import androidx.car.app.CarToast;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

import resources.DrawableIds;

import timing.Throttle;

import mapper.SoundModeLabels;

import bridge.CarBridge;
import bridge.SoundModeController;

import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarSoundMode;

public final class SettingsScreen extends Screen implements DefaultLifecycleObserver, SoundModeController.Listener {
    public final Throttle throttle = new Throttle(500L);

    /**
     * Cached copy of the manager's mode, used to pick the icon and compared with the manager in
     * onSoundModeChanged to detect real changes.
     */
    public CarSoundMode soundMode;

    public SettingsScreen(CarContext carContext) {
        super(carContext);
        SoundModeController.Manager manager = SoundModeController.manager;
        soundMode = manager.getSoundMode();
        getLifecycle().addObserver(this);
        manager.addListener(this);
    }

    public final GridItem buildSoundItem() {
        CarSoundMode current = soundMode;
        // A null mode, or any value not matched below, keeps the default icon.
        int iconRes = DrawableIds.soundDefault;
        if (current != null) {
            switch (current) {
                case full:
                    iconRes = DrawableIds.soundFull;
                    break;
                case partial:
                    iconRes = DrawableIds.soundPartial;
                    break;
                case mute:
                    iconRes = DrawableIds.soundMute;
                    break;
            }
        }

        IconCompat icon = IconCompat.createWithResource(getCarContext(), iconRes);
        // A fresh item is built on each template request, and its click moves to the next mode.
        GridItem build = new GridItem.Builder()
                .setTitle("Âm thanh")
                .setLoading(false)
                .setImage(new CarIcon.Builder(icon).build())
                .setOnClickListener(() -> cycleSoundMode(this))
                .build();

        return build;
    }

    /**
     * The cycle runs full to partial to mute to full, and null starts at full; an unlisted mode
     * returns without changing anything. screen.soundMode is not updated here, so the icon changes
     * only after the manager calls onSoundModeChanged.
     */
    public static final void cycleSoundMode(SettingsScreen screen) {
        CarSoundMode other;
        CarSoundMode current = screen.soundMode;
        if (current == null) {
            other = CarSoundMode.full;
        } else {
            switch (current) {
                case full: {
                    other = CarSoundMode.partial;
                    break;
                }
                case partial: {
                    other = CarSoundMode.mute;
                    break;
                }
                case mute: {
                    other = CarSoundMode.full;
                    break;
                }
                default: {
                    return;
                }
            }
        }

        SoundModeController.Manager manager = SoundModeController.manager;
        manager.setSoundMode(other);
        CarBridge bridge = CarBridge.Companion.getInstance();
        if (bridge != null) {
            // The bridge gets the mode read back from the manager after setting it, and
            // requireNonNull throws if that read returns null.
            CarSoundMode soundMode = manager.getSoundMode();
            Objects.requireNonNull(soundMode);
            bridge.setSoundMode(soundMode);
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Removing the listener stops the manager from calling back into this destroyed screen.
        getLifecycle().removeObserver(this);
        SoundModeController.manager.removeListener(this);
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onSoundModeChanged() {
        CarSoundMode carSoundMode = soundMode;
        SoundModeController.Manager manager = SoundModeController.manager;
        // Comparing references skips callbacks that carry no change, so repeated notifications
        // show no duplicate toast.
        if (carSoundMode != manager.getSoundMode()) {
            soundMode = manager.getSoundMode();
            CarContext carContext = getCarContext();
            StringBuilder message = new StringBuilder();
            message.append("\u00c2m thanh ");
            CarSoundMode current = soundMode;
            // A null mode or a missing label leaves the toast as just the prefix text.
            String label = current != null ? SoundModeLabels.toLabel(current) : null;
            if (label == null) {
                label = "";
            }
            message.append(label);
            // Duration 0 is CarToast.LENGTH_SHORT; invalidate then rebuilds the grid so the icon
            // matches the new mode.
            CarToast.makeText(carContext, message.toString(), 0).show();
            invalidate();
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public Template onGetTemplate() {
        // The grid holds exactly one item, rebuilt from soundMode each time the screen is
        // invalidated.
        GridTemplate.Builder builder = new GridTemplate.Builder();
        builder.setHeaderAction(Action.BACK);
        builder.setTitle("Cài đặt");
        ItemList.Builder listBuilder = new ItemList.Builder();
        listBuilder.addItem(buildSoundItem());
        builder.setSingleList(listBuilder.build());
        GridTemplate build = builder.build();
        return build;
    }
}
