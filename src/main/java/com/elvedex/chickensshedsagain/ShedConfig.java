/*
 * Declares the two shedding settings inside a "shedding" section and builds them into one spec in
 * the static initializer. That spec is registered as a common config, and the tick handler reads
 * both values.
 */
package com.elvedex.chickensshedsagain;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ShedConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue BABIES_DROP;
    public static final ModConfigSpec.DoubleValue DROP_CHANCE_PERCENT;

    public static final ModConfigSpec SPEC;

    static {
        BUILDER.push("shedding");
        BABIES_DROP = BUILDER.comment("Whether baby birds can also shed feathers.")
                .define("babiesDropItems", true);
        DROP_CHANCE_PERCENT = BUILDER.comment("Percent chance per tick, per bird, of shedding a feather.")
                .defineInRange("dropChancePercent", 0.02, 0.0001, 100.0);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    public static void register(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
