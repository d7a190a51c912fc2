// Stand-in for Minecraft's NativeImage (intermediary class_1011): ARGB pixels held in an int[]; PNG read with ImageIO.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * close does nothing in this stub, unlike Minecraft's NativeImage, which frees its native pixel
 * memory.
 */
public class class_1011 implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = in == null ? null : ImageIO.read(in);
        if (img == null) throw new IOException("not a PNG");
        class_1011 image = new class_1011(img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    public int method_61940(int x, int y) {
        return pixels[y * width + x];
    }

    public void method_61941(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }

    @Override
    public void close() {
    }
}
