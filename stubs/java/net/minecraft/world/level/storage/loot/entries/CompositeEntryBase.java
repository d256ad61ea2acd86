// Stand-in for Minecraft's CompositeEntryBase.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

/**
 * Concrete here; Minecraft's class is abstract.
 */
public class CompositeEntryBase extends LootPoolEntryContainer {
    public final List<LootPoolEntryContainer> children;

    public CompositeEntryBase(List<LootPoolEntryContainer> children) {
        this.children = children;
    }
}
