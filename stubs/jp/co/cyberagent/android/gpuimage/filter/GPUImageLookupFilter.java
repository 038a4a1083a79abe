/*
 * Stand-in for GPUImage's lookup filter: GPUImage renders through OpenGL ES, which cannot run
 * here, so the table is applied on the CPU. The lookup image is 8x8 tiles of 64x64 (512x512):
 * a pixel's blue picks the tile, its red the column and its green the row within it.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    private Bitmap lookup;

    public void setBitmap(Bitmap lookup) {
        this.lookup = lookup;
    }

    /**
     * A copy of the image with every colour replaced by its entry in the table; the alpha stays.
     */
    public Bitmap apply(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int size = lookup.getWidth();
        int[] table = new int[size * size];
        lookup.getPixels(table, 0, size, 0, 0, size, size);
        int tile = size / 8;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int blue = (c & 0xff) * 63 / 255;
            int x = (blue % 8) * tile + ((c >> 16) & 0xff) * (tile - 1) / 255;
            int y = (blue / 8) * tile + ((c >> 8) & 0xff) * (tile - 1) / 255;
            pixels[i] = (c & 0xff000000) | (table[y * size + x] & 0x00ffffff);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
