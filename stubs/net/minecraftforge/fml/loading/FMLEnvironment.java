// Stand-in for Forge (net.minecraftforge.fml.loading.FMLEnvironment): the side, which a test or the example sets.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
