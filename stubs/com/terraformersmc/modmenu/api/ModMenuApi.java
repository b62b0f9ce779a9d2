// Stand-in for Mod Menu (com.terraformersmc.modmenu.api.ModMenuApi): the "modmenu" entry point.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
