// Stand-in for Forge (not the real code): an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // An object: its @SubscribeEvent instance methods; a Class: its static ones.
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    // True when a handler cancelled the event.
    boolean post(Event event);
}
