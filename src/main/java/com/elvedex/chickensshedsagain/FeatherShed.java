package com.elvedex.chickensshedsagain;

import com.elvedex.chickensshedsagain.datagen.SupplementariesCompatProvider;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.slf4j.Logger;

@Mod(FeatherShed.MODID)
public class FeatherShed {
    public static final String MODID = "chickensshedreforged";
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String ORIGINAL_CHICKENSSHED_MODID = "chickensshed";

    // The constructor for the mod class is the first code that is run when your mod is loaded.
    // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
    public FeatherShed(IEventBus modEventBus, ModContainer modContainer) {
        // Both mods spawn feathers on their own, so their rates add up. This only warns; loading
        // goes on.
        if (ModList.get().isLoaded(ORIGINAL_CHICKENSSHED_MODID)) {
            LOGGER.warn("[{}] Original ChickensShed is also installed; chickens will shed at double rate. Remove one of them.", MODID);
        }

        // Registered before the handlers below, since the tick handler reads these values.
        ShedConfig.register(modContainer);

        // Register the (static) event handlers on the game bus
        NeoForge.EVENT_BUS.register(FeatherRegistry.class);
        NeoForge.EVENT_BUS.register(EntityTickHandler.class);

        modEventBus.addListener(this::gatherData);
    }

    private void gatherData(GatherDataEvent event) {
        // The provider writes data pack files, so it is added only when server data is being
        // generated.
        event.getGenerator().addProvider(
                event.includeServer(),
                new SupplementariesCompatProvider(event.getGenerator().getPackOutput())
        );
    }
}
