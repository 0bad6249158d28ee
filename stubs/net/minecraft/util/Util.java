// Stand-in for Minecraft's Util, written from this project's callers, not from Mojang's code.
// There is no desktop here: the platform prints the folder that it would open.
package net.minecraft.util;

import java.nio.file.Path;

public final class Util {
    private static final Platform PLATFORM = new Platform();

    private Util() {
    }

    public static Platform getPlatform() {
        return PLATFORM;
    }

    public static final class Platform {
        public void openPath(final Path path) {
            System.out.println("[platform] open " + path.toAbsolutePath());
        }
    }
}
