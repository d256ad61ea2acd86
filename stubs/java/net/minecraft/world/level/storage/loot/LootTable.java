// Stand-in for Minecraft's LootTable.
package net.minecraft.world.level.storage.loot;

import java.util.List;

public class LootTable {
    /**
     * Holds only pools.
     */
    public final List<LootPool> pools;

    public LootTable(List<LootPool> pools) {
        this.pools = pools;
    }
}
