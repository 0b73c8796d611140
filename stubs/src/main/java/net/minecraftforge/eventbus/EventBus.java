// Stand-in for Forge (not the real code): the event bus behind MinecraftForge.EVENT_BUS and the mod bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    // eventType null: a lambda whose type is learnt from the cast it fails.
    private record Handler(Object owner, Class<?> eventType, Consumer<Event> call) {
    }

    // Copy-on-write so handlers may register others while an event is posted.
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) {
                continue;
            }
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            Object receiver = statics ? null : target;
            handlers.add(new Handler(target, m.getParameterTypes()[0], e -> invoke(m, receiver, e)));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(cls + " has no " + (statics ? "static" : "instance")
                    + " @SubscribeEvent methods");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        handlers.add(new Handler(listener, typeOf(listener), (Consumer<Event>) listener));
    }

    // Drops every handler, so a new host in the same JVM starts clean.
    public void clearListeners() { handlers.clear(); }

    @Override
    public boolean post(Event event) {
        for (Handler h : handlers) {
            if (h.eventType() != null) {
                if (h.eventType().isInstance(event)) {
                    h.call().accept(event);
                }
                continue;
            }
            try {
                h.call().accept(event);
            } catch (ClassCastException e) {
                // Thrown by the lambda's own cast (a hidden frame, so the top one is ours or the
                // lambda's) means "not my event type"; thrown deeper it is a real error.
                StackTraceElement[] st = e.getStackTrace();
                String top = st.length == 0 ? "" : st[0].getClassName();
                if (!top.equals(EventBus.class.getName()) && !top.equals(h.owner().getClass().getName())) {
                    throw e;
                }
            }
        }
        return event.isCanceled();
    }

    private static Class<?> typeOf(Object listener) {
        for (Type t : listener.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                    && p.getActualTypeArguments()[0] instanceof Class<?> c) {
                return c;
            }
        }
        return null;
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
