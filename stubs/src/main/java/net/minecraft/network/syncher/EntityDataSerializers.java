// Stand-in for Minecraft's EntityDataSerializers (host class, see README): the value kinds of synced entity data.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
