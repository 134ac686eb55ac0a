// Stand-in for Mojang's brigadier dispatcher (brigadier is not served here): parses a command line along the registered literals, checks each node's requirement, and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Returns nothing here, unlike brigadier, whose register returns the built LiteralCommandNode.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Matches literal words only; brigadier also parses argument nodes.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<LiteralArgumentBuilder<S>> candidates = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = null;
            for (LiteralArgumentBuilder<S> candidate : candidates) {
                if (candidate.getLiteral().equals(word) && candidate.getRequirement().test(source)) {
                    node = candidate;
                }
            }
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            candidates = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
