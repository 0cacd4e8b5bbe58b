// Stand-in for FML's FMLPaths: GAMEDIR is the server folder, which the host sets at start.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) { GAMEDIR.path = gameDir.toAbsolutePath(); }

    public Path get() { return path; }
}
