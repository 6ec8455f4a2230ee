// Stand-in for Minecraft's Resource (host class, see README): the bytes of one data file.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final byte[] bytes;

    public Resource(byte[] bytes) {
        this.bytes = bytes;
    }

    public BufferedReader m_215508_() {
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
    }
}
