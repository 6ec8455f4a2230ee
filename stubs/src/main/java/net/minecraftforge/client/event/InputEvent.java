// Stand-in for Forge's InputEvent (host class, see README): key presses and interaction key mappings.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        /**
         * Empty body, so the flag is dropped, unlike Forge, where it decides whether the hand
         * swings.
         */
        public void setSwingHand(boolean value) {
        }
    }
}
