/*
 * Server-to-client reply carrying one technique number and its list of skill entries. On the wire
 * the list is an int count followed by each entry's own encoding. On the client, handle passes the
 * whole packet to ClientCombatData.handleSkillListSync, which reads the two getters.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SkillListPacket {
    private final double technique;
    /**
     * The list passed to the constructor is kept as is, and getSkills returns this same list.
     */
    private final List<SyncBindingsPacket.SkillBindingsData> skills;

    public SkillListPacket(double technique, List<SyncBindingsPacket.SkillBindingsData> skills) {
        this.technique = technique;
        this.skills = skills;
    }

    /**
     * Decoder: reads the technique, then the int count, then that many entries, in the same order
     * encode writes them. A count of zero gives an empty list.
     */
    public SkillListPacket(FriendlyByteBuf buf) {
        this.technique = buf.readDouble();
        int size = buf.readInt();
        this.skills = new ArrayList<SyncBindingsPacket.SkillBindingsData>();
        for (int i = 0; i < size; ++i) {
            this.skills.add(new SyncBindingsPacket.SkillBindingsData(buf));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(this.technique);
        buf.writeInt(this.skills.size());
        for (SyncBindingsPacket.SkillBindingsData skill : this.skills) {
            skill.encode(buf);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // DistExecutor.unsafeRunWhenOn runs the callback only on the client dist, so
        // ClientCombatData is never used on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCombatData.handleSkillListSync(this)));
        ctx.setPacketHandled(true);
        return true;
    }

    public double getTechnique() {
        return this.technique;
    }

    public List<SyncBindingsPacket.SkillBindingsData> getSkills() {
        return this.skills;
    }
}
