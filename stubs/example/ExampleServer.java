// An example that does the host's part (the Minecraft server with the NeoForge loader) for Obsidian Watch, and no more.
// The server folder is run/. Console lines: "join <name> <uuid> <ip>" logs a player in, "stop" (or the end of input)
// stops the server, anything else runs as a console command, with or without a leading "/".
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import fun.prinevio.obsidianwatch.ObsidianWatchNeoForge;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public final class ExampleServer {
    public static void main(String[] args) throws Exception {
        FMLPaths.loadAbsolutePaths(Files.createDirectories(Path.of("run")));
        MinecraftServer server = new MinecraftServer();
        new ObsidianWatchNeoForge(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 4 && words[0].equals("join"))
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(new ServerPlayer(server, new GameProfile(UUID.fromString(words[2]), words[1]), words[3])));
            else if (!line.isBlank())
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }
}
