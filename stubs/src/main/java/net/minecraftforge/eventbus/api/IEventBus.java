// Stand-in for Forge's IEventBus: a real event bus that takes @SubscribeEvent methods and listeners.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> type, Consumer<T> listener);

    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> cls = statics ? (Class<?>) target : target.getClass();
                for (Method m : cls.getDeclaredMethods()) {
                    if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                    m.setAccessible(true);
                    Object owner = statics ? null : target;
                    add(m.getParameterTypes()[0], e -> {
                        try {
                            m.invoke(owner, e);
                        } catch (ReflectiveOperationException ex) {
                            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                            if (cause instanceof RuntimeException r) throw r;
                            if (cause instanceof Error err) throw err;
                            throw new RuntimeException(cause);
                        }
                    });
                }
            }

            @Override
            public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> type, Consumer<T> listener) {
                // Priority and receiveCancelled are ignored here; Forge orders its listeners by
                // priority.
                add(type, listener);
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            private void add(Class<?> type, Consumer listener) { listeners.add(new Object[]{type, listener}); }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public boolean post(Event event) {
                for (Object[] l : listeners) {
                    // Every matching listener runs even after the event is canceled,
                    // @SubscribeEvent ones included; Forge skips listeners not set to receive
                    // canceled events.
                    if (((Class<?>) l[0]).isInstance(event)) ((Consumer) l[1]).accept(event);
                }
                return event.isCanceled();
            }
        };
    }
}
