package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's SNBT parser: {key:value,...} with numbers, strings, lists and compounds. */
public final class TagParser {
    private final String text;
    private int at;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: the whole text must be one compound */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        parser.skip();
        if (parser.at != text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skip();
        if (peek() == '}') {
            at++;
            return tag;
        }
        do {
            skip();
            String key = peek() == '"' || peek() == '\'' ? quoted() : word();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            tag.values.put(key, value());
            skip();
        } while (accept(','));
        expect('}');
        return tag;
    }

    /**
     * Unquoted values stay strings here and lists may mix anything, while the game types numbers
     * by suffix, reads true and false as bytes, reads [B;], [I;] and [L;] arrays, and rejects
     * lists of mixed types.
     */
    private Object value() throws CommandSyntaxException {
        skip();
        char c = peek();
        if (c == '{') {
            return compound();
        }
        if (c == '[') {
            at++;
            List<Object> list = new ArrayList<>();
            skip();
            if (peek() == ']') {
                at++;
                return list;
            }
            do {
                list.add(value());
                skip();
            } while (accept(','));
            expect(']');
            return list;
        }
        if (c == '"' || c == '\'') {
            return quoted();
        }
        String word = word();
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        return word;
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(at++);
        StringBuilder out = new StringBuilder();
        while (at < text.length() && text.charAt(at) != quote) {
            char c = text.charAt(at++);
            // Any escaped character is kept here, while the game accepts only an escaped backslash
            // or quote.
            out.append(c == '\\' && at < text.length() ? text.charAt(at++) : c);
        }
        expect(quote);
        return out.toString();
    }

    private String word() {
        int start = at;
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_-.+".indexOf(text.charAt(at)) >= 0)) {
            at++;
        }
        return text.substring(start, at);
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
            at++;
        }
    }

    private char peek() {
        return at < text.length() ? text.charAt(at) : '\0';
    }

    private boolean accept(char c) {
        skip();
        if (peek() == c) {
            at++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!accept(c)) {
            throw error("Expected '" + c + "'");
        }
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + at + ": " + text);
    }
}
