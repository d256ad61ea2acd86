/*
 * Spawns feathers from living entities on the server after each entity tick. For each tick it
 * looks up the feather FeatherRegistry recorded for the entity's type, applies the ShedConfig
 * rules, and drops one feather at the entity's position.
 */
package com.elvedex.chickensshedsagain;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class EntityTickHandler {
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        // Drops are spawned only on the logical server, and dead entities are skipped so corpses
        // do not shed.
        if (living.level().isClientSide() || !living.isAlive()) return;

        Optional<ResourceLocation> featherId = FeatherRegistry.getFeatherFor(living.getType());
        if (featherId.isEmpty()) return;

        if (living.isBaby() && !ShedConfig.BABIES_DROP.get()) return;
        // nextDouble() is in [0,1), so scaling by 100 compares it against a percent. With the
        // default of 0.02, the roll passes only when the scaled value is below 0.02, about 2 ticks
        // in every 10,000.
        if (living.getRandom().nextDouble() * 100.0 >= ShedConfig.DROP_CHANCE_PERCENT.get()) return;

        Item item = BuiltInRegistries.ITEM.get(featherId.get());
        // The item registry falls back to air for an unknown id, so an unresolved feather id is
        // skipped instead of spawning an empty stack.
        if (item == Items.AIR) return;

        living.level().addFreshEntity(new ItemEntity(living.level(),
                living.getX(), living.getY(), living.getZ(),
                new ItemStack(item, 1)));
    }
}
