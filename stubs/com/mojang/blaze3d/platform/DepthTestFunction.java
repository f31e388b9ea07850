// Stand-in for Blaze3D's com.mojang.blaze3d.platform.DepthTestFunction: whether and how drawn pixels are tested against depth.
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    NO_DEPTH_TEST,
    LEQUAL_DEPTH_TEST
}
