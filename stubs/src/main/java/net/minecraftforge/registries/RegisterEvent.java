// Stand-in for Forge (not the real code): mod-bus event on which deferred registers fill their entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
