// Stand-in for Minecraft's Permissions, written from this project's callers, not from Mojang's code.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

    private Permissions() {
    }

    public record Permission(int level) {
    }

    /** What a command source may do: every permission up to its operator level. */
    public record PermissionSet(int level) {
        public boolean hasPermission(final Permission permission) {
            return level >= permission.level();
        }
    }
}
