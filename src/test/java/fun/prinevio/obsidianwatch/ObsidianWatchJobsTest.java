package fun.prinevio.obsidianwatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;

/** One test a job of shared/JOBS.md, each through the mod as the host runs it. */
class ObsidianWatchJobsTest {
    @TempDir
    Path dir;

    private static Properties read(Path file) throws Exception {
        Properties p = new Properties();
        try (var in = Files.newInputStream(file)) { p.load(in); }
        return p;
    }

    private static String create(ModRun run, String query) throws Exception {
        HttpResponse<String> r = run.page("/records/new/create?" + query);
        assertEquals(302, r.statusCode(), r.body());
        return r.headers().firstValue("Location").orElse("");
    }

    @Test
    void j01_startWritesConfigStartsPanelLogsUrlAndImportsBans() throws Exception {
        Files.writeString(dir.resolve("banned-players.json"), "[{\"uuid\":\"11111111-2222-3333-4444-555555555555\",\"name\":\"Griefer\",\"reason\":\"Griefing\"}]");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try (ModRun run = new ModRun(dir, "auto_import_existing_bans=true")) {
            System.setErr(err);
            Properties p = read(run.configFile);
            assertEquals("NOTIFY_ONLY", p.getProperty("main_action"));
            assertEquals("false", p.getProperty("allow_real_bans"));
            assertEquals(String.valueOf(run.port), p.getProperty("embedded_core_port"));
            assertTrue(p.getProperty("server_id").startsWith("neoforge-"));
            assertTrue(Files.isDirectory(dir.resolve("config/ObsidianWatch/local-core")));
            HttpResponse<String> status = run.get("/api/v1/core/status");
            assertEquals(200, status.statusCode());
            assertTrue(status.body().contains("\"ok\":true") && status.body().contains("\"records\":1"), status.body());
            assertTrue(log.toString().contains("Panel: http://127.0.0.1:" + run.port + "/d/" + ModRun.TOKEN), log.toString());
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void j02_stopFreesThePanelPort() throws Exception {
        ModRun run = new ModRun(dir);
        assertEquals(200, run.get("/api/v1/core/status").statusCode());
        run.close();
        assertThrows(ConnectException.class, () -> run.get("/api/v1/core/status"));
        try (ServerSocket s = new ServerSocket(run.port, 0, InetAddress.getByName("127.0.0.1"))) { assertTrue(s.isBound()); }
    }

    @Test
    void j03_statusForOperatorsOnly() throws Exception {
        try (ModRun run = new ModRun(dir, "server_id=survival-1")) {
            assertEquals(List.of("[OW] Status", "[OW] Mode: AIO_LOCAL", "[OW] Panel: running", "[OW] Server ID: survival-1", "[OW] Global sharing: off",
                    "[OW] Real bans: locked", "[OW] Records: 0"), run.command("ow status"));
            List<String> player = new ArrayList<>();
            run.server.getCommands().performPrefixedCommand(new CommandSourceStack(c -> player.add(c.getString()), 0), "/ow status");
            assertEquals(List.of("Unknown or incomplete command, see below for error", "ow status<--[HERE]"), player);
        }
    }

    @Test
    void j04_privacy() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            assertEquals(List.of("[OW] Privacy", "[OW] Authority: this server", "[OW] Global pull: disabled", "[OW] Global push: disabled", "[OW] Raw IP import: disabled",
                    "[OW] IP ban hashing: enabled"), run.command("ow privacy"));
        }
    }

