/*
 * Holds global UI settings as mutable static fields: a palette, a toolbar height, four fonts,
 * soft-key labels and a device support flag. All of them are set during class initialization in
 * textual order. Other code reads or reassigns the public fields directly, while support is
 * exposed only through isSupported.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class AppState {

    /**
     * Color Palette (0xRRGGBB)
     */
    public static int colorDeepBlue = 0x223377;
    public static int colorSoftBlue = 0x223377;
    public static int colorPaleBlue = 0x223377;
    public static int colorSlateGray = 0x425397;

    public static int colorIceBlue = 0x223377;
    public static int colorSteelGray = 0x425397;
    public static int colorMistBlue = 0x2407DB;
    public static int colorLightSteel = 0x4427FB;

    public static int colorTitleBackground = 0x223377;
    public static int colorCyanTint = 0xB0C2C8;
    public static int colorOffWhite = 0xDDDDFF;

    public static int colorWhite = 0xFFFFFF;

    public static int colorDarkTeal = 0x567CFE;
    public static int colorBackground = 0xDDDDFF;
    public static int colorBarBackground = 0x567CFE;
    public static int colorLightGray = 0xDDE7EC;
    public static int colorPaleGray = 0xDDE7EC;

    // Grayscale
    public static int colorDarkGray = 0x444444;
    public static int colorMidGray = 0xAAAAAA;

    public static int colorBorder = 0x223377;
    public static int colorMenuBackground = 0xACC2D8;

    /**
     * Specs
     */
    public static byte toolbarHeight = 8 - 3;

    /**
     * Fonts
     */
    public static FontWrapper fontHeader = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static FontWrapper fontBody = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static FontWrapper fontSmall = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static FontWrapper fontLarge = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    static {
        FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    /**
     * Navigation
     */
    private static LocalizedStrings strings = LocalizedStrings.getInstance();
    /**
     * Static fields initialize top to bottom, so strings is already assigned here; moving these
     * labels above it would make getString run on null.
     */
    public static String softKeyLeft = strings.getString(2);
    public static String softKeyRight = strings.getString(3);
    public static String actionsLabel = "ACTIONS";
    public static String softKeyMenu = strings.getString(4);

    /**
     * Device
     */
    private static boolean supported = false;
    /**
     * Returns the flag fixed once when the class initializes; nothing in this class changes it
     * later.
     */
    public static boolean isSupported() {
        return supported;
    }

    /**
     * Static Initializers
     */
    static {
        // This block must stay below the supported declaration, because initializers run in
        // textual order and the later false assignment would otherwise overwrite the result.
        features();
    }

    /**
     * Private class methods
     */
    private static void features() {
        // Lowercasing makes every indexOf check case-insensitive; appending to an empty string
        // turns a missing value into "null", which matches no device.
        String p= (""+System.getProperty("microedition.platform")).toLowerCase();
        boolean valid = false;
        // only Sony Ericsson devices, minus the excluded models
        if(p.indexOf("sonyericsson")>=0){
            valid = true;

            // Each check can only clear the flag, so their order is irrelevant and one matching
            // token is enough to reject the device.
            if(p.indexOf("c510")>=0) valid = false;
            if(p.indexOf("w995")>=0) valid = false;
            if(p.indexOf("w902")>=0) valid = false;
            if(p.indexOf("j105")>=0) valid = false;
            if(p.indexOf("w705")>=0) valid = false;

            if(p.indexOf("u5i")>=0) valid = false;
            if(p.indexOf("w20i")>=0) valid = false;
            if(p.indexOf("j20i")>=0) valid = false;

            // emulator
            if(p.indexOf("_emu")>=0) valid = false;
            if(p.indexOf("u8i")>=0) valid = false;
        }
        supported = valid;
    }
}
