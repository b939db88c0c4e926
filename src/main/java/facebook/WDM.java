/*
 * Acts as the MIDlet entry point. Until the static VservManager.startMainApp flag is set, startApp
 * builds a Hashtable of string settings on its first call only and passes it, with this MIDlet, to
 * a new VservManager through showAtStart. After the flag is set, startApp and pauseApp forward to
 * the main-app hooks. constructorMainApp does the main setup: it publishes instance, binds the
 * Display into DisplayHolder, sets AppState colors and fonts, loads Config and the SessionManager,
 * creates a udid when none is stored, and shows a SplashScreen. showAdOnFailure and showAd act on
 * the published instance, so they do nothing until constructorMainApp has run or after
 * destroyMainApp clears it.
 */
package facebook;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.AppState;
import unnamed.InputItem;
import unnamed.Config;
import unnamed.DeviceInfo;
import unnamed.DisplayHolder;
import unnamed.FontWrapper;
import unnamed.IdGenerator;
import unnamed.ImageWrapper;
import unnamed.LocalizedStrings;
import unnamed.SessionManager;
import unnamed.SplashScreen;
import unnamed.UiHelper;

public class WDM extends MIDlet {
	/**
	 * Set by constructorMainApp and cleared by destroyMainApp; both static ad methods return at
	 * once while it is null.
	 */
	public static WDM instance;
	/**
	 * Set to -1 by constructorMainApp, and startMainApp only changes it when it is zero or above,
	 * so repeated startMainApp calls change nothing.
	 */
	private int state;
	/**
	 * Rebuilt from scratch by both startApp and showAd before each VservManager is created, so it
	 * only holds the settings of the latest request.
	 */
	static Hashtable configHashTable;
	/**
	 * Guards startApp so the start-time VservManager is created only once, even though the
	 * platform can call startApp again after a pause.
	 */
	static boolean isStartInstanceRunning;
	public void startMainApp(){ if (state >= 0) { state = -1; } }
	protected void destroyMainApp(boolean u) { instance = null;}
	protected void pauseMainApp(){}
	
	 public static void showAdOnFailure(String url)
	    {
		 if(instance==null) return;
	        // The ad is opened as a URL first, and showAd is only used as a fallback when openUrl
	        // reports false.
	        boolean linkPresent = ImageWrapper.openUrl(url);
	        if(!linkPresent)
	        {
	            showAd();
	        }

	    }
	    
	    /**
	     * Calls destroyApp(false), which clears instance through destroyMainApp, then builds a
	     * fresh settings table and calls showAtEnd on a new VservManager. The local midlet
	     * reference still holds the MIDlet for that constructor. Each step has its own try, so an
	     * exception in the first does not skip the second.
	     */
	    public static void showAd()
	    {
	    	if(instance==null) return;
	    	   WDM midlet = instance;
	    	try
	        {
	    		 midlet.destroyApp(false);
	        }
	        catch(Exception e){}
	    	 try
	         {
	            configHashTable = new Hashtable();
	            configHashTable.put("viewMandatoryRetryLabel", "Retry");
	            configHashTable.put("cache", "YOUR_APP_ID");
	            configHashTable.put("exitLabel", "Exit");
	            configHashTable.put("cancelLabel", "Cancel");
	            configHashTable.put("categoryId", "34");
	            configHashTable.put("viewMandatory", "true");
	            configHashTable.put("showAt", "both");
	            configHashTable.put("timeout", "20");
	            configHashTable.put("appId", "YOUR_APP_ID");
	            configHashTable.put("adTitle", "Advt");
	            configHashTable.put("viewMandatoryExitLabel", "Exit");
	            configHashTable.put("fetchDataMessage","Loading");
	            configHashTable.put("viewMandatoryMessage", "Data Connection Unavailable");

	            VservManager vservManager = new VservManager(midlet, configHashTable);
	            vservManager.showAtEnd();
	         }
	         catch(Exception e) { }
	    }
	    
	    

