// Stand-in for Minecraft's UserBanListEntry: a banned player and until when (null: the ban never ends).
// The date it was made, who made it and why are taken but not kept here.
package net.minecraft.server.players;

import java.util.Date;

import com.mojang.authlib.GameProfile;

public class UserBanListEntry {
    private final GameProfile user;
    private final Date expires;

    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        this.user = user;
        this.expires = expires;
    }

    public GameProfile getUser() { return user; }

    public Date getExpires() { return expires; }
}
