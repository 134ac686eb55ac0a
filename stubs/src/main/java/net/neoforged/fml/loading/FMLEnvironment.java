// Stand-in for FML's environment: which physical side this JVM is, as the host set it (FML is not served here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return dist;
    }

    public static void setDist(Dist newDist) {
        dist = newDist;
    }
}
