// Stand-in for Brigadier's LiteralCommandNode (host class, see README): a node matching one fixed word.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        // Prefix only: foo matches foobar; Brigadier also requires a following space or end of
        // input.
        if (!reader.getRemaining().startsWith(literal)) throw new CommandSyntaxException("Expected literal " + literal, reader);
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
