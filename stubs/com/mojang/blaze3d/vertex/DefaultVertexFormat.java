// Stand-in for Minecraft's Blaze3D (com.mojang.blaze3d.vertex.DefaultVertexFormat).
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.vertex.VertexFormat;

public final class DefaultVertexFormat {
    /** Three floats. */
    public static final VertexFormat POSITION = new VertexFormat(12);
    /** Three floats, two floats of UV, four colour bytes. */
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(24);

    private DefaultVertexFormat() {
    }
}
