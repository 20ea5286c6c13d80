/*
 * Sends a technique and a skill selection number from client to server. On the server thread it
 * fires only the native key-pressed start procedure for that skill. The handler checks the sender,
 * the player variables, ownership, cooldown and two summon blocks. It then points the player's
 * selection fields at the requested skill, runs the procedure inside the NativeSkillFlowGuard
 * enter/exit pair, and puts those fields back. It starts no cooldown.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts an individual wheel skill through the native JJK key-pressed procedure.
 */
public class WheelChargeStartPacket {

    /**
     * The technique is matched against the player's two technique slots within 1e-4, and the
     * selection number stands in for PlayerSelectCurseTechnique during the call.
     */
    private final double technique;
    private final double selectNumber;

    public WheelChargeStartPacket(double technique, double selectNumber) {
        this.technique = technique;
        this.selectNumber = selectNumber;
    }

    /**
     * Reads the doubles in the order encode writes them; changing one side alone would swap
     * technique and selection.
     */
    public WheelChargeStartPacket(FriendlyByteBuf buf) {
        this.technique = buf.readDouble();
        this.selectNumber = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(technique);
        buf.writeDouble(selectNumber);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work runs later through enqueueWork, so the packet is marked handled even when a
        // check later rejects it.
        ctx.enqueueWork(() -> {
            // Sits before every early return, so it runs for each queued packet.
            NativeSkillFlowGuard.ensureExit();
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.m_9236_().f_46443_) return;
            if (!player.m_20310_(2)) return;

            JujutsucraftModVariables.PlayerVariables vars = player
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(null);
            if (vars == null) return;

            // Each rejection returns before any player variable is changed, so nothing needs
            // restoring.
            if (!SkillBindings.isOwnedTechnique(player, technique)) return;
            if (CooldownTracker.isOnCooldown(player, technique, selectNumber)) return;
            if (SkillBindings.blockShikigamiResummon(player, selectNumber)) return;
            if (SkillBindings.blockGetoSpiritExhausted(player, selectNumber)) return;

            double savedTechnique = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            boolean savedSecond = vars.SecondTechnique;
            double savedSelect = vars.PlayerSelectCurseTechnique;
            String savedName = vars.PlayerSelectCurseTechniqueName;
            double savedCost = vars.PlayerSelectCurseTechniqueCost;
            double savedCostOrgin = vars.PlayerSelectCurseTechniqueCostOrgin;
            boolean savedPassive = vars.PassiveTechnique;
            boolean savedPhysical = vars.PhysicalAttack;

            try {
                vars.PlayerSelectCurseTechnique = selectNumber;
                // True only when the technique differs from the first slot and matches the second.
                // Slots 6 and 2 with technique 2 give true; slots 6 and 6 with technique 6 give
                // false, so the first slot wins a tie.
                vars.SecondTechnique = Math.abs(technique - vars.PlayerCurseTechnique) > 1e-4
                        && Math.abs(technique - vars.PlayerCurseTechnique2) < 1e-4;

                // Simulate the key press only; no release is sent here.
                player.getPersistentData().m_128379_("PRESS_Z", true);
                NativeSkillFlowGuard.enter();
                try {
                    KeyStartTechniqueOnKeyPressedProcedure.execute(
                            player.m_9236_(),
                            player.m_20185_(),
                            player.m_20186_(),
                            player.m_20189_(),
                            player);
                } finally {
                    NativeSkillFlowGuard.exit();
                }
            } finally {
                // Runs even if the procedure throws, so the selection, name, cost and flags return
                // to their earlier values.
                vars.PlayerSelectCurseTechnique = savedSelect;
                vars.PlayerSelectCurseTechniqueName = savedName;
                vars.PlayerSelectCurseTechniqueCost = savedCost;
                vars.PlayerSelectCurseTechniqueCostOrgin = savedCostOrgin;
                vars.PassiveTechnique = savedPassive;
                vars.PhysicalAttack = savedPhysical;
                vars.SecondTechnique = savedSecond;
            }
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
