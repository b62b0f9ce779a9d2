// Stand-in for Minecraft's widgets (net.minecraft.client.gui.components.AbstractWidget): size, label, tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int width;
    protected final int height;
    private Component message;
    private Tooltip tooltip;

    /**
     * x and y are dropped, unlike Minecraft's widget, which keeps its position.
     */
    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }
}
