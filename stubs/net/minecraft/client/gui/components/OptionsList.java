// Stand-in for Minecraft's options list (net.minecraft.client.gui.components.OptionsList): rows of widgets.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class OptionsList {
    private final List<AbstractWidget> children = new ArrayList<>();

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        children.add(left);
        if (right != null) {
            children.add(right);
        }
    }

    /**
     * Drops the header here, while the game's list adds a header row.
     */
    public void addHeader(Component header) {
    }

    public List<AbstractWidget> children() {
        return children;
    }
}
