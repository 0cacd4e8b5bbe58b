/*
 * Enforcement actions: parsed from text ignoring case, with a fallback for blank or unknown input,
 * and shown with display labels.
 */
package fun.prinevio.obsidianwatch;

enum OwAction { NOTIFY_ONLY, KICK, TEMPBAN, BAN;
    static OwAction parse(String raw, OwAction fallback){ if(raw==null||raw.isBlank())return fallback; try{return OwAction.valueOf(raw.trim().toUpperCase());}catch(Exception ignored){return fallback;} }
    String label(){ return switch(this){case NOTIFY_ONLY->"Watch"; case KICK->"Kick"; case TEMPBAN->"Tempban"; case BAN->"Ban";}; }
}