	/**
	 * Before VservManager.startMainApp is set, a pause does nothing; afterwards it reaches
	 * pauseMainApp.
	 */
	protected void pauseApp() {
		if (!VservManager.startMainApp) {
			return;
		}
		pauseMainApp();
	}
	protected void destroyApp(boolean u) {
		destroyMainApp(u);
	}
	private LocalizedStrings resources;
	private static FontWrapper bodyFont = null;
	private static FontWrapper headerFont = null;
	private SessionManager session;
	/**
	 * Both colors are written into AppState near the end of constructorMainApp, replacing the
	 * colorMenuBackground and colorWhite values assigned earlier in that method.
	 */
	private static int backgroundColor = 0xe0e0e0;
	private static int lightColor = 0xffffff;
	    

	/**
	 * The order of steps matters. LocalizedStrings and Config are set up before instance is published.
	 * DisplayHolder.setDisplay must run before DisplayHolder.getInstance() is asked for the pointer
	 * checks. The session udid is settled and committed before the SplashScreen is shown.
	 */
	public void constructorMainApp() {
		state = -1;
		this.resources = LocalizedStrings.getInstance();
		this.session = SessionManager.getInstance();
		
		String locale = System.getProperty("microedition.locale");
		String encoding = System.getProperty("microedition.encoding");
		// A missing system property is replaced with a fixed default, so register never receives
		// null. Each register call has its own try, so a failure on the encoding still lets the
		// platform be registered.
		if (encoding == null)encoding = "na_NA";
		try{
			DeviceInfo.register(encoding);
		}catch(Exception e){}
		String platform = System.getProperty("microedition.platform");
		if (platform == null)platform = "na_NA";
		try{
			DeviceInfo.register(platform);
		}catch(Exception e){}
		
		FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		bodyFont = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		headerFont = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		
		LocalizedStrings.language = Config.defaultLanguage;
		LocalizedStrings.basePaths = new String[] { "/common" };
		Config.load();
		
		instance = this;
		
		Display.getDisplay(this);
		
		DisplayHolder.setDisplay(Display.getDisplay(this));
		
		DisplayHolder disp = DisplayHolder.getInstance();
		// A single 1x1 image built from a one-element pixel array is passed for all four image
		// slots.
		ImageWrapper sameImg = ImageWrapper.fromPixels(new int[1], 1, 1);
		disp.setImages(sameImg, sameImg, sameImg, sameImg);
		DisplayHolder.setCurrent(null);
		
		Config config = Config.getInstance();
		AppState.colorCyanTint = 0xb0c2c8;
		AppState.colorBarBackground = 0xffffff;
		AppState.colorTitleBackground = 0;
		AppState.colorOffWhite = 0;
		AppState.colorBackground = 0xdde7ec;
		AppState.colorPaleGray = 0xdde7ec;
		AppState.colorWhite = 0xddddff;
		AppState.colorBorder = 0x474f91;
		AppState.colorMenuBackground = 0xacc2d8;
		// The second group of colors copies or derives from the base ones. colorMenuBackground is
		// passed to blendColor with -50 and +50 for the pale and slate variants, and the ice and
		// steel colors reuse those two results.
		AppState.colorMistBlue = AppState.colorCyanTint;
		AppState.colorLightSteel = AppState.colorTitleBackground;
		AppState.colorDeepBlue = AppState.colorBorder;
		AppState.colorSoftBlue = AppState.colorBorder;
		AppState.colorPaleBlue = UiHelper.blendColor(AppState.colorMenuBackground, -50);
		AppState.colorSlateGray = UiHelper.blendColor(AppState.colorMenuBackground, 50);
		AppState.colorIceBlue = AppState.colorPaleBlue;
		AppState.colorSteelGray = AppState.colorSlateGray;
		
		// Stored settings are single digits; the defaults depend on touch support
		String pointerDefault = DisplayHolder.getInstance().hasPointerEvents()?"1":"0";
		// Subtracting '0' turns the first stored character into its digit. On a touch device with
		// nothing stored, the default "1" gives pointerSize = 1; a stored "2" gives 2.
		int pointerSize = config.getString(Config.pointerKey, pointerDefault).charAt(0) - '0';
		String keyDefault = DisplayHolder.getInstance().hasPointerEvents()?"2":"1";
		int keySize = config.getString(Config.keyKey, keyDefault).charAt(0) - '0';
		// A value outside 0 to 2 matches no case and leaves AppState.fontSmall unchanged; the
		// keySize switch below behaves the same way for fontLarge.
		switch(pointerSize){
		case 0:
			AppState.fontSmall = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			break;
		case 1:
			AppState.fontSmall = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			break;
		case 2:
			AppState.fontSmall = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			break;
		}
		switch(keySize){
		case 0:
			AppState.fontLarge = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			break;
		case 1:
			AppState.fontLarge = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			break;
		case 2:
			AppState.fontLarge = FontWrapper.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			break;
		}
		// Whatever the switches picked, all three AppState fonts end up as bodyFont or headerFont,
		// and the light and background colors come from this class's fields.
		AppState.fontSmall = bodyFont;
		AppState.fontLarge = bodyFont;
		AppState.fontHeader = headerFont;
		AppState.colorWhite = lightColor;
		AppState.colorMenuBackground = backgroundColor;
		AppState.colorOffWhite = 0;
		AppState.toolbarHeight = 10;
		// The two soft-key labels are read from the LocalizedStrings string table at indexes 2 and 9.
		InputItem.setCommandLabels(resources.getString(2), resources.getString(9));
		// load and reloadSession both run before the udid check. When udid is null or empty, a
		// random id is generated and saved, and the session key is reset to an empty string and
		// saved, so a newly created udid starts without an earlier key.
		session.load();
		session.reloadSession();
		if(null == session.udid || "".equals(session.udid)) {
			IdGenerator.getInstance();
			String id = IdGenerator.generateRandomId();
			session.udid = id;
			session.saveUdid();
			session.sessionKey = "";
			session.saveSessionKey();
		}
		// commit runs after any new udid and session key have been saved.
		session.commit();
		// The SplashScreen is shown while holding DisplayHolder's lock. A failure is printed rather
		// than thrown, so constructorMainApp still returns normally.
		synchronized(DisplayHolder.getLock()) {
		    try {
		        DisplayHolder.getInstance().showScreen(new SplashScreen());
		    } catch(Exception e) {
		        e.printStackTrace();
		    }
		}

	 System.out.println("Carrier : ww_ovi");
	 System.out.println("Nokia n97 : true");
	 System.out.println("is att : false");
	}
	protected void startApp() {
		// Once VservManager.startMainApp is true, every call goes straight to startMainApp and no
		// new VservManager is made.
		if(VservManager.startMainApp){
			startMainApp();
		 return;}
		
        // Until VservManager lets the main app run, request the start ad only once
        if(isStartInstanceRunning) return;
    	isStartInstanceRunning = true;
        // Same keys as in showAd; here the table goes to showAtStart instead of showAtEnd.
        configHashTable = new Hashtable();
        configHashTable.put("viewMandatoryRetryLabel", "Retry");
        configHashTable.put("cache", "YOUR_APP_ID");
        configHashTable.put("exitLabel", "Exit");
        configHashTable.put("cancelLabel", "Cancel");
        configHashTable.put("categoryId", "34");
        configHashTable.put("timeout", "20");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("showAt", "both");
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("adTitle", "Advt");
        configHashTable.put("viewMandatoryExitLabel", "Exit");
        configHashTable.put("fetchDataMessage","Loading");
        configHashTable.put("viewMandatoryMessage", "Data Connection Unavailable");

        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtStart();
	}
}
