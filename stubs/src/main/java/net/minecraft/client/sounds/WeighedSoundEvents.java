// Stand-in for Minecraft 1.20.1 (not the real code): the sound files behind a location; empty here.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
