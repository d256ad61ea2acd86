// Stand-in for NeoForge's ModConfigSpec, on night-config's ConfigSpec.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class ModConfigSpec extends ConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Config config = Config.inMemory();

    public void load(Config config) {
        correct(config, (action, path, incorrect, corrected) -> {
            if (incorrect != null) LOGGER.warn("Invalid config value {} = {}, using {}", String.join(".", path), incorrect, corrected);
        });
        this.config = config;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private String prefix = "";

        public Builder push(String name) {
            prefix += name + ".";
            return this;
        }

        public Builder pop() {
            prefix = prefix.replaceFirst("[^.]+\\.$", "");
            return this;
        }

        public Builder comment(String comment) {
            // Comments are dropped here; NeoForge writes them into the config file.
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            spec.define(prefix + name, defaultValue);
            return new BooleanValue(spec, prefix + name);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            spec.defineInRange(prefix + name, defaultValue, min, max);
            return new DoubleValue(spec, prefix + name);
        }

        public ModConfigSpec build() {
            // Correcting the empty in-memory config fills in every default at build, so values can
            // be read before any file loads; NeoForge throws on such early reads.
            spec.load(spec.config);
            return spec;
        }
    }

    public record BooleanValue(ModConfigSpec spec, String path) {
        public Boolean get() {
            return spec.config.get(path);
        }
    }

    public record DoubleValue(ModConfigSpec spec, String path) {
        public Double get() {
            return spec.config.<Number>get(path).doubleValue();
        }
    }
}
