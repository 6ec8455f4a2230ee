// Stand-in for Minecraft's AttributeMap (host class, see README): attribute instances of one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.computeIfAbsent(attribute, supplier::m_22250_);
    }

    public double m_22181_(Attribute attribute) {
        // Reading a value creates and keeps an instance, which save then writes; the real map only
        // looks up existing instances here.
        AttributeInstance instance = m_22146_(attribute);
        return instance != null ? instance.m_22115_() : supplier.m_22245_(attribute);
    }

    // Saved with the entity: each attribute's base value and modifiers, by the attribute's name.
    public ListTag save() {
        ListTag list = new ListTag();
        instances.forEach((attribute, instance) -> {
            CompoundTag tag = instance.save();
            tag.m_128359_("Name", attribute.toString());
            list.add(tag);
        });
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            for (Attribute attribute : supplier.attributes())
                if (attribute.toString().equals(tag.m_128461_("Name"))) m_22146_(attribute).load(tag);
        }
    }
}
