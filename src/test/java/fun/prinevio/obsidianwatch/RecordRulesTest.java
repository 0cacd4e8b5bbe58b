package fun.prinevio.obsidianwatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the join checks, the commands and the panel rest on. */
class RecordRulesTest {
    @TempDir
    Path dir;

    private static LocalRecord record(String kind, String name, String uuid, String ipHash) {
        LocalRecord r = new LocalRecord();
        r.kind = kind; r.name = name; r.uuid = uuid; r.ipHash = ipHash;
        return r;
    }

    @Test
    void matchingByUuidNameOrIpHashAndNeverWhenInactive() {
        LocalRecord player = record("PLAYER", "Griefer", "11111111-2222-3333-4444-555555555555", "");
        assertTrue(player.matches("Other", "11111111-2222-3333-4444-555555555555", ""));
        assertTrue(player.matches("gRIEFER", "99999999-2222-3333-4444-555555555555", ""));
        assertFalse(player.matches("Other", "99999999-2222-3333-4444-555555555555", "sha256:aa"));
        LocalRecord ip = record("IP", "Griefer", "11111111-2222-3333-4444-555555555555", "sha256:AA");
        assertTrue(ip.matches("", "", "sha256:aa"));
        assertFalse(ip.matches("Griefer", "11111111-2222-3333-4444-555555555555", "sha256:bb"));
        assertFalse(ip.matches("", "", ""));
        player.active = false;
        ip.active = false;
        assertFalse(player.matches("Griefer", "11111111-2222-3333-4444-555555555555", ""));
        assertFalse(ip.matches("", "", "sha256:aa"));
    }

    @Test
    void effectiveActionAndDurationFollowTheOverride() {
        OwConfig config = new OwConfig(dir.toFile());
        config.mainAction = OwAction.KICK;
        config.tempbanDuration = "12h";
        LocalRecord r = record("PLAYER", "A", "", "");
        assertEquals(OwAction.KICK, r.effectiveAction(config));
        assertEquals("12h", r.effectiveDuration(config));
        r.overrideAction = OwAction.TEMPBAN;
        r.overrideDuration = "30m";
        assertEquals(OwAction.TEMPBAN, r.effectiveAction(config));
        assertEquals("30m", r.effectiveDuration(config));
    }

    @Test
    void removalMessageExpiry() {
        OwConfig config = new OwConfig(dir.toFile());
        JoinCheckService joins = new JoinCheckService(config, new LocalRecordStore(new File(dir.toFile(), "config")));
        LocalRecord r = record("PLAYER", "A", "", "");
        String[][] cases = {{"30m", "PT30M"}, {"12h", "PT12H"}, {"7d", "P7D"}, {"soon", "P7D"}};
        for (String[] c : cases) {
            r.overrideDuration = c[0];
            Instant before = Instant.now();
            String message = joins.message(OwAction.TEMPBAN, r, null);
            Instant expires = Instant.parse(message.replaceAll("(?s).*\nExpires: (\\S+)\n.*", "$1"));
            Duration d = Duration.between(before, expires);
            assertTrue(d.compareTo(Duration.parse(c[1])) >= 0 && d.compareTo(Duration.parse(c[1]).plusSeconds(5)) < 0, c[0] + " -> " + message);
        }
        assertTrue(joins.message(OwAction.KICK, r, null).contains("\nExpires: Permanent\n"));
        assertTrue(joins.message(OwAction.BAN, r, null).contains("\nExpires: Permanent\n"));
    }

    @Test
    void banStaysLockedWithoutAllowRealBans() throws Exception {
        try (ModRun run = new ModRun(dir, "actions_enabled=true", "main_action=BAN")) {
            assertEquals(302, run.page("/records/new/create?type=PLAYER&name=Griefer").statusCode());
            assertFalse(run.join("Griefer", "1.1.1.1").hasDisconnected());
            assertFalse(run.consoleText().contains("ban Griefer"), run.consoleText());
            assertTrue(Files.readString(dir.resolve("config/ObsidianWatch/local-core/join-events.jsonl")).contains("\"action\":\"BAN\",\"actions_enabled\":true"));
        }
    }
}
