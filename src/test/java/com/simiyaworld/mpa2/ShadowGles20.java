package com.simiyaworld.mpa2;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The device's GL driver as far as the game asks it for something back: Robolectric turns the
// GLES20 calls into no-ops, and without names and success statuses the game keeps none of its
// textures or its shader. Nothing is drawn; the game's pictures stay in their bitmaps.
@Implements(GLES20.class)
public class ShadowGles20 {
    private static int lastName;

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            textures[offset + i] = ++lastName;
        }
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++lastName;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++lastName;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return ++lastName;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return ++lastName;
    }
}