    @Test
    void j05_reloadReachesCommandsPanelAndJoinChecks() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            create(run, "type=PLAYER&name=Griefer");
            assertFalse(run.join("Griefer", "1.2.3.4").hasDisconnected());
            run.editConfig("actions_enabled=true\nmain_action=KICK\nallow_real_bans=true");
            assertEquals(List.of("[OW] Config reloaded."), run.command("ow reload"));
            assertTrue(run.command("ow status").contains("[OW] Real bans: enabled"));
            assertTrue(run.page("/risk").body().contains(">Enabled<"));
            assertTrue(run.join("Griefer", "1.2.3.4").hasDisconnected());
        }
    }

    @Test
    void j06_syncChecksThePanelForReal() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            List<Component> before = List.copyOf(run.console);
            assertEquals(List.of("[OW] Core check: HTTP 200", "[OW] Panel: http://127.0.0.1:" + run.port + "/d/" + ModRun.TOKEN), run.command("ow sync"));
            assertEquals(ChatFormatting.GREEN, run.console.get(before.size()).getStyle().color());
        }
        try (ModRun off = new ModRun(dir.resolve("off"), "embedded_core_enabled=false")) {
            List<String> lines = off.command("ow sync");
            assertTrue(lines.get(0).startsWith("[OW] Core check failed: ") && lines.get(0).contains("Connect"), lines.get(0));
            assertEquals(ChatFormatting.RED, off.console.get(0).getStyle().color());
        }
    }

    @Test
    void j07_coreUrlIsClickableAndTokenCopyable() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            String url = "http://127.0.0.1:" + run.port + "/d/" + ModRun.TOKEN;
            assertEquals(List.of("[OW] Obsidian Watch Panel", "[OW] Panel: " + url), run.command("ow core url"));
            assertEquals(new ClickEvent(ClickEvent.Action.OPEN_URL, url), run.console.get(1).getSiblings().get(0).getStyle().clickEvent());
            assertEquals(List.of("[OW] Obsidian Watch Panel", "[OW] Token: " + ModRun.TOKEN), run.command("ow core token"));
            assertEquals(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, ModRun.TOKEN), run.console.get(3).getSiblings().get(0).getStyle().clickEvent());
        }
    }

    @Test
    void j08_checkShowsTheWholeReasonOfTheMatchingRecord() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            create(run, "type=PLAYER&name=Quoter&action=KICK&reason=Said+%22hi%22+twice+%5Cnot+once");
            assertEquals(List.of("[OW] Local record match found.", "[OW] Action: Kick", "[OW] Reason: Said \"hi\" twice \\not once"), run.command("ow check quoter"));
            assertTrue(run.page("/records").body().contains("Said &quot;hi&quot; twice \\not once"));
            assertEquals(List.of("[OW] No local record match."), run.command("ow check Nobody"));
        }
    }

    @Test
    void j09_importPreviewThenRunStoresHashesWithoutDuplicates() throws Exception {
        Files.writeString(dir.resolve("banned-players.json"), "[{\"uuid\":\"11111111-2222-3333-4444-555555555555\",\"name\":\"Griefer\",\"reason\":\"Griefing\"},"
                + "{\"name\":\"Spammer\"},{\"source\":\"Server\",\"reason\":\"nobody\"}]");
        Files.writeString(dir.resolve("banned-ips.json"), "[{\"ip\":\"10.0.0.5\",\"reason\":\"Alt farm\"}]");
        try (ModRun run = new ModRun(dir)) {
            assertEquals(List.of("[OW] Ban import preview created.", "[OW] Read: 3", "[OW] Added: 0", "[OW] Raw IPs hidden: true"), run.command("ow import bans preview"));
            assertTrue(run.command("ow status").contains("[OW] Records: 0"));
            assertTrue(run.command("ow import bans run").containsAll(List.of("[OW] Ban import complete.", "[OW] Read: 3", "[OW] Added: 3")));
            assertTrue(run.command("/ow import bans run").contains("[OW] Added: 0"));
            String records = Files.readString(dir.resolve("config/ObsidianWatch/local-core/local-records.jsonl"));
            assertEquals(3, records.lines().count());
            assertTrue(records.contains("\"kind\":\"IP\",\"name\":\"\",\"uuid\":\"\",\"ip_hash\":\"sha256:0546412d61ba57f140cbc562c81ed83fb1b8aae26b57bb1ac00d5eddc798ac0f\""), records);
            assertFalse(records.contains("10.0.0.5"));
            assertTrue(run.command("ow check Spammer").contains("[OW] Reason: Imported vanilla player ban"));
        }
    }

    @Test
    void j10_joinCheckLogsAndActs() throws Exception {
        try (ModRun run = new ModRun(dir, "actions_enabled=true", "main_action=KICK", "network_name=Test Realm", "appeal_url=https://appeal.test")) {
            create(run, "type=PLAYER&name=Kicked&reason=Xray");
            create(run, "type=PLAYER&uuid=" + UUID.nameUUIDFromBytes("Temped".getBytes()) + "&action=TEMPBAN&duration=2h&reason=Spam");
            create(run, "type=PLAYER&name=Watched&action=NOTIFY_ONLY");
            create(run, "type=IP&ip_hash=" + Hashing.sha256("10.0.0.9"));
            ServerPlayer kicked = run.join("Kicked", "1.1.1.1");
            assertTrue(kicked.hasDisconnected());
            assertTrue(run.consoleText().contains("Kicked lost connection: You were removed from Test Realm\nReason: Xray\nAction: Kick\nExpires: Permanent\nAppeal: https://appeal.test"), run.consoleText());
            assertTrue(run.join("Temped", "1.1.1.2").hasDisconnected());
            Matcher shown = Pattern.compile("Temped lost connection: You were removed from Test Realm\nReason: Spam\nAction: Tempban\nExpires: (\\S+)\n").matcher(run.consoleText());
            assertTrue(shown.find(), run.consoleText());
            List<UserBanListEntry> bans = List.copyOf(run.server.getPlayerList().getBans().getEntries());
            assertEquals(1, bans.size());
            assertEquals("Temped", bans.get(0).getUser().getName());
            assertTrue(Math.abs(Instant.parse(shown.group(1)).toEpochMilli() - bans.get(0).getExpires().getTime()) < 1000, shown.group(1));
            assertTrue(Math.abs(bans.get(0).getExpires().getTime() - System.currentTimeMillis() - 7_200_000) < 60_000);
            assertFalse(run.join("Watched", "1.1.1.3").hasDisconnected());
            assertTrue(run.join("Alt", "10.0.0.9").hasDisconnected());
            assertFalse(run.join("Clean", "1.1.1.4").hasDisconnected());
            List<String> events = Files.readAllLines(dir.resolve("config/ObsidianWatch/local-core/join-events.jsonl"));
            assertEquals(4, events.size());
            assertTrue(events.get(0).contains("\"type\":\"LOCAL_RECORD_MATCH\"") && events.get(0).contains("\"player\":\"Kicked\"") && events.get(0).contains("\"action\":\"KICK\""), events.get(0));
            assertTrue(events.get(2).contains("\"player\":\"Watched\"") && events.get(2).contains("\"action\":\"NOTIFY_ONLY\""), events.get(2));
        }
    }

    @Test
    void j11_dashboardShowsMetricsAndImports() throws Exception {
        Files.writeString(dir.resolve("banned-players.json"), "[{\"name\":\"Griefer\"}]");
        try (ModRun run = new ModRun(dir, "main_action=TEMPBAN")) {
            run.command("ow import bans run");
            create(run, "type=PLAYER&name=Manual");
            run.join("Griefer", "1.1.1.1");
            String body = run.page("").body();
            assertTrue(body.contains("<span>Ban records</span><b>2</b><em>2 active · 0 off</em>"), body);
            assertTrue(body.contains("<span>Current rule</span><b class='warn'>Tempban</b>"), body);
            assertTrue(body.contains("<span>Join logs</span><b>1</b>"), body);
            assertTrue(body.contains("Recent ban imports") && body.contains(">Griefer</a>") && !body.contains(">Manual</a>"), body);
            HttpResponse<String> outside = run.get("/");
            assertTrue(outside.statusCode() == 404 && !outside.body().contains(ModRun.TOKEN), outside.body());
        }
    }

    @Test
    void j12_recordsListAndSearchAcrossFields() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            create(run, "type=PLAYER&name=Griefer&uuid=11111111-2222-3333-4444-555555555555&reason=Lava+casts");
            create(run, "type=IP&ip_hash=sha256:abcdef&action=KICK");
            assertTrue(run.page("/records").body().contains("2 total records"));
            for (String q : new String[] {"griefer", "3333-4444", "lava", "sha256:abc", "kick"}) {
                String body = run.page("/records?q=" + q).body();
                assertTrue(body.contains("1 of 2 records matched"), q);
            }
            String id = new LocalRecordStore(dir.resolve("config/ObsidianWatch").toFile()).all().get(0).id;
            assertTrue(run.page("/records?q=" + id).body().contains("1 of 2 records matched"));
            String none = run.page("/records?q=zzz").body();
            assertTrue(none.contains("No records matched “zzz”.") && none.contains("0 of 2 records matched"), none);
        }
    }

    @Test
    void j13_addRecordSavesAuditsAndRejectsBadForms() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            assertEquals("/d/" + ModRun.TOKEN + "/records", create(run, "type=PLAYER&name=Manual&action=TEMPBAN&duration=30m"));
            Path core = dir.resolve("config/ObsidianWatch/local-core");
            String saved = Files.readString(core.resolve("local-records.jsonl"));
            assertTrue(saved.contains("\"name\":\"Manual\"") && saved.contains("\"override_action\":\"TEMPBAN\",\"override_duration\":\"30m\""), saved);
            assertTrue(Files.readString(core.resolve("audit.jsonl")).contains("\"type\":\"LOCAL_RECORD_CREATED\""));
            HttpResponse<String> rawIp = run.page("/records/new/create?type=IP&ip_hash=1.2.3.4");
            assertEquals(400, rawIp.statusCode());
            assertTrue(rawIp.body().contains("<div class='card danger'>IP records require a sha256 hash."));
            HttpResponse<String> nobody = run.page("/records/new/create?type=PLAYER&reason=x");
            assertEquals(400, nobody.statusCode());
            assertTrue(nobody.body().contains("<div class='card danger'>Add a player name or UUID.</div>"));
            assertEquals(1, Files.readAllLines(core.resolve("local-records.jsonl")).size());
            assertTrue(run.page("/records/new").body().contains("action='/d/" + ModRun.TOKEN + "/records/new/create'"));
        }
    }

    @Test
    void j14_otherPagesAndNotFound() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            create(run, "type=PLAYER&name=Griefer");
            run.join("Griefer", "1.1.1.1");
            assertTrue(run.page("/events").body().contains("LOCAL_RECORD_MATCH"));
            assertTrue(run.page("/logs").body().contains("&quot;player&quot;:&quot;Griefer&quot;"));
            assertTrue(run.page("/audit").body().contains("LOCAL_RECORD_CREATED"));
            assertTrue(run.page("/imports").body().contains("No ban imports found yet."));
            assertTrue(run.page("/policy").body().contains("Current rule: <b>Watch only</b>"));
            assertTrue(run.page("/risk").body().contains(">Test mode<") && run.page("/risk").body().contains(">Locked<"));
            for (String tool : new String[] {"/export", "/restore", "/ops", "/global"})
                assertTrue(run.page(tool).body().contains("NeoForge panel alignment"), tool);
            HttpResponse<String> missing = run.page("/nowhere");
            assertEquals(404, missing.statusCode());
            assertTrue(missing.body().contains("Page not found"));
        }
    }

    @Test
    void j15_panelLanguageFromQueryAliasesAndCookie() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            assertTrue(run.page("?lang=de").body().contains("Ban-Einträge"));
            assertTrue(run.page("?lang=deutsch").body().contains("Ban-Einträge"));
            assertTrue(run.page("?lang=pt-BR").body().contains("Registros de ban"));
            assertTrue(run.get("/d/" + ModRun.TOKEN, "Cookie", "a=b; ow_lang=fr").body().contains("Dossiers de bannissement"));
            assertTrue(run.get("/d/" + ModRun.TOKEN + "?lang=de", "Cookie", "ow_lang=fr").body().contains("Ban-Einträge"));
            assertTrue(run.page("?lang=klingon").body().contains("<span>Ban records</span>"));
        }
    }

    @Test
    void j16_panelResourcesWithTheirContentTypes() throws Exception {
        try (ModRun run = new ModRun(dir)) {
            HttpResponse<String> css = run.get("/panel/panel.css");
            assertEquals(200, css.statusCode());
            assertEquals("text/css; charset=utf-8", css.headers().firstValue("Content-Type").orElse(""));
            assertTrue(css.body().contains(".sidebar"));
            HttpResponse<String> js = run.get("/panel/panel.js");
            assertEquals(200, js.statusCode());
            assertEquals("application/javascript; charset=utf-8", js.headers().firstValue("Content-Type").orElse(""));
            assertTrue(js.body().contains("data-select-group"));
        }
    }

    @Test
    void j17_agentApi() throws Exception {
        try (ModRun run = new ModRun(dir, "server_id=survival-1", "tempban_duration=12h")) {
            create(run, "type=PLAYER&uuid=11111111-2222-3333-4444-555555555555&action=TEMPBAN&reason=Spam");
            create(run, "type=IP&ip_hash=sha256:abc&action=BAN&duration=3d&reason=Alts");
            assertEquals("{\"ok\":true,\"mode\":\"AIO_LOCAL\",\"server_id\":\"survival-1\",\"records\":2,\"global_push_enabled\":false,\"global_pull_enabled\":false}",
                    run.get("/api/v1/core/status").body());
            assertTrue(run.get("/api/v1/agent/heartbeat").body().contains("\"ok\":true"));
            assertEquals("{\"ok\":true}", run.get("/api/v1/agent/action-log").body());
            String byUuid = run.get("/api/v1/agent/player/11111111-2222-3333-4444-555555555555?name=Someone").body();
            assertTrue(byUuid.contains("\"matches\":1") && byUuid.contains("\"action\":\"TEMPBAN\",\"reason\":\"Spam\",\"duration\":\"12h\""), byUuid);
            String byHash = run.get("/api/v1/agent/player/00000000-0000-0000-0000-000000000000?ip_hash=sha256:abc").body();
            assertTrue(byHash.contains("\"action\":\"BAN\",\"reason\":\"Alts\",\"duration\":\"3d\""), byHash);
            assertTrue(run.get("/api/v1/agent/player/00000000-0000-0000-0000-000000000000?name=Other").body().contains("\"matches\":0"));
        }
    }

    @Test
    void j18_configKeysReadWrittenBackAndBadValuesFallBack() throws Exception {
        Path file = dir.resolve("config/ObsidianWatch/obsidian-watch-neoforge.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "embedded_core_enabled=false\nembedded_core_host=localhost\nembedded_core_port=abc\ndashboard_token=tok\napi_key=key\nserver_id=sid\n"
                + "network_name=Net\nappeal_url=https://a.test\nrequire_tls=true\nglobal_pull_enabled=true\nglobal_push_enabled=true\nactions_enabled=true\n"
                + "main_action=EXPLODE\ntest_action=KICK\ntempban_duration=3d\nallow_real_bans=true\nraw_ip_import_enabled=true\nip_ban_hashing_enabled=false\n"
                + "auto_import_existing_bans=true\n");
        try (ModRun run = new ModRun(dir)) {
            assertTrue(run.command("ow status").containsAll(List.of("[OW] Panel: disabled", "[OW] Server ID: sid", "[OW] Real bans: enabled")));
            assertTrue(run.command("ow core url").contains("[OW] Panel: http://localhost:8765/d/tok"));
            Properties p = read(file);
            assertEquals(19, p.size());
            assertEquals("8765", p.getProperty("embedded_core_port"));
            assertEquals("NOTIFY_ONLY", p.getProperty("main_action"));
            for (String[] kv : new String[][] {{"embedded_core_enabled", "false"}, {"embedded_core_host", "localhost"}, {"dashboard_token", "tok"}, {"api_key", "key"},
                    {"server_id", "sid"}, {"network_name", "Net"}, {"appeal_url", "https://a.test"}, {"require_tls", "true"}, {"global_pull_enabled", "true"},
                    {"global_push_enabled", "true"}, {"actions_enabled", "true"}, {"test_action", "KICK"}, {"tempban_duration", "3d"}, {"allow_real_bans", "true"},
                    {"raw_ip_import_enabled", "true"}, {"ip_ban_hashing_enabled", "false"}, {"auto_import_existing_bans", "true"}})
                assertEquals(kv[1], p.getProperty(kv[0]), kv[0]);
        }
    }
}
