/*
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its method signatures, and SDK 35's android-all lacks it, so WallpaperManager fails to
 * load. An empty class on the test class path lets it load; SDK 35 never calls those methods.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
