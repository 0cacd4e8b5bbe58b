// Stand-in for Minecraft's Player: a player with a game profile.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class Player {
    private final GameProfile profile;

    public Player(GameProfile profile) { this.profile = profile; }

    public GameProfile getGameProfile() { return profile; }

    public UUID getUUID() { return profile.getId(); }
}
