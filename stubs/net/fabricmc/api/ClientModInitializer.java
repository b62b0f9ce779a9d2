// Stand-in for Fabric Loader (net.fabricmc.api.ClientModInitializer): the client entry point.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
