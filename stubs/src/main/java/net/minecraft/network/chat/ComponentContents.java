// Stand-in for Minecraft's ComponentContents (host class, see README): the own text of a component, before siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents f_237124_ = new net.minecraft.network.chat.contents.LiteralContents("");

    String resolve();
}
