package android.app.wallpaper;

/**
 * Test scaffold only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in a
 * method signature, so on SDK 35 WallpaperManager cannot load unless some class of this name
 * exists (robolectric/robolectric#11520). Nothing uses it.
 */
public final class WallpaperDescription {
}
