/*
 * Android package names kept as string constants, so sharing code can send an intent to one
 * particular app.
 */
package unnamed;

/**
 * Packages of the apps the export dialog shares to.
 */
public class AppConstants {
    public static final String DROPBOX_PACKAGE = "com.dropbox.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
}
