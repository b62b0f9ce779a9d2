// Stand-in for Forge's event bus (net.minecraftforge.eventbus.api.Event).
package net.minecraftforge.eventbus.api;

public class Event {
}
