// Stand-in for Forge's GenericEvent (host class, see README): an event carrying a type; handlers declared for Event<X> only get those whose type is X.
package net.minecraftforge.eventbus.api;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Class<T> getGenericType() {
        return type;
    }
}
