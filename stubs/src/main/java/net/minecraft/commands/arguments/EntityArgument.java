// Stand-in for Minecraft's EntityArgument: a single player by name, @s or @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String selector = reader.readUnquotedString();
        if (selector.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader);
        return selector;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String selector = ctx.getArgument(name, String.class);
        CommandSourceStack source = ctx.getSource();
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        ServerPlayer found = switch (selector) {
            case "@s" -> source.m_230896_();
            // Both give the first listed player; Minecraft picks the nearest for @p and a random
            // one for @r.
            case "@p", "@r" -> players.isEmpty() ? null : players.get(0);
            default -> source.m_81377_().m_6846_().m_11255_(selector);
        };
        if (found == null) throw new CommandSyntaxException("No player was found", null);
        return found;
    }
}
