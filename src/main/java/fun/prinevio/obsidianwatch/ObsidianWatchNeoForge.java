/*
 * The mod entry point, which listens on the NeoForge game event bus. The shared config, store,
 * importer, join checks and commands are built once, by whichever of command registration or
 * server start runs first, guarded by config being null. The web panel is created anew on each
 * server start and stopped when the server stops. Player logins go to the command handler's join
 * check once that handler exists.
 */
package fun.prinevio.obsidianwatch;

import java.io.File;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ObsidianWatchNeoForge.MODID)
public final class ObsidianWatchNeoForge {
    public static final String MODID = "obsidian_watch";
    private static final Logger LOGGER = LoggerFactory.getLogger("ObsidianWatch");

    private OwConfig config;
    private LocalRecordStore store;
    private EmbeddedPanelServer panel;
    private BanImportNeo importer;
    private JoinCheckService joinChecks;
    private OwCommandsNeo commands;
    private File gameDir;

    public ObsidianWatchNeoForge(IEventBus modBus) {
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // gameDir is refreshed on every start, even when the services already exist.
        this.gameDir = FMLPaths.GAMEDIR.get().toFile();
        if (this.config == null) {
            this.config = new OwConfig(FMLPaths.GAMEDIR.get().toFile());
            this.config.load();
            this.store = new LocalRecordStore(this.config.dir);
            this.store.init();
            this.importer = new BanImportNeo(gameDir, config, store);
            this.joinChecks = new JoinCheckService(config, store);
            this.commands = new OwCommandsNeo(config, store, importer, joinChecks);
        }
        // A new panel is made on every start, and its messages go to the mod logger with an "[OW]"
        // prefix.
        this.panel = new EmbeddedPanelServer(config, store, msg -> LOGGER.info("[OW] {}", msg));
        this.panel.start();
        // When autoImportExistingBans is on, importer.preview(true) runs on every server start.
        if (this.config.autoImportExistingBans) importer.preview(true);
        LOGGER.info("[OW] Obsidian Watch NeoForge AIO started. Panel: {}", this.config.dashboardUrl());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // The null check covers a stop that comes without a completed start.
        if (this.panel != null) this.panel.stop();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Commands can be registered before the server has started, so set up the services here if needed.
        if (this.config == null) {
            // This matches the setup in onServerStarted, but the game directory is read straight
            // from FMLPaths because gameDir may not be set yet.
            this.config = new OwConfig(FMLPaths.GAMEDIR.get().toFile());
            this.config.load();
            this.store = new LocalRecordStore(this.config.dir);
            this.store.init();
            this.importer = new BanImportNeo(FMLPaths.GAMEDIR.get().toFile(), config, store);
            this.joinChecks = new JoinCheckService(config, store);
            this.commands = new OwCommandsNeo(config, store, importer, joinChecks);
        }
        // This runs on every RegisterCommandsEvent and registers the commands on that event's
        // dispatcher.
        this.commands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Logins are ignored until the commands exist, and entities that are not ServerPlayer are
        // skipped.
        if (this.commands != null && event.getEntity() instanceof ServerPlayer player) {
            this.commands.checkJoin(player);
        }
    }
}
