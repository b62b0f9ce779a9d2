package dev.ixdenex.client.render;

import net.neoforged.bus.api.IEventBus;

/** Nothing to register up front; pipelines are built when first used. */
public final class ShaderSetup {
    private ShaderSetup() {
    }

    /**
     * One overload per event bus type; every one of them does nothing.
     */
    public static void init() {
    }

    public static void init(IEventBus modBus) {
    }

    public static void init(net.minecraftforge.eventbus.api.IEventBus modBus) {
    }
}
