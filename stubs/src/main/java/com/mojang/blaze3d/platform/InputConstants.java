// Stand-in for Minecraft's InputConstants (host class, see README): the input device kinds.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }
}
