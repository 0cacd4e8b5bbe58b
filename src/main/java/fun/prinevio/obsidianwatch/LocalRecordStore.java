/*
 * Stores local records and two event logs as JSON Lines files in a "local-core" folder under the
 * config directory. all re-reads and parses the records file on every call and sorts newest first
 * by createdAt, so firstMatch returns the newest active record that matches. add appends one line
 * and then writes an audit entry. event and audit wrap data in a time/type envelope.
 */
package fun.prinevio.obsidianwatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocalRecordStore {
    private final File dir; private final File recordsFile, auditFile, eventsFile;
    LocalRecordStore(File configDir){dir=new File(configDir,"local-core"); recordsFile=new File(dir,"local-records.jsonl"); auditFile=new File(dir,"audit.jsonl"); eventsFile=new File(dir,"join-events.jsonl");}
    void init(){if(!dir.exists())dir.mkdirs();}
    /**
     * If reading the file fails, the result is empty. If a line fails to parse, the lines parsed
     * before it are kept and the rest are skipped.
     */
    synchronized List<LocalRecord> all(){init(); List<LocalRecord>out=new ArrayList<>(); if(!recordsFile.exists())return out; try{for(String line:Files.readAllLines(recordsFile.toPath(),StandardCharsets.UTF_8)) if(!line.isBlank())out.add(LocalRecord.fromLine(line));}catch(Exception ignored){} out.sort(Comparator.comparing((LocalRecord r)->r.createdAt==null?"":r.createdAt).reversed()); return out;}
    /**
     * A failed record write is rethrown unchecked. Failures in the audit entry that follows are
     * swallowed inside append.
     */
    synchronized void add(LocalRecord r){init(); try{Files.writeString(recordsFile.toPath(), Json.stringify(r.toMap())+"\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND); audit("LOCAL_RECORD_CREATED", Map.of("id",r.id,"kind",r.kind));}catch(Exception e){throw new RuntimeException(e);}}
    /**
     * Returns null when no record matches.
     */
    LocalRecord firstMatch(String name,String uuid,String ipHash){for(LocalRecord r:all()) if(r.matches(name,uuid,ipHash))return r; return null;}
    void event(String type, Map<String,Object> data){append(eventsFile,type,data);} void audit(String type, Map<String,Object> data){append(auditFile,type,data);}
    /**
     * Every write error is ignored, so logging never throws to the caller.
     */
    private void append(File f,String type,Map<String,Object> data){init(); try{Map<String,Object>m=new LinkedHashMap<>(); m.put("time",Instant.now().toString()); m.put("type",type); m.put("data",data); Files.writeString(f.toPath(), Json.stringify(m)+"\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);}catch(Exception ignored){}}
    File dir(){return dir;} File recordsFile(){return recordsFile;} File auditFile(){return auditFile;} File eventsFile(){return eventsFile;}
}
