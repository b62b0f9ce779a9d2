package dev.ixdenex.core;

import java.util.ArrayList;
import java.util.List;

/** Hand-drawn constellation shapes at fixed positions on the sky. */
public final class Constellations {

    /** A constellation silhouette: a set of star points (relative units) and the line edges joining them. */
    public record Shape(String name, float[] center, float rotation, float scale, float[][] points, int[][] edges) {}

    /** One line segment between two star directions, for rendering. */
    public record Segment(float[] from, float[] to) {}

    /** The catalogue of shapes, each with its sky centre, rotation and angular scale. */
    public static final List<Shape> SHAPES = List.of(
        // A creeper face.
        new Shape("creeper", Vec.normalize(Vec.of(-0.30f, -0.86f, 0.40f)), 0.0f, 1.55f,
            new float[][] {
                // left eye
                {1, 6}, {3, 6}, {3, 4}, {1, 4},
                // right eye
                {5, 6}, {7, 6}, {7, 4}, {5, 4},
                // mouth
                {3, 3}, {5, 3}, {5, 2}, {6, 2},
                {6, 0}, {5, 0}, {5, 1}, {3, 1}, {3, 0}, {2, 0},
                {2, 2}, {3, 2}
            },
            new int[][] {
                {0, 1}, {1, 2}, {2, 3}, {3, 0},
                {4, 5}, {5, 6}, {6, 7}, {7, 4},
                {8, 9}, {9, 10}, {10, 11}, {11, 12}, {12, 13},
                {13, 14}, {14, 15}, {15, 16}, {16, 17}, {17, 18},
                {18, 19}, {19, 8}
            }),
        // A sword.
        new Shape("sword", Vec.normalize(Vec.of(0.55f, -0.62f, -0.45f)), 0.30f, 2.30f,
            new float[][] {
                {6, 6},      // tip
                {3.6f, 3.6f}, {1.5f, 1.5f},            // blade
                {0.4f, 2.6f}, {2.6f, 0.4f},            // crossguard wings
                {-0.9f, -0.9f}                         // pommel
            },
            new int[][] {
                {0, 1}, {1, 2},
                {3, 2}, {2, 4},
                {2, 5}
            }),
        // A pickaxe.
        new Shape("pickaxe", Vec.normalize(Vec.of(-0.70f, -0.45f, -0.55f)), -0.40f, 2.00f,
            new float[][] {
                {0, 4}, {2, 5.5f}, {4, 6}, {6, 5.5f}, {8, 4},  // head
                {4, 3}, {4, 0}                                // shaft
            },
            new int[][] {
                {0, 1}, {1, 2}, {2, 3}, {3, 4},
                {2, 5}, {5, 6}
            }),
        // A small heart.
        new Shape("heart", Vec.normalize(Vec.of(0.20f, -0.55f, 0.81f)), 0.15f, 1.60f,
            new float[][] {
                {4, 0.5f},                     // bottom point
                {1, 3.6f}, {0.5f, 5.8f},        // left lobe
                {2, 7.1f}, {4, 5.9f},
                {6, 7.1f}, {7.5f, 5.8f},        // right lobe
                {7, 3.6f}
            },
            new int[][] {
                {0, 1}, {1, 2}, {2, 3}, {3, 4},
                {4, 5}, {5, 6}, {6, 7}, {7, 0}
            }),
        // A tiny ghast.
        new Shape("ghast", Vec.normalize(Vec.of(0.82f, -0.30f, 0.48f)), -0.10f, 1.50f,
            new float[][] {
                {0, 8}, {8, 8}, {8, 2}, {0, 2},  // body
                {2, 5.5f}, {6, 5.5f},
                {1, 0}, {3.2f, -0.6f}, {5, 0}, {7, -0.4f} // tentacles
            },
            new int[][] {
                {0, 1}, {1, 2}, {2, 3}, {3, 0},
                {3, 6}, {2, 9},
                {6, 7}, {8, 9}
            })
    );

    /**
     * Static holder only; never instantiated.
     */
    private Constellations() {
    }

    /** The world-space unit direction of every star point of a shape. */
    public static float[][] stars(Shape shape) {
        // One direction per point, in point order, so the edge indices address this array
        // directly.
        float[][] out = new float[shape.points().length][];
        for (int i = 0; i < out.length; i++) {
            out[i] = place(shape, shape.points()[i]);
        }
        return out;
    }

    /** The world-space segments of a shape's edges, for rendering. */
    public static List<Segment> segments(Shape shape) {
        // Every edge index must be a valid index into points, or this throws
        // ArrayIndexOutOfBoundsException. Edges sharing a point get the same array instance.
        float[][] stars = stars(shape);
        List<Segment> out = new ArrayList<>();
        for (int[] edge : shape.edges()) {
            out.add(new Segment(stars[edge[0]], stars[edge[1]]));
        }
        return out;
    }

    /** Place one relative point (0..8 box) onto the sky sphere for a shape's centre, rotation and scale. */
    public static float[] place(Shape shape, float[] point) {
        // Each shape is laid out relative to the perpendicular that Vec.anyPerpendicular returns
        // for its centre. The rotation field turns the shape from that start, so a different
        // perpendicular would turn every shape.
        float[] center = shape.center();
        float[] east = Vec.anyPerpendicular(center);
        float[] north = Vec.cross(center, east);
        // Centre and rotate the relative 8x8 box about its middle.
        float cos = (float) Math.cos(shape.rotation());
        float sin = (float) Math.sin(shape.rotation());
        // Subtracting 4 moves the middle of the 0..8 box to the origin, so rotation and scale
        // pivot there. A point outside the box, like the sword's pommel at -0.9, still works; it
        // just lands past the edge.
        float cx = point[0] - 4;
        float cy = point[1] - 4;
        float rx = cx * cos - cy * sin;
        float ry = cx * sin + cy * cos;
        // Scale is read as degrees per box unit. Scale 1.55 gives 1.55 × π/180 ≈ 0.027 of offset
        // per unit, so a point 4 units from the middle is offset by about 0.108.
        float radians = (float) Math.toRadians(shape.scale());
        float[] offset = Vec.add(Vec.scale(east, rx * radians), Vec.scale(north, ry * radians));
        // The offset lies in the east/north plane. Normalizing puts the point back on the unit
        // sphere, so small offsets act like angles from the centre.
        return Vec.normalize(Vec.add(center, offset));
    }
}
