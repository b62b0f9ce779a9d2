// Stand-in for Minecraft's sliders (net.minecraft.client.gui.components.AbstractSliderButton): a new value goes
// through applyValue() and updateMessage(), as in the game.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** 0..1 along the slider. */
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /** Where a drag leaves the handle. */
    public void setValue(double next) {
        double old = value;
        value = Math.max(0, Math.min(1, next));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
