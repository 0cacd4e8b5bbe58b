/*
 * Imports the vanilla banned-players.json and banned-ips.json from the game directory into the
 * local record store, or only counts their entries when apply is false. Each file is scanned with
 * regular expressions, taking every brace-delimited object up to its first closing brace, and IP
 * entries are stored only as a SHA-256 hash.
 */
package fun.prinevio.obsidianwatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BanImportNeo {
    private final File gameDir; private final OwConfig config; private final LocalRecordStore store;
    BanImportNeo(File g, OwConfig c, LocalRecordStore s){gameDir=g; config=c; store=s;}
    /**
     * Returns the read, added and applied values; an exception ends both scans, and the counts
     * reached so far are still returned.
     */
    Map<String,Object> preview(boolean apply){
        int read=0, added=0; File players=new File(gameDir,"banned-players.json"), ips=new File(gameDir,"banned-ips.json");
        try{
            if(players.exists()){
                String body=Files.readString(players.toPath(), StandardCharsets.UTF_8); Matcher item=Pattern.compile("\\{(.*?)\\}", Pattern.DOTALL).matcher(body);
                // An entry counts as read once it has a name or UUID. It is added only in apply
                // mode and only when the store has no existing match for that name and UUID.
                while(item.find()){ String obj=item.group(1); String name=field(obj,"name"), uuid=field(obj,"uuid"), reason=first(field(obj,"reason"),"Imported vanilla player ban"); if(name.isBlank()&&uuid.isBlank()) continue; read++; if(apply && store.firstMatch(name,uuid,"")==null){LocalRecord r=new LocalRecord(); r.kind="PLAYER"; r.name=name; r.uuid=uuid; r.reason=reason; r.source="vanilla-banned-players"; r.createdAt=Instant.now().toString(); store.add(r); added++;}}
            }
            if(ips.exists()){
                String body=Files.readString(ips.toPath(), StandardCharsets.UTF_8); Matcher item=Pattern.compile("\\{(.*?)\\}", Pattern.DOTALL).matcher(body);
                // The address is hashed before the lookup and only the hash is saved, in line with
                // the raw_ips_hidden flag in the result.
                while(item.find()){ String obj=item.group(1); String ip=field(obj,"ip"), reason=first(field(obj,"reason"),"Imported vanilla IP ban"); if(ip.isBlank()) continue; read++; if(apply){String hash=Hashing.sha256(ip); if(store.firstMatch("","",hash)==null){LocalRecord r=new LocalRecord(); r.kind="IP"; r.ipHash=hash; r.reason=reason; r.source="vanilla-banned-ips"; r.createdAt=Instant.now().toString(); store.add(r); added++;}}}
            }
        }catch(Exception ignored){}
        Map<String,Object> out=new LinkedHashMap<>(); out.put("read",read); out.put("added",added); out.put("applied",apply); out.put("raw_ips_hidden",true); return out;
    }
    // Reads a string value for the given key from a flat JSON object body; empty if absent.
    private static String field(String obj,String key){Matcher m=Pattern.compile("\\\""+Pattern.quote(key)+"\\\"\\s*:\\s*\\\"(.*?)\\\"").matcher(obj); return m.find()?m.group(1):"";}
    private static String first(String a,String b){return a==null||a.isBlank()?b:a;}
}
