// Stand-in for JujutsuCraft's JujutsucraftModVariables: the PlayerVariables capability that it attaches to each player
// and carries over when the player is cloned; syncPlayerVariables copies the variables to the client's copy.
package net.mcreator.jujutsucraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jujutsucraft")
public class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("jujutsucraft:player_variables");

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player)
            event.addCapability(new ResourceLocation("jujutsucraft", "player_variables"), new PlayerVariablesProvider());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        PlayerVariables original = event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
        PlayerVariables clone = event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
        original.copyTo(clone);
    }

    private static class PlayerVariablesProvider implements ICapabilityProvider {
        private final PlayerVariables playerVariables = new PlayerVariables();
        private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> playerVariables);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
        }
    }

    public static class PlayerVariables {
        public double PlayerCurseTechnique = 0;
        public double PlayerCurseTechnique2 = 0;
        public boolean SecondTechnique = false;
        public double PlayerLevel = 0;
        public double PlayerCursePower = 0;
        public double PlayerCursePowerMAX = 0;
        public double PlayerCursePowerFormer = 0;
        public double PlayerFame = 0;
        public ItemStack BodyItem = ItemStack.f_41583_;
        public boolean FlagSixEyes = false;
        public double PlayerSelectCurseTechnique = 0;
        public String PlayerSelectCurseTechniqueName = "";
        public double PlayerSelectCurseTechniqueCost = 0;
        public double PlayerSelectCurseTechniqueCostOrgin = 0;
        public boolean PassiveTechnique = false;
        public boolean PhysicalAttack = false;

        public void copyTo(PlayerVariables o) {
            o.PlayerCurseTechnique = PlayerCurseTechnique;
            o.PlayerCurseTechnique2 = PlayerCurseTechnique2;
            o.SecondTechnique = SecondTechnique;
            o.PlayerLevel = PlayerLevel;
            o.PlayerCursePower = PlayerCursePower;
            o.PlayerCursePowerMAX = PlayerCursePowerMAX;
            o.PlayerCursePowerFormer = PlayerCursePowerFormer;
            o.PlayerFame = PlayerFame;
            o.BodyItem = BodyItem.m_41777_();
            o.FlagSixEyes = FlagSixEyes;
            o.PlayerSelectCurseTechnique = PlayerSelectCurseTechnique;
            o.PlayerSelectCurseTechniqueName = PlayerSelectCurseTechniqueName;
            o.PlayerSelectCurseTechniqueCost = PlayerSelectCurseTechniqueCost;
            o.PlayerSelectCurseTechniqueCostOrgin = PlayerSelectCurseTechniqueCostOrgin;
            o.PassiveTechnique = PassiveTechnique;
            o.PhysicalAttack = PhysicalAttack;
        }

        /**
         * Copies straight into the local player's capability, and only when the server player has
         * a client and a local player exists, unlike JujutsuCraft, which sends the variables to
         * the player's client in a network packet.
         */
        public void syncPlayerVariables(Entity entity) {
            Player local = Minecraft.m_91087_().f_91074_;
            if (entity instanceof ServerPlayer sp && sp.hasClient && local != null)
                copyTo(local.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables()));
        }
    }
}
