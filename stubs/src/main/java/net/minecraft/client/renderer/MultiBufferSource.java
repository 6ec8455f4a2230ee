// Stand-in for Minecraft's MultiBufferSource (host class, see README): buffers per render type that count vertices and log each batch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * The builder argument is ignored, and each batch only counts vertices instead of writing them
     * into it.
     */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counter> batches = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return batches.computeIfAbsent(type, t -> new Counter());
        }

        public void m_109911_() {
            batches.forEach((type, counter) -> {
                if (counter.vertices > 0)
                    RenderSystem.record("batch " + type + " vertices=" + counter.vertices);
            });
            batches.clear();
        }
    }

    final class Counter implements VertexConsumer {
        int vertices;

        @Override
        public void m_5752_() {
            vertices++;
        }
    }
}
