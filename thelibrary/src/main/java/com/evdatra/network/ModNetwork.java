/*
 * Builds the single channel that carries the mod's three packets and assigns each packet its
 * message id.
 */
package com.evdatra.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Each side accepts the other only when its reported version equals "1", so changing
     * PROTOCOL_VERSION makes peers on the old value fail the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("thelibrary", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    // Called once from the @Mod constructor; the ids must match on both sides.
    public static void register() {
        // Ids follow registration order: 0 for FakeCrash, 1 for DistortionShader and 2 for
        // DeathMusicDip. Reordering these lines changes the ids.
        int id = 0;
        CHANNEL.registerMessage(id++, FakeCrashPacket.class, FakeCrashPacket::encode, FakeCrashPacket::decode, FakeCrashPacket::handle);
        CHANNEL.registerMessage(id++, DistortionShaderPacket.class, DistortionShaderPacket::encode, DistortionShaderPacket::decode, DistortionShaderPacket::handle);
        CHANNEL.registerMessage(id++, DeathMusicDipPacket.class, DeathMusicDipPacket::encode, DeathMusicDipPacket::decode, DeathMusicDipPacket::handle);
    }
}
