// Stand-in for Fabric Loader's FabricLoader: the config folder of the game folder (-Dstandin.gameDir, default run).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of(System.getProperty("standin.gameDir", "run"), "config");
    }

    Path getConfigDir();
}
