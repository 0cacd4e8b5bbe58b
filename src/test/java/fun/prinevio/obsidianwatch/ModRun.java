package fun.prinevio.obsidianwatch;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/** Starts the mod in a server folder of its own, as the host does: the real bus, the stand-ins, the events in the server's order. */
final class ModRun implements AutoCloseable {
    static final String TOKEN = "testtoken";
    final Path dir;
    final Path configFile;
    final int port;
    final List<Component> console = new CopyOnWriteArrayList<>();
    final MinecraftServer server = new MinecraftServer() {
        @Override
        public void sendSystemMessage(Component message) { console.add(message); }
    };
    private final ObsidianWatchNeoForge mod;
    private final HttpClient http = HttpClient.newHttpClient();

    /** Writes the config (a free port, a known token, then the given lines) unless the folder has one, and starts the mod. */
    ModRun(Path dir, String... configLines) throws IOException {
        this.dir = dir;
        this.configFile = dir.resolve("config/ObsidianWatch/obsidian-watch-neoforge.properties");
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        if (!Files.exists(configFile)) {
            Files.createDirectories(configFile.getParent());
            Files.writeString(configFile, "embedded_core_port=" + port + "\ndashboard_token=" + TOKEN + "\n" + String.join("\n", configLines) + "\n");
        }
        FMLPaths.loadAbsolutePaths(dir);
        mod = new ObsidianWatchNeoForge(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
    }

    /** Runs a console command and returns the lines it printed. */
    List<String> command(String line) {
        int from = console.size();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        List<String> out = new ArrayList<>();
        for (Component c : console.subList(from, console.size())) out.add(c.getString());
        return out;
    }

    ServerPlayer join(String name, String ip) {
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name), ip);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    void editConfig(String lines) throws IOException { Files.writeString(configFile, "\n" + lines + "\n", StandardOpenOption.APPEND); }

    String consoleText() {
        StringBuilder out = new StringBuilder();
        for (Component c : console) out.append(c.getString()).append('\n');
        return out.toString();
    }

    HttpResponse<String> get(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
        if (headers.length > 0) request.headers(headers);
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** A panel page under the dashboard token. */
    HttpResponse<String> page(String path) throws Exception { return get("/d/" + TOKEN + path); }

    @Override
    public void close() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        NeoForge.EVENT_BUS.unregister(mod);
    }
}
