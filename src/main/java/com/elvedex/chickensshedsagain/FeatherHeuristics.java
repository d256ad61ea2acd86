package com.elvedex.chickensshedsagain;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/** Does this item read as a feather, judged by its registry path? */
public final class FeatherHeuristics {

    private FeatherHeuristics() {}

    /**
     * Any item whose path contains "feather" counts, whatever its namespace; Locale.ROOT keeps the
     * lowercasing independent of the system locale.
     */
    public static boolean isFeatherItem(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase(Locale.ROOT).contains("feather");
    }
}
