// Stand-in for Minecraft 1.21.1's Registry and DefaultedRegistry: ids to values, both ways.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry. With a default key (items: air) an unknown id gives the default value, as the
 * game's defaulted registries do; without one it gives null.
 */
public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : ResourceLocation.parse(defaultKey);
    }

    /** Adds a value under an id and returns it. */
    public <V extends T> V register(String id, V value) {
        ResourceLocation loc = ResourceLocation.parse(id);
        byId.put(loc, value);
        byValue.put(value, loc);
        return value;
    }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    /** The holder of a registered value. */
    public Holder.Reference<T> holder(T value) {
        return new Holder.Reference<>(ResourceKey.create(key, getKey(value)), value);
    }
}
