// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex formats the mod's pipelines use.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
    public static final VertexFormat POSITION_COLOR_NORMAL_LINE_WIDTH = new VertexFormat("position_color_normal_line_width");

    private DefaultVertexFormat() {
    }
}
