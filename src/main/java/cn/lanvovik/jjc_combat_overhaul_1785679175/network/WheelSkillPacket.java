/*
 * Casts one wheel skill on the server in a single step, running the native key-pressed procedure
 * and then the key-released one, and then records a cooldown. It applies the sender, ownership,
 * cooldown and summon checks and temporarily overrides the player's selection fields, restoring
 * them afterwards. The exception is a Mahoraga wheel-mode cast, which leaves the helmet name as
 * the selection name. The cooldown binding is built from the values saved before the cast. Its
 * length is the native cooldown when that is positive and the tracker's own calculation otherwise,
 * and the tracker state is then synced to the player.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class WheelSkillPacket {

    private final double technique;
    private final double selectNumber;

    public WheelSkillPacket(double technique, double selectNumber) {
        this.technique = technique;
        this.selectNumber = selectNumber;
    }

    public WheelSkillPacket(FriendlyByteBuf buf) {
        this.technique = buf.readDouble();
        this.selectNumber = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(technique);
        buf.writeDouble(selectNumber);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            NativeSkillFlowGuard.ensureExit();
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.m_9236_().f_46443_) return;
            Level level = player.m_9236_();
            // A ServerLevel is needed for CooldownTracker.get at the end; any other level type
            // ends the handler here.
            if (!(level instanceof ServerLevel serverLevel)) return;
            if (!player.m_20310_(2)) return;

            JujutsucraftModVariables.PlayerVariables vars = player
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(null);
            if (vars == null) return;

            // All four rejections return before any variable is overridden, so no restore or
            // cooldown happens.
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

            // Decided once, before any field is overridden, from the requested technique and
            // selection.
            boolean keepWheelName = SkillBindings.isMahoragaWheelModeCast(player, technique, selectNumber);
            try {
                vars.PlayerSelectCurseTechnique = selectNumber;
                // For other casts this writes back the current name, so the name is unchanged.
                vars.PlayerSelectCurseTechniqueName = keepWheelName ? SkillBindings.mahoragaWheelHelmetName() : savedName;
                // True only when the technique misses the first slot and matches the second within
                // 1e-4, so equal slots resolve to the first.
                vars.SecondTechnique = Math.abs(technique - vars.PlayerCurseTechnique) > 1e-4
                        && Math.abs(technique - vars.PlayerCurseTechnique2) < 1e-4;
                NativeSkillFlowGuard.enter();
                try {
                    KeyStartTechniqueOnKeyPressedProcedure.execute(
                            player.m_9236_(),
                            player.m_20185_(),
                            player.m_20186_(),
                            player.m_20189_(),
                            player);
                    // Release follows press inside the same guarded block, so the skill is started
                    // and released within one queued task.
                    KeyStartTechniqueOnKeyReleasedProcedure.execute(player);
                } finally {
                    // In a finally, so the guard is exited even when either procedure throws.
                    NativeSkillFlowGuard.exit();
                }
            } finally {
                vars.PlayerSelectCurseTechnique = savedSelect;
                // For wheel-mode casts the helmet name stays behind; every other saved field is
                // restored.
                if (!keepWheelName) {
                    vars.PlayerSelectCurseTechniqueName = savedName;
                }
                vars.PlayerSelectCurseTechniqueCost = savedCost;
                vars.PlayerSelectCurseTechniqueCostOrgin = savedCostOrgin;
                vars.PassiveTechnique = savedPassive;
                vars.PhysicalAttack = savedPhysical;
                vars.SecondTechnique = savedSecond;
            }

            // Reached only when both procedures returned normally; an exception skips the cooldown
            // and the sync.
            long nativeTicks = CooldownTracker.readNativeCooldownTicks(player);
            SkillBindings.Binding binding = new SkillBindings.Binding(
                    technique,
                    selectNumber,
                    savedName != null ? savedName : "",
                    savedCost,
                    savedCostOrgin > 0 ? savedCostOrgin : savedCost,
                    savedPassive,
                    savedPhysical,
                    savedSecond
            );
            // A native value of zero or below is replaced by the tracker's calculation from the
            // binding.
            if (nativeTicks <= 0L) {
                nativeTicks = CooldownTracker.calculateCooldownTicks(binding, player);
            }
            CooldownTracker.startCooldown(player, binding, serverLevel, nativeTicks);
            // Syncs after the cooldown is started, so the player receives the new entry.
            CooldownTracker.get(serverLevel).syncToClient(player);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
