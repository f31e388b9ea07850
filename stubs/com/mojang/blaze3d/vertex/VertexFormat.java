// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.VertexFormat: the attributes of a vertex, by name, and how vertices form primitives.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {

    /** How vertices are grouped into primitives. */
    public enum Mode {
        LINES(2),
        QUADS(4);

        /** Vertices per primitive. */
        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
