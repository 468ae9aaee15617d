package app.mapstyle;

import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.TransitionOptions;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a map style as a style string plus layers, source, model and style actions, with hooks
 * for attach, start, stop and detach.
 */
public interface StyleSource {
    @Nullable
    void removeAllLayers();

    @NotNull
    List<Pair<LayerAddition, LayerPosition>> getLayers();

    @NotNull
    List<ModelAction> getSourceActions();

    @Nullable
    void onAttach();

    @Nullable
    void onDetach();

    @Nullable
    void onStart();

    @Nullable
    void onStop();

    @NotNull
    List<ExperimentalCallback> getModels();

    @Nullable
    void getProjection();

    @NotNull
    String getStyle();

    @Nullable
    void onRefresh();

    @Nullable
    TransitionOptions getTransitionOptions();

    @NotNull
    List<StyleAction> getStyleActions();

    @Nullable
    void reset();
}
