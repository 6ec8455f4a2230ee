// Stand-in for Forge's PlayMessages (host class, see README): the entity spawn message that client entity factories receive.
package net.minecraftforge.network;

public class PlayMessages {
    public static class SpawnEntity {
    }
}
