// Stand-in for Minecraft 1.20.1 (not the real code): one sound file; empty here.
package net.minecraft.client.resources.sounds;

public class Sound {
}
