// Stand-in for Minecraft's registries.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> extends LinkedHashMap<ResourceLocation, T> {
    private final ResourceLocation defaultId;

    public Registry(String defaultId) {
        this.defaultId = ResourceLocation.parse(defaultId);
    }

    /**
     * Unknown values give null; Minecraft's defaulted registries return the default key.
     */
    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    @Override
    public T get(Object id) {
        return getOrDefault(id, super.get(defaultId));
    }
}
