// Stand-in for Minecraft's Advancement (host class, see README): id, parent, criteria and requirements.
package net.minecraft.advancements;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the id, parent, criteria and requirements, without the display, rewards or children
 * of Minecraft's class, and its text form shows only the id.
 */
public class Advancement {
    private final ResourceLocation id;
    private final Advancement parent;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, Advancement parent, Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.parent = parent;
        this.criteria = criteria;
        this.requirements = requirements;
    }

    public ResourceLocation m_138327_() {
        return id;
    }

    public Advancement m_138319_() {
        return parent;
    }

    public Map<String, Criterion> m_138325_() {
        return criteria;
    }

    public String[][] m_138329_() {
        return requirements;
    }

    @Override
    public String toString() {
        return "Advancement{" + id + "}";
    }
}
