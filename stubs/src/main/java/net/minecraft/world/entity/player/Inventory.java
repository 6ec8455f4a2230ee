// Stand-in for Minecraft's player Inventory (host class, see README): 36 main slots, 4 armor slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    private List<ItemStack> compartment(int slot) {
        if (slot < f_35974_.size()) return f_35974_;
        return slot < f_35974_.size() + f_35975_.size() ? f_35975_ : f_35976_;
    }

    private int offset(int slot) {
        if (slot < f_35974_.size()) return slot;
        return slot < f_35974_.size() + f_35975_.size() ? slot - f_35974_.size() : slot - f_35974_.size() - f_35975_.size();
    }

    public ItemStack m_8020_(int slot) { return compartment(slot).get(offset(slot)); }

    public void m_6836_(int slot, ItemStack stack) { compartment(slot).set(offset(slot), stack); }

    // Moves the whole stack into the first empty main slot and leaves the given stack empty.
    public boolean m_36054_(ItemStack stack) {
        // Never tops up a matching partial stack first, as Minecraft does, so it fails once all 36
        // main slots are filled.
        if (stack.m_41619_()) return false;
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }

    // Saved with the player: each filled slot's index, item id, count and tag (a custom name is not kept).
    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            // Writes the flat index as an int, where Minecraft numbers armor 100 to 103 and the
            // offhand 150.
            tag.m_128405_("Slot", i);
            tag.m_128359_("id", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            tag.m_128405_("Count", stack.m_41613_());
            if (stack.m_41783_() != null) tag.m_128365_("tag", stack.m_41783_().m_6426_());
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        // Slots absent from the list keep their old stacks; Minecraft clears all slots first.
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id"))), tag.m_128451_("Count"));
            if (tag.m_128441_("tag")) stack.m_41784_().m_128391_(tag.m_128469_("tag"));
            m_6836_(tag.m_128451_("Slot"), stack);
        }
    }
}
