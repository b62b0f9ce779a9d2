// Stand-in for Minecraft's texts (net.minecraft.network.chat.Component): a translation key with its arguments,
// or literal text; no translation.
package net.minecraft.network.chat;

public final class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    /** The key, or the literal text. */
    public String getString() {
        return text;
    }

    public Object[] getArgs() {
        return args;
    }
}
