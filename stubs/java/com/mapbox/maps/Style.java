// Stand-in for the Maps SDK v11 class com.mapbox.maps.Style (not served): a loaded style held as
// data (ordered layers with their properties, sources, images, import config, transition) so the
// project's style edits can be run and read back. Nothing is drawn or fetched.
package com.mapbox.maps;

import android.graphics.Bitmap;
import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.ExpectedFactory;
import com.mapbox.bindgen.None;
import com.mapbox.bindgen.Value;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String styleUri;
    private final List<String> layerOrder = new ArrayList<>();
    private final Map<String, LinkedHashMap<String, Value>> layers = new HashMap<>();
    private final Map<String, Boolean> persistent = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Value>> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new LinkedHashMap<>();
    private final Map<String, Map<String, Value>> importConfig = new LinkedHashMap<>();
    private TransitionOptions transition = new TransitionOptions.Builder().duration(300L).delay(0L).build();
    private boolean loaded;

    Style(String styleUri) {
        this.styleUri = styleUri;
    }

    /** Persistent layers survive a style change (and their sources with them). */
    void keepPersistentLayers(Style previous) {
        for (String id : previous.layerOrder) {
            if (!Boolean.TRUE.equals(previous.persistent.get(id))) continue;
            LinkedHashMap<String, Value> props = previous.layers.get(id);
            Value source = props.get("source");
            if (source != null && previous.sources.containsKey(source.getContents())) {
                sources.put((String) source.getContents(), previous.sources.get(source.getContents()));
            }
            layerOrder.add(id);
            layers.put(id, props);
            persistent.put(id, true);
        }
    }

    void markLoaded() {
        loaded = true;
    }

    public boolean isStyleLoaded() {
        return loaded;
    }

    public String getStyleURI() {
        return styleUri;
    }

    public Expected<String, None> addStyleLayer(Value properties, LayerPosition position) {
        return addLayer(properties, position, false);
    }

    public Expected<String, None> addPersistentStyleLayer(Value properties, LayerPosition position) {
        return addLayer(properties, position, true);
    }

    private Expected<String, None> addLayer(Value properties, LayerPosition position, boolean keep) {
        Map<String, Value> props = asMap(properties);
        // Only the id is checked here, so a layer with no type or with invalid properties is
        // accepted; the Maps SDK parses the whole layer and returns an error for such a layer.
        if (props == null || props.get("id") == null) return ExpectedFactory.createError("Layer must have an id");
        String id = String.valueOf(props.get("id").getContents());
        if (layers.containsKey(id)) return ExpectedFactory.createError("Layer " + id + " already exists");
        int index = indexFor(position);
        if (index < 0) return ExpectedFactory.createError("Could not find layer for position");
        layerOrder.add(index, id);
        layers.put(id, new LinkedHashMap<>(props));
        persistent.put(id, keep);
        return ExpectedFactory.createNone();
    }

    private int indexFor(LayerPosition position) {
        if (position == null) return layerOrder.size();
        if (position.getAbove() != null) {
            int i = layerOrder.indexOf(position.getAbove());
            return i < 0 ? -1 : i + 1;
        }
        if (position.getBelow() != null) return layerOrder.indexOf(position.getBelow());
        if (position.getAt() != null) return Math.max(0, Math.min(position.getAt(), layerOrder.size()));
        return layerOrder.size();
    }

    public Expected<String, None> moveStyleLayer(String layerId, LayerPosition position) {
        if (!layers.containsKey(layerId)) return ExpectedFactory.createError("Layer " + layerId + " is not in style");
        int old = layerOrder.indexOf(layerId);
        layerOrder.remove(old);
        int index = indexFor(position);
        if (index < 0) {
            layerOrder.add(old, layerId);
            return ExpectedFactory.createError("Could not find layer for position");
        }
        layerOrder.add(index, layerId);
        return ExpectedFactory.createNone();
    }

    public Expected<String, None> removeStyleLayer(String layerId) {
        if (layers.remove(layerId) == null) return ExpectedFactory.createError("Layer " + layerId + " is not in style");
        layerOrder.remove(layerId);
        persistent.remove(layerId);
        return ExpectedFactory.createNone();
    }

    public boolean styleLayerExists(String layerId) {
        return layers.containsKey(layerId);
    }

    public Expected<String, Boolean> isStyleLayerPersistent(String layerId) {
        if (!layers.containsKey(layerId)) return ExpectedFactory.createError("Layer " + layerId + " is not in style");
        return ExpectedFactory.createValue(persistent.get(layerId));
    }

    public List<StyleObjectInfo> getStyleLayers() {
        List<StyleObjectInfo> list = new ArrayList<>();
        for (String id : layerOrder) {
            Value type = layers.get(id).get("type");
            list.add(new StyleObjectInfo(id, type == null ? null : String.valueOf(type.getContents())));
        }
        return list;
    }

    public Expected<String, Value> getStyleLayerProperties(String layerId) {
        LinkedHashMap<String, Value> props = layers.get(layerId);
        if (props == null) return ExpectedFactory.createError("Layer " + layerId + " is not in style");
        return ExpectedFactory.createValue(new Value(new HashMap<>(props)));
    }

    public Expected<String, None> setStyleLayerProperties(String layerId, Value properties) {
        LinkedHashMap<String, Value> props = layers.get(layerId);
        if (props == null) return ExpectedFactory.createError("Layer " + layerId + " is not in style");
        Map<String, Value> update = asMap(properties);
        if (update == null) return ExpectedFactory.createError("Layer properties must be an object");
        mergeLayerProperties(props, update);
        return ExpectedFactory.createNone();
    }

    /**
     * Any property name and value are stored here without checks; the Maps SDK checks them against
     * the layer's type and returns an error for a property the layer does not support or a value
     * it cannot take.
     */
    public Expected<String, None> setStyleLayerProperty(String layerId, String property, Value value) {
        LinkedHashMap<String, Value> props = layers.get(layerId);
        if (props == null) return ExpectedFactory.createError("Layer " + layerId + " is not in style");
        Map<String, Value> update = new HashMap<>();
        update.put(property, value);
        mergeLayerProperties(props, update);
        return ExpectedFactory.createNone();
    }

    /** Layout and paint properties live in their own objects, as in style JSON; others at the top level. */
    private static void mergeLayerProperties(LinkedHashMap<String, Value> props, Map<String, Value> update) {
        for (Map.Entry<String, Value> e : update.entrySet()) {
            if ((e.getKey().equals("layout") || e.getKey().equals("paint")) && asMap(e.getValue()) != null) {
                Map<String, Value> group = asMap(props.get(e.getKey()));
                HashMap<String, Value> merged = new LinkedHashMap<>(group == null ? new HashMap<>() : group);
                merged.putAll(asMap(e.getValue()));
                props.put(e.getKey(), new Value(merged));
            } else {
                props.put(e.getKey(), e.getValue());
            }
        }
    }

    public Expected<String, None> addStyleSource(String sourceId, Value properties) {
        if (sources.containsKey(sourceId)) return ExpectedFactory.createError("Source " + sourceId + " already exists");
        Map<String, Value> props = asMap(properties);
        // Only the presence of a type is checked here, so an unknown type or invalid source
        // properties still succeed; the Maps SDK parses the source and returns an error for them.
        if (props == null || props.get("type") == null) return ExpectedFactory.createError("Source must have a type");
        sources.put(sourceId, new LinkedHashMap<>(props));
        return ExpectedFactory.createNone();
    }

    public Expected<String, None> setStyleSourceProperties(String sourceId, Value properties) {
        LinkedHashMap<String, Value> props = sources.get(sourceId);
        if (props == null) return ExpectedFactory.createError("Source " + sourceId + " is not in style");
        Map<String, Value> update = asMap(properties);
        if (update == null) return ExpectedFactory.createError("Source properties must be an object");
        props.putAll(update);
        return ExpectedFactory.createNone();
    }

    public Expected<String, None> setStyleSourceProperty(String sourceId, String property, Value value) {
        LinkedHashMap<String, Value> props = sources.get(sourceId);
        if (props == null) return ExpectedFactory.createError("Source " + sourceId + " is not in style");
        props.put(property, value);
        return ExpectedFactory.createNone();
    }

    public Expected<String, Value> getStyleSourceProperties(String sourceId) {
        LinkedHashMap<String, Value> props = sources.get(sourceId);
        if (props == null) return ExpectedFactory.createError("Source " + sourceId + " is not in style");
        return ExpectedFactory.createValue(new Value(new HashMap<>(props)));
    }

    /** A source still used by a layer stays. */
    public Expected<String, None> removeStyleSource(String sourceId) {
        if (!sources.containsKey(sourceId)) return ExpectedFactory.createError("Source " + sourceId + " is not in style");
        for (LinkedHashMap<String, Value> layer : layers.values()) {
            Value source = layer.get("source");
            if (source != null && sourceId.equals(source.getContents())) {
                return ExpectedFactory.createError("Source " + sourceId + " is in use");
            }
        }
        sources.remove(sourceId);
        return ExpectedFactory.createNone();
    }

    public boolean styleSourceExists(String sourceId) {
        return sources.containsKey(sourceId);
    }

    public List<StyleObjectInfo> getStyleSources() {
        List<StyleObjectInfo> list = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Value>> e : sources.entrySet()) {
            list.add(new StyleObjectInfo(e.getKey(), String.valueOf(e.getValue().get("type").getContents())));
        }
        return list;
    }

    public Expected<String, None> addImage(String imageId, Bitmap bitmap) {
        if (bitmap == null) return ExpectedFactory.createError("Image " + imageId + " has no bitmap");
        images.put(imageId, bitmap);
        return ExpectedFactory.createNone();
    }

    /**
     * The sdf flag is ignored here; in the Maps SDK it marks the image as a signed distance field,
     * which lets icon-color and similar paint properties tint it.
     */
    public Expected<String, None> addImage(String imageId, Bitmap bitmap, boolean sdf) {
        return addImage(imageId, bitmap);
    }

    public Expected<String, None> removeStyleImage(String imageId) {
        if (images.remove(imageId) == null) return ExpectedFactory.createError("Image " + imageId + " is not in style");
        return ExpectedFactory.createNone();
    }

    public boolean hasStyleImage(String imageId) {
        return images.containsKey(imageId);
    }

    public Bitmap getStyleImageBitmap(String imageId) {
        return images.get(imageId);
    }

    public Expected<String, None> setStyleImportConfigProperty(String importId, String config, Value value) {
        importConfig.computeIfAbsent(importId, k -> new LinkedHashMap<>()).put(config, value);
        return ExpectedFactory.createNone();
    }

    public Expected<String, Value> getStyleImportConfigProperty(String importId, String config) {
        Map<String, Value> map = importConfig.get(importId);
        if (map == null || !map.containsKey(config)) return ExpectedFactory.createError("No config " + config + " in import " + importId);
        return ExpectedFactory.createValue(map.get(config));
    }

    public void setStyleTransition(TransitionOptions transitionOptions) {
        transition = transitionOptions;
    }

    public TransitionOptions getStyleTransition() {
        return transition;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Value> asMap(Value value) {
        return value != null && value.getContents() instanceof Map ? (Map<String, Value>) value.getContents() : null;
    }

    @Override
    public String toString() {
        return "Style(uri=" + styleUri + ", layers=" + layerOrder + ", sources=" + sources.keySet()
                + ", images=" + images.keySet() + ", transition=" + transition + ")";
    }
}
