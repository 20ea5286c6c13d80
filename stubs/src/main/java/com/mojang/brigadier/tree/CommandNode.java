// Stand-in for Brigadier's CommandNode: a literal or an argument, its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    final String name;
    final ArgumentType<?> type;
    final List<CommandNode<S>> children = new ArrayList<>();
    final Predicate<S> requirement;
    final Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }

    public ArgumentType<?> getType() { return type; }

    public List<CommandNode<S>> getChildren() { return children; }

    public boolean canUse(S source) { return requirement.test(source); }

    public Command<S> getCommand() { return command; }

    /**
     * Appends even a same-named child; Brigadier merges it into the existing node of that name.
     */
    public void addChild(CommandNode<S> child) { children.add(child); }
}
