/*
 * Checks a joining player against local records by name, UUID and hashed IP address, logs any
 * match as a LOCAL_RECORD_MATCH event, then enforces the record's effective action. Enforcement
 * happens only when actions are enabled and the action is not NOTIFY_ONLY; ban work is queued onto
 * the server thread through server.execute.
 */
package fun.prinevio.obsidianwatch;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;

final class JoinCheckService {
    private final OwConfig config; private final LocalRecordStore store;
    JoinCheckService(OwConfig c, LocalRecordStore s){config=c; store=s;}
    void check(ServerPlayer player, boolean verbose){
        String name=player.getGameProfile().getName(); String uuid=player.getUUID().toString(); String ipHash="";
        // If the address cannot be hashed, ipHash stays empty and the lookup relies on name and
        // UUID.
        try{ipHash=Hashing.sha256(player.getIpAddress());}catch(Exception ignored){}
        LocalRecord match=store.firstMatch(name,uuid,ipHash);
        if(match==null){ if(verbose) player.sendSystemMessage(Component.literal("[OW] No local record match.").withStyle(ChatFormatting.GREEN)); return; }
        OwAction action=match.effectiveAction(config); Map<String,Object> event=new LinkedHashMap<>(); event.put("player",name); event.put("uuid",uuid); event.put("record",match.id); event.put("action",action.name()); event.put("actions_enabled",config.actionsEnabled); store.event("LOCAL_RECORD_MATCH",event);
        if(verbose) player.sendSystemMessage(Component.literal("[OW] Local record match: "+action.label()+" - "+match.reason).withStyle(ChatFormatting.RED));
        // Quotes are stripped from the name before it is placed on the ban command line.
        if(!config.actionsEnabled||action==OwAction.NOTIFY_ONLY)return; MinecraftServer server=player.getServer(); if(server==null)return; String safeName=name.replace("\"",""); String reason=message(action,match,player);
        switch(action){
            case KICK -> player.connection.disconnect(Component.literal(reason));
            // Adds the ban entry straight to the player list with newlines in the reason turned
            // into spaces, then disconnects. A duration of "1h30m" keeps only its digits, 130, and
            // ends in m, so the ban lasts 130 minutes.
            case TEMPBAN -> server.execute(()->{server.getPlayerList().getBans().add(new UserBanListEntry(player.getGameProfile(),null,"Obsidian Watch",Date.from(Instant.now().plus(parseDuration(match.effectiveDuration(config)))),reason.replace('\n',' '))); player.connection.disconnect(Component.literal(reason));});
            // A permanent ban runs only when allowRealBans is set, by issuing the vanilla ban
            // command as the server's own command source; otherwise the player stays connected.
            case BAN -> {if(config.allowRealBans) server.execute(()->{String command="ban "+safeName+" "+reason.replace('\n',' '); server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),command); player.connection.disconnect(Component.literal(reason));});}
            default -> {}
        }
    }
    String message(OwAction action, LocalRecord record, ServerPlayer player){
        // Only TEMPBAN shows an expiry, computed again from the current time, so it can differ
        // slightly from the stored ban entry's expiry.
        String expires=action==OwAction.TEMPBAN?Instant.now().plus(parseDuration(record.effectiveDuration(config))).toString():"Permanent";
        return "You were removed from "+config.networkName+"\nReason: "+record.reason+"\nAction: "+action.label()+"\nExpires: "+expires+"\nAppeal: "+config.appealUrl;
    }
    // Accepts values like "30m", "12h" or "7d"; anything else falls back to seven days.
    private static Duration parseDuration(String input){ if(input==null||input.isBlank())return Duration.ofDays(7); String s=input.trim().toLowerCase(); try{long n=Long.parseLong(s.replaceAll("[^0-9]","")); if(s.endsWith("m"))return Duration.ofMinutes(n); if(s.endsWith("h"))return Duration.ofHours(n); if(s.endsWith("d"))return Duration.ofDays(n);}catch(Exception ignored){} return Duration.ofDays(7); }
}
