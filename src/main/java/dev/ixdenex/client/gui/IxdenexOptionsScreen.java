package dev.ixdenex.client.gui;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/** The game's options sub-screen, laid out in rows of two and section headers. */
public abstract class IxdenexOptionsScreen extends OptionsSubScreen {

    protected IxdenexOptionsScreen(Screen lastScreen, Options options, Component title) {
        super(lastScreen, options, title);
    }

    /** One row of two widgets; the right one may be null. */
    protected void addRow(AbstractWidget left, AbstractWidget right) {
        list.addSmall(left, right);
    }

    protected void addHeader(Component title) {
        list.addHeader(title);
    }
}
