// Stand-in for Minecraft's Blaze3D (com.mojang.blaze3d.ProjectionType): the host supplies the real one.
package com.mojang.blaze3d;

public enum ProjectionType {
    PERSPECTIVE
}
