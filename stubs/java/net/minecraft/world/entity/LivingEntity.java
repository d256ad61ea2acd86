// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final boolean baby;

    public LivingEntity(EntityType<?> type, Level level, double x, double y, double z, boolean baby) {
        super(type, level, x, y, z);
        this.baby = baby;
    }

    /**
     * Fixed at construction; Minecraft's base LivingEntity always answers false.
     */
    public boolean isBaby() {
        return baby;
    }
}
