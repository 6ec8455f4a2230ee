// Stand-in for Forge's event bus implementation (host class, see README): finds @SubscribeEvent methods, dispatches by type, priority and cancellation.
package net.minecraftforge.eventbus;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Listeners live in one list and are sorted by priority, then registration order, on each post;
 * unlike Forge's bus, bad handler methods are skipped rather than rejected, and a consumer whose
 * event type cannot be found is called for every event, with the resulting wrong-type casts
 * swallowed.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();
    private int sequence;

    private record Listener(Object owner, Class<?> type, Class<?> generic, EventPriority priority, boolean receiveCanceled, boolean guessed, int order, Consumer<Event> call) {
    }

    @Override
    public synchronized void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> start = statics ? (Class<?>) target : target.getClass();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = start; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                // Forge's bus throws IllegalArgumentException for an annotated method with the
                // wrong staticness or argument list; this check skips such a method silently.
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics || m.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(m.getParameterTypes()[0]) || !seen.add(m.getName() + m.getParameterTypes()[0].getName())) continue;
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                Type param = m.getGenericParameterTypes()[0];
                Class<?> generic = GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0]) && param instanceof ParameterizedType p
                        && p.getActualTypeArguments()[0] instanceof Class<?> k ? k : null;
                add(target, m.getParameterTypes()[0], generic, sub.priority(), sub.receiveCanceled(), false, e -> invoke(m, receiver, e));
            }
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, null, consumer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        Class<?> type = eventType != null ? eventType : inferType(consumer);
        // When neither the class argument, the consumer's generic interface nor the calling
        // lambda's bytecode yields a type, the listener is registered for Event and marked
        // guessed, whereas Forge's bus refuses a consumer whose event type it cannot resolve.
        add(consumer, type == null ? Event.class : type, null, priority, receiveCanceled, type == null, (Consumer<Event>) consumer);
    }

    private void add(Object owner, Class<?> type, Class<?> generic, EventPriority priority, boolean receiveCanceled, boolean guessed, Consumer<Event> call) {
        listeners.add(new Listener(owner, type, generic, priority, receiveCanceled, guessed, sequence++, call));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        snapshot.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingInt(l -> l.order));
        for (Listener l : snapshot) {
            if (!l.type.isInstance(event) || (event.isCanceled() && !l.receiveCanceled)
                    || (l.generic != null && ((GenericEvent<?>) event).getGenericType() != l.generic)) continue;
            if (!l.guessed) {
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement top = e.getStackTrace().length == 0 ? null : e.getStackTrace()[0];
                if (top != null && !top.getClassName().equals(EventBus.class.getName()) && !top.getClassName().contains("$$Lambda")) throw e;
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw EventBus.<RuntimeException>sneaky(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X {
        throw (X) t;
    }

    private static Class<?> inferType(Object consumer) {
        for (Class<?> c = consumer.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class && p.getActualTypeArguments()[0] instanceof Class<?> k) return k;
            }
        }
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(s ->
                s.filter(f -> f.getDeclaringClass() != EventBus.class).findFirst().orElse(null));
        if (caller == null) return null;
        Class<?> owner = caller.getDeclaringClass();
        int line = caller.getLineNumber();
        String method = caller.getMethodName();
        List<String> found = new ArrayList<>();
        try (InputStream in = owner.getClassLoader() == null ? null : owner.getClassLoader().getResourceAsStream(owner.getName().replace('.', '/') + ".class")) {
            if (in == null) return null;
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    if (!name.equals(method)) return null;
                    return new MethodVisitor(Opcodes.ASM9) {
                        private int current = -1;

                        @Override
                        public void visitLineNumber(int number, Label start) {
                            current = number;
                        }

                        @Override
                        public void visitInvokeDynamicInsn(String indyName, String desc, Handle bsm, Object... args) {
                            if (current == line && bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                                    && desc.endsWith(")Ljava/util/function/Consumer;") && args.length > 2 && args[2] instanceof org.objectweb.asm.Type t) {
                                found.add(t.getArgumentTypes()[0].getClassName());
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_FRAMES);
            List<String> distinct = found.stream().distinct().toList();
            return distinct.size() != 1 ? null : Class.forName(distinct.get(0), false, owner.getClassLoader());
        } catch (Exception e) {
            return null;
        }
    }
}
