// Stand-in for Minecraft's LootPool.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

public class LootPool {
    /**
     * Holds only entries: no rolls, conditions or functions.
     */
    public final List<LootPoolEntryContainer> entries;

    public LootPool(List<LootPoolEntryContainer> entries) {
        this.entries = entries;
    }
}
