// Stand-in for the game's chat Component: translatable or literal text with a colour, read back as English through the lang files (Language); the game is not served by any registry here.
package net.minecraft.network.chat;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public class Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final ComponentContents contents;
    private ChatFormatting style;

    private Component(ComponentContents contents) {
        this.contents = contents;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(new TranslatableContents(key, args.clone()));
    }

    public static Component literal(String text) {
        return new Component(new PlainTextContents(text));
    }

    public Component withStyle(ChatFormatting formatting) {
        // Only the last formatting given is kept; in the game, withStyle adds each formatting to
        // the existing style, so bold then red keeps both.
        this.style = formatting;
        return this;
    }

    public ChatFormatting getStyle() {
        return style;
    }

    public ComponentContents getContents() {
        return contents;
    }

    /** The text as a player reads it: translated through the loaded lang files, with its arguments. */
    public String getString() {
        if (contents instanceof PlainTextContents plain) {
            return plain.text();
        }
        TranslatableContents translatable = (TranslatableContents) contents;
        String pattern = Language.getInstance().getOrDefault(translatable.getKey());
        Object[] args = translatable.getArgs();
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if (matcher.group().equals("%%")) {
                replacement = "%";
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(text);
        return text.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component component && contents.equals(component.contents) && style == component.style;
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, style);
    }

    @Override
    public String toString() {
        return getString();
    }
}
