// Stand-in for Brigadier's CommandSyntaxException: a message and, where known, where in the input it went wrong.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    /**
     * Brigadier's constructor takes an exception type and a Message, not a String.
     */
    public CommandSyntaxException(String message, StringReader reader) {
        super(message);
        this.input = reader == null ? null : reader.getString();
        this.cursor = reader == null ? -1 : reader.getCursor();
    }

    public String getRawMessage() { return super.getMessage(); }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    /** The input up to the error, as the game shows it below the message. */
    public String getContext() {
        if (input == null) return null;
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? getRawMessage() : getRawMessage() + " at position " + cursor + ": " + context;
    }
}
