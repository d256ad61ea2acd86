// Stand-in for Minecraft's PackOutput.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public record PackOutput(Path root) {
    public PathProvider createPathProvider(Target target, String kind) {
        // The target is ignored; data is always used.
        return new PathProvider(root.resolve("data"), kind);
    }

    public enum Target {
        DATA_PACK
    }

    public record PathProvider(Path root, String kind) {
        public Path json(ResourceLocation id) {
            return root.resolve(id.getNamespace()).resolve(kind).resolve(id.getPath() + ".json");
        }
    }
}
