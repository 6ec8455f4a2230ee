/*
 * Carries a button press from the technique changer screen to the server: the button ID, a block
 * position and a map of text fields. The buffer method writes the message, the buffer constructor
 * reads it back, and handler queues handleButtonAction on the server thread with the sending
 * player. On button 1 that method writes the Marking technique into the player's capability, syncs
 * it, and then reapplies curse power.
 */
package sho.jjsh.network;

import java.util.HashMap;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

import sho.jjsh.procedures.JjshCursePowerSync;
import sho.jjsh.procedures.MarkingTechniqueProcedure;

/** Client → server: a button of the technique changer screen was pressed. */
public class JJGTechniqueChangerButtonMessage {
	private final int buttonID, x, y, z;
	private final HashMap<String, String> textstate;

	public JJGTechniqueChangerButtonMessage(FriendlyByteBuf buffer) {
		// Delegates with an empty map, then fills it from the buffer, so textstate is filled only
		// after the four ints are read.
		this(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), new HashMap<>());
		// The pair count comes first, as buffer writes it, so the loop knows how many key/value
		// pairs follow.
		int size = buffer.readInt();
		for (int i = 0; i < size; i++)
			this.textstate.put(buffer.m_130277_(), buffer.m_130277_());
	}

	public JJGTechniqueChangerButtonMessage(int buttonID, int x, int y, int z, HashMap<String, String> textstate) {
		this.buttonID = buttonID;
		this.x = x;
		this.y = y;
		this.z = z;
		this.textstate = textstate;
	}

	public static void buffer(JJGTechniqueChangerButtonMessage message, FriendlyByteBuf buffer) {
		buffer.writeInt(message.buttonID);
		buffer.writeInt(message.x);
		buffer.writeInt(message.y);
		buffer.writeInt(message.z);
		// The size goes before the pairs; each pair is written key first, then value, which is the
		// order the constructor reads them.
		buffer.writeInt(message.textstate.size());
		message.textstate.forEach((k, v) -> {
			buffer.m_130070_(k);
			buffer.m_130070_(v);
		});
	}

	public static void handler(JJGTechniqueChangerButtonMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Runs on the main thread; a null sender means no player sent the message, and nothing is
		// done.
		context.enqueueWork(() -> {
			Player entity = context.getSender();
			if (entity != null)
				handleButtonAction(entity, message.buttonID, message.x, message.y, message.z, message.textstate);
		});
		context.setPacketHandled(true);
	}

	/** Button 1 ("marking") makes the Marking technique the player's technique; only the server changes it. */
	public static void handleButtonAction(Player entity, int buttonID, int x, int y, int z, HashMap<String, String> textstate) {
		if (entity == null || entity.m_9236_().m_5776_())
			return;
		// Every other button ID is ignored.
		if (buttonID == 1) {
			entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
				capability.PlayerCurseTechnique = MarkingTechniqueProcedure.TECHNIQUE_ID;
				// Clearing SecondTechnique makes the primary slot, now Marking, the active
				// technique.
				capability.SecondTechnique = false;
				// Pushes the changed capability to the player's client.
				capability.syncPlayerVariables(entity);
			});
			// Runs after ifPresent, which applies the change right away, so the curse power sync
			// already sees the new technique ID.
			JjshCursePowerSync.applyIfRegistered(entity);
		}
	}
}
