// Stand-in for Brigadier's CommandDispatcher (host class, see README): registers command trees, parses a line
// along them (literals first, then arguments, with backtracking) and runs the matched command.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error() != null) throw parse.error();
        Command<S> command = parse.node().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", parse.input(), parse.input().length());
        return command.run(new CommandContext<>(parse.source(), parse.input(), parse.arguments()));
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        CommandSyntaxException error = null;
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            reader.setCursor(start);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            if (!reader.canRead()) return new ParseResults<>(source, reader.getString(), child, childArguments, null);
            reader.skip();
            ParseResults<S> deeper = parseNodes(child, reader, source, childArguments);
            // The first child whose remaining line parses wins. Real Brigadier parses every
            // matching child and keeps the best result, preferring ones fully read and without
            // errors.
            if (deeper.error() == null) return deeper;
            error = deeper.error();
        }
        reader.setCursor(start);
        if (error == null) error = new CommandSyntaxException("Unknown or incomplete command", reader);
        return new ParseResults<>(source, reader.getString(), node, arguments, error);
    }
}
