package app.mapstyle;

import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.TransitionOptions;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a map style as a style string plus layers, source, model and style actions, with a
 * projection and optional parts (images, light, terrain, atmosphere, rain, imports, snow).
 */
public interface StyleSource {
    @Nullable
    void getImages();

    @NotNull
    List<Pair<LayerAddition, LayerPosition>> getLayerPositions();

    @NotNull
    List<ModelAction> getSourceActions();

    @Nullable
    void getLight();

    @Nullable
    void getTerrain();

    @Nullable
    void getAtmosphere();

    @Nullable
    void getRain();

    @NotNull
    List<ExperimentalCallback> getModels();

    @Nullable
    StyleAction getProjection();

    @NotNull
    String getStyle();

    @Nullable
    void getImports();

    @Nullable
    TransitionOptions getTransitionOptions();

    @NotNull
    List<StyleAction> getStyleActions();

    @Nullable
    void getSnow();
}
