/*
 * Holds app-wide constants: two folder names, request codes, an app-name prefix and a mutable
 * counter. The six request codes, 36551 to 36556, are distinct, so results for each request can be
 * told apart.
 */
package editor.boys.tatttoeditor.Utils;

public class Constant {
	public static final String APP_FOLDER = ".BoysEditor";
	public static final String Save_FOLDER = "BoysEditor";
	public static final int GALLERY_PICTURE = 36551;
	public static final int CAMERA_PICTURE = 36552;
	public static final int EXIT_CODE = 36553;
	public static final int TATTOO_CODE = 36554;
	public static final int Text_CODE = 36555;
	public static final int CROP_CODE = 36556;
	public static final String APPNAME = "Boys Editor:";
	/**
	 * Not final, so any class can change it. As a static field, it lasts only as long as the
	 * process and starts at 1 again after a restart.
	 */
	public static int ADVT_COUNTER=1;
}
