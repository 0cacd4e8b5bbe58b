// Stand-in for Minecraft's UserBanList (banned-players.json), kept in memory.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserBanList {
    private final List<UserBanListEntry> entries = new ArrayList<>();

    /**
     * Duplicates are kept; Minecraft replaces that user's entry.
     */
    public void add(UserBanListEntry entry) { entries.add(entry); }

    public Collection<UserBanListEntry> getEntries() { return entries; }
}
