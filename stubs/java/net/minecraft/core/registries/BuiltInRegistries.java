// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>("air");
    /**
     * With pig unregistered, unknown entity ids give null here, not Minecraft's pig type.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("pig");

    static {
        for (String id : new String[] {"air", "feather", "chicken", "rotten_flesh"}) ITEM.put(ResourceLocation.parse(id), new Item());
        for (String id : new String[] {"chicken", "parrot", "zombie", "item"}) ENTITY_TYPE.put(ResourceLocation.parse(id), new EntityType<>());
    }
}
