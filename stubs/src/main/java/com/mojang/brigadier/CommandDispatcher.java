// Stand-in for Brigadier's CommandDispatcher (host class, see README): registers command trees, parses a line
// along them (literals first, then arguments, with backtracking) and runs the matched command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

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
            if (deeper.error() == null) return deeper;
            error = deeper.error();
        }
        reader.setCursor(start);
        if (error == null) error = new CommandSyntaxException("Unknown or incomplete command", reader);
        return new ParseResults<>(source, reader.getString(), node, arguments, error);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        int start = input.lastIndexOf(' ') + 1;
        if (start > 0) {
            ParseResults<S> parsed = parseNodes(root, new StringReader(input.substring(0, start - 1)), source, arguments);
            if (parsed.error() != null) return Suggestions.empty();
            node = parsed.node();
            arguments = parsed.arguments();
        }
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
