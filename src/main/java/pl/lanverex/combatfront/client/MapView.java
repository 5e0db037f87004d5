package pl.lanverex.combatfront.client;

import java.util.ArrayList;
import java.util.List;

/** The map geometry the canvas needs, taken from a {@link SpawnMap}. A pure value: no
 *  Minecraft types.
 *
 *  North-up world space: {@code minX = centerX - coreSize/2}, {@code minZ = centerZ - coreSize/2},
 *  x east, z south. */
final class MapView {
    record Base(int x, int z, int radius) {}

    /** Objective centres as [x, z] pairs, in map order. */
    final List<int[]> lattice;

    final int centerX, centerZ, coreSize;
    final String imageKey;
    final Base blueBase, redBase;
    final int protectionRadius, team;

    private MapView(int centerX, int centerZ, int coreSize, String imageKey,
                    Base blueBase, Base redBase, int protectionRadius, int team,
                    List<int[]> lattice) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        // The size is at least 1, so u and v never divide by zero.
        this.coreSize = Math.max(1, coreSize);
        this.imageKey = imageKey == null ? "" : imageKey;
        this.blueBase = blueBase;
        this.redBase = redBase;
        this.protectionRadius = protectionRadius;
        this.team = team;
        this.lattice = List.copyOf(lattice);
    }

    /** A view over a known core rectangle with no bases, team or objectives. */
    static MapView of(int centerX, int centerZ, int coreSize, String imageKey) {
        return new MapView(centerX, centerZ, coreSize, imageKey, null, null, 0, 0, List.of());
    }

    /**
     * This is a volatile reference swap; it is null until remember is called, and again after
     * clear.
     */
    private static volatile MapView current;

    /** The last remembered view, or null. */
    static MapView current() { return current; }

    /** Build a view from {@code map} and make it current; a null map is ignored. */
    static void remember(SpawnMap map) {
        if (map == null) return;
        List<int[]> lattice = new ArrayList<>();
        for (SpawnMap.Objective o : map.objectives) lattice.add(new int[]{o.x(), o.z()});
        current = new MapView(map.centerX, map.centerZ, map.coreSize, map.imageKey,
                new Base(map.blueBase.x(), map.blueBase.z(), map.blueBase.radius()),
                new Base(map.redBase.x(), map.redBase.z(), map.redBase.radius()),
                map.protectionRadius, map.team, lattice);
    }

    /**
     * Any team other than RED, including neutral, takes the blue base as its own.
     */
    Base ownBase() { return team == LiveState.RED ? redBase : blueBase; }

    Base enemyBase() { return team == LiveState.RED ? blueBase : redBase; }

    /** Forget the current view. */
    static void clear() { current = null; }

    /**
     * Halving in floating point keeps the half block for an odd size: centre 0 and size 101 give
     * -50.5.
     */
    double minX() { return centerX - coreSize / 2.0; }

    double minZ() { return centerZ - coreSize / 2.0; }

    /** 0..1 horizontal image u for a world x over the core rectangle. */
    float u(double worldX) { return (float) ((worldX - minX()) / coreSize); }

    /** 0..1 vertical image v for a world z — north up: z grows downward. */
    float v(double worldZ) { return (float) ((worldZ - minZ()) / coreSize); }

    /** Screen x for a world x on a canvas centred on {@code eyeX}:
     *  {@code centerScreenX + (worldX - eyeX) / span * size}. */
    static double screenX(double worldX, double eyeX, double centerScreenX,
                          double span, double size) {
        // span world units cover size pixels. Example: span 200 and size 400 put a point 10 blocks
        // east of the eye 20 px right of centre.
        return centerScreenX + (worldX - eyeX) / span * size;
    }

    /** Screen y for a world z — north stays up. */
    static double screenY(double worldZ, double eyeZ, double centerScreenY,
                          double span, double size) {
        // World z grows southward and screen y grows downward, so no sign flip is needed to keep
        // north up.
        return centerScreenY + (worldZ - eyeZ) / span * size;
    }
}
