package android.app.wallpaper;

/**
 * Stand-in for the API 36 class that Robolectric's wallpaper shadow names; android-all 15 lacks
 * it. Tests only.
 */
public final class WallpaperDescription {
}
