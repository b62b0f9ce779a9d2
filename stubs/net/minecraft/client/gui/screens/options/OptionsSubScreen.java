// Stand-in for Minecraft's options sub-screen (net.minecraft.client.gui.screens.options.OptionsSubScreen):
// builds its list of options each time it is initialised.
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    protected OptionsList list;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    protected abstract void addOptions();

    /**
     * Only makes the list and adds the options, unlike Minecraft, which also lays out a title and
     * a Done footer.
     */
    @Override
    protected void init() {
        list = new OptionsList();
        addOptions();
    }

    public List<AbstractWidget> children() {
        return list.children();
    }
}
