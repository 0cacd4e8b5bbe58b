/*
 * A ban or watch record for one player or one IP hash, checked against joining players by uuid,
 * name or IP hash. Its action and duration fall back to the config when no override is set. toMap
 * turns it into key/value pairs for one JSON line, and fromLine reads such a line back by matching
 * each key with a regex rather than a full JSON parser.
 */
package fun.prinevio.obsidianwatch;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LocalRecord {
    /**
     * The id is "ow_local_" plus the first 12 hex digits of a random UUID with the hyphens
     * removed; fromLine keeps this value only when the line has no id.
     */
    String id = "ow_local_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    String kind = "PLAYER";
    String name = "", uuid = "", ipHash = "";
    String reason = "Manual local record";
    boolean active = true;
    OwAction overrideAction = null;
    String overrideDuration = "";
    /**
     * The store sorts records on this ISO-8601 text, newest first, so it should stay in
     * Instant.toString form.
     */
    String createdAt = Instant.now().toString();
    String source = "manual";

    /**
     * A null override means the record follows the server-wide main action.
     */
    OwAction effectiveAction(OwConfig config){ return overrideAction == null ? config.mainAction : overrideAction; }
    /**
     * A null or blank override duration falls back to the configured tempban duration.
     */
    String effectiveDuration(OwConfig config){ return overrideDuration == null || overrideDuration.isBlank() ? config.tempbanDuration : overrideDuration; }
    /**
     * Inactive records never match. IP records compare only the IP hash, and other kinds try uuid
     * and then name, all ignoring case. A blank stored field never matches, so an empty input
     * cannot match an empty field. Example: name "Steve" with a blank uuid matches a joining
     * "steve" whatever that player's uuid is.
     */
    boolean matches(String playerName, String playerUuid, String ipHash){
        if(!active) return false;
        // A null argument is compared as "", which a non-blank stored hash can never equal.
        if("IP".equals(kind)) return this.ipHash != null && !this.ipHash.isBlank() && this.ipHash.equalsIgnoreCase(ipHash == null ? "" : ipHash);
        if(uuid != null && !uuid.isBlank() && uuid.equalsIgnoreCase(playerUuid == null ? "" : playerUuid)) return true;
        return name != null && !name.isBlank() && name.equalsIgnoreCase(playerName == null ? "" : playerName);
    }
    /**
     * The keys match the ones fromLine reads. LinkedHashMap keeps the written field order stable,
     * and a null override action is written as "".
     */
    Map<String, Object> toMap(){
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id); m.put("kind", kind); m.put("name", name); m.put("uuid", uuid); m.put("ip_hash", ipHash); m.put("reason", reason); m.put("active", active);
        m.put("override_action", overrideAction == null ? "" : overrideAction.name()); m.put("override_duration", overrideDuration); m.put("created_at", createdAt); m.put("source", source);
        return m;
    }
    /**
     * Missing keys take defaults: name, uuid and hash become "", active stays true. Kind is
     * upper-cased so that "ip" still takes the IP branch of matches, and an unknown
     * override_action becomes null.
     */
    static LocalRecord fromLine(String line){
        LocalRecord r = new LocalRecord();
        r.id = jsonString(line, "id", r.id); r.kind = jsonString(line, "kind", r.kind).toUpperCase(Locale.ROOT); r.name = jsonString(line, "name", ""); r.uuid = jsonString(line, "uuid", ""); r.ipHash = jsonString(line, "ip_hash", "");
        r.reason = jsonString(line, "reason", ""); r.active = jsonBool(line, "active", true); String oa = jsonString(line, "override_action", ""); r.overrideAction = oa.isBlank() ? null : OwAction.parse(oa, null); r.overrideDuration = jsonString(line, "override_duration", ""); r.createdAt = jsonString(line, "created_at", r.createdAt); r.source = jsonString(line, "source", "manual");
        return r;
    }
    // Extracts a string value by key and undoes escaped quotes and backslashes.
    private static String jsonString(String json, String key, String def){ Pattern p = Pattern.compile("\\\"" + Pattern.quote(key) + "\\\"\\s*:\\s*\\\"((?:\\\\.|[^\"\\\\])*)\\\""); Matcher m = p.matcher(json); if(!m.find()) return def; return m.group(1).replace("\\\"", "\"").replace("\\\\", "\\"); }
    /**
     * Only bare true or false is recognised; a quoted "true" or a missing key gives the default.
     */
    private static boolean jsonBool(String json,String key,boolean def){ Pattern p=Pattern.compile("\\\""+Pattern.quote(key)+"\\\"\\s*:\\s*(true|false)"); Matcher m=p.matcher(json); return m.find()?Boolean.parseBoolean(m.group(1)):def; }
}
