/*
 * Holds the mod's settings as mutable fields with defaults and keeps them in step with a
 * properties file under config/ObsidianWatch in the game directory. load creates the folder and
 * file when absent and reads each key, falling back to the field's current value. It then calls
 * save, which rebuilds the file from the fields alone, filling in missing keys and dropping any
 * others. The token, API key and server ID are random for each new instance and last across
 * restarts only once written to the file. dashboardUrl combines host, port and token for the
 * command and link code.
 */
package fun.prinevio.obsidianwatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

final class OwConfig {
  final File dir;
  final File file;

  boolean embeddedCoreEnabled=true;
  String embeddedCoreHost="127.0.0.1";
  int embeddedCorePort=8765;
  /**
   * Each construction draws fresh random values; once the file exists, load replaces them with the
   * stored ones.
   */
  String dashboardToken = shortToken();
  /**
   * "ow_" plus two 12-character pieces gives a 27-character key.
   */
  String apiKey = "ow_" + shortToken() + shortToken();
  String serverId = "neoforge-" + shortToken();
  String networkName = "Obsidian Watch";
  String appealUrl = "https://watch.example.com/appeal";
  boolean requireTls=false;

  boolean globalPullEnabled=false;
  boolean globalPushEnabled=false;

  boolean actionsEnabled=false;
  OwAction mainAction=OwAction.NOTIFY_ONLY;
  OwAction testAction=OwAction.NOTIFY_ONLY;
  String tempbanDuration="7d";
  boolean allowRealBans=false;
  boolean rawIpImportEnabled=false;
  boolean ipBanHashingEnabled=true;
  boolean autoImportExistingBans=false;

  private static final String HEADER="""
# Obsidian Watch NeoForge
# One mod. One local panel. Global sharing off by default.
""";

  OwConfig(File gameDir){
    // The path is relative to the given game directory, and the file lives inside it.
    this.dir=new File(gameDir,"config/ObsidianWatch");
    this.file=new File(dir,"obsidian-watch-neoforge.properties");
  }

  void load(){
    try{
      if(!dir.exists())dir.mkdirs();
      // On first run this writes the current fields, including the freshly generated tokens, so
      // the read just below returns those same values.
      if(!file.exists())writeDefaults();
      Properties p=new Properties();
      try(InputStream in=new FileInputStream(file)){p.load(in);}
      // Each key falls back to the field's current value, so on reload a missing key keeps the
      // previous setting instead of resetting to the built-in default.
      embeddedCoreEnabled=bool(p,"embedded_core_enabled",embeddedCoreEnabled);
      embeddedCoreHost=p.getProperty("embedded_core_host",embeddedCoreHost);
      embeddedCorePort=integer(p,"embedded_core_port",embeddedCorePort);
      dashboardToken=p.getProperty("dashboard_token",dashboardToken);
      apiKey=p.getProperty("api_key",apiKey);
      serverId=p.getProperty("server_id",serverId);
      networkName=p.getProperty("network_name",networkName);
      appealUrl=p.getProperty("appeal_url",appealUrl);
      requireTls=bool(p,"require_tls",requireTls);
      globalPullEnabled=bool(p,"global_pull_enabled",globalPullEnabled);
      globalPushEnabled=bool(p,"global_push_enabled",globalPushEnabled);
      actionsEnabled=bool(p,"actions_enabled",actionsEnabled);
      // getProperty has no default here, so an absent key passes null to parse together with the
      // current action.
      mainAction=OwAction.parse(p.getProperty("main_action"),mainAction);
      testAction=OwAction.parse(p.getProperty("test_action"),testAction);
      tempbanDuration=p.getProperty("tempban_duration",tempbanDuration);
      allowRealBans=bool(p,"allow_real_bans",allowRealBans);
      rawIpImportEnabled=bool(p,"raw_ip_import_enabled",rawIpImportEnabled);
      ipBanHashingEnabled=bool(p,"ip_ban_hashing_enabled",ipBanHashingEnabled);
      autoImportExistingBans=bool(p,"auto_import_existing_bans",autoImportExistingBans);
      // Saving right after reading normalizes the file: missing keys are added, unrecognized keys
      // and hand-written comments are lost, and an unparsable port is rewritten as the previous
      // value.
      save();
    }catch(Exception e){throw new RuntimeException("Failed to load Obsidian Watch config",e);}
  }
  void save(){
    try{
      if(!dir.exists())dir.mkdirs();
      Properties p=new Properties();
      p.setProperty("embedded_core_enabled",String.valueOf(embeddedCoreEnabled));
      p.setProperty("embedded_core_host",embeddedCoreHost);
      p.setProperty("embedded_core_port",String.valueOf(embeddedCorePort));
      p.setProperty("dashboard_token",dashboardToken);
      p.setProperty("api_key",apiKey);
      p.setProperty("server_id",serverId);
      p.setProperty("network_name",networkName);
      p.setProperty("appeal_url",appealUrl);
      p.setProperty("require_tls",String.valueOf(requireTls));
      p.setProperty("global_pull_enabled",String.valueOf(globalPullEnabled));
      p.setProperty("global_push_enabled",String.valueOf(globalPushEnabled));
      p.setProperty("actions_enabled",String.valueOf(actionsEnabled));
      p.setProperty("main_action",mainAction.name());
      p.setProperty("test_action",testAction.name());
      p.setProperty("tempban_duration",tempbanDuration);
      p.setProperty("allow_real_bans",String.valueOf(allowRealBans));
      p.setProperty("raw_ip_import_enabled",String.valueOf(rawIpImportEnabled));
      p.setProperty("ip_ban_hashing_enabled",String.valueOf(ipBanHashingEnabled));
      p.setProperty("auto_import_existing_bans",String.valueOf(autoImportExistingBans));
      // The header is written as raw bytes first; Properties.store then adds its own comment line
      // and a timestamp comment before the entries.
      try(FileOutputStream out=new FileOutputStream(file)){out.write(HEADER.getBytes(StandardCharsets.UTF_8)); p.store(out,"Obsidian Watch NeoForge AIO config");}
    }catch(Exception e){throw new RuntimeException("Failed to save Obsidian Watch config",e);}
  }
  String dashboardUrl(){return "http://"+embeddedCoreHost+":"+embeddedCorePort+"/d/"+dashboardToken;}
  private void writeDefaults() throws Exception{
    save();
  }
  /**
   * parseBoolean yields true only for "true", ignoring case, so a value such as "yes" becomes
   * false rather than the default.
   */
  private static boolean bool(Properties p,String key,boolean def){return Boolean.parseBoolean(p.getProperty(key,String.valueOf(def)));}
  /**
   * Whitespace is trimmed, so " 9000 " parses to 9000, while "abc" falls back to def.
   */
  private static int integer(Properties p,String key,int def){try{return Integer.parseInt(p.getProperty(key,String.valueOf(def)).trim());}catch(Exception e){return def;}}
  /**
   * A UUID without dashes is 32 hex characters, and the first 12 are kept.
   */
  private static String shortToken(){return UUID.randomUUID().toString().replace("-","").substring(0,12);}
}
