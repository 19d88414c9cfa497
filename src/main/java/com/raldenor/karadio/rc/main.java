/*
 * Android activity that works as a remote control for a networked radio. It opens a TCP socket on
 * port 23, sends text commands ended by a carriage return, and parses the line-based replies to
 * fill a station list, show what is playing, track the volume and drive firmware updates.
 * Lifecycle callbacks create one process-wide BA and raise named events that reach the static
 * underscore-prefixed handlers below, which all reach their views through the static mostCurrent
 * instance. The radio's address is one of four stored entries chosen by config key 4: a plain IP
 * is connected to directly, and any other name is first resolved with a UDP mDNS query. Received
 * data goes through AsyncStreams into a resumable parser that updates the shared static state and
 * the views. Waits on HTTP jobs, dialogs and sleeps are written as state machines that return and
 * are later re-entered.
 */
package com.raldenor.karadio.rc;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.object.XmlLayoutBuilder;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import b4a.example3.customlistview;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import system.library.cfg;

public class main extends Activity implements B4AActivity{
	/**
	 * Instance that currently owns the screen. It is set in onCreate and onResume and cleared in
	 * onPause unless dontPause is set; every static handler reaches its views through it.
	 */
	public static main mostCurrent;
	/**
	 * Set once WaitForLayout has seen a non-zero width. After that, any poll still queued for this
	 * create cycle does nothing.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed as the
	 * firstTime argument and then cleared.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process-wide objects are created once per process,
     * even when the activity is recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
    BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that paused without finishing. A later onCreate finishes it if it
     * is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps the activity marked as running and
     * keeps mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Created on the first onCreate of the process and reused afterwards. It dispatches named
     * events to the static handlers and outlives single activity instances.
     */
    public static BA processBA = null;

    /**
     * Creates the process BA on first use, or otherwise finishes an older instance, then installs
     * an empty BALayout and puts off all event raising until that layout has a real size. The
     * process is marked paused and the shared activityBA is cleared, so nothing targets the new
     * instance before afterFirstLayout builds its own BA.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mostCurrent = this;
        // First creation in this process: loadHtSubs loads this class's handler methods for lookup
        // by event name, and the screen density is recorded for view scaling.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.raldenor.karadio.rc", "com.raldenor.karadio.rc.main");
             processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The first layout poll is scheduled 5 ms later, and only when the starter helper returns
        // true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has been measured (non-zero width), then runs
	 * afterFirstLayout exactly once. It stops early if the first layout already ran or no instance
	 * is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Copies the measured height and width into the layout parameters as fixed pixel
			// values.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA bound to this layout and publishes it weakly on the shared process
	 * BA. It then runs process and activity globals and raises activity_create followed by
	 * activity_resume. It returns early whenever this instance is no longer mostCurrent, because a
	 * newer instance has taken over while this call was pending.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.raldenor.karadio.rc", "com.raldenor.karadio.rc.main");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids restart from zero for the views this instance creates.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // When the BA reports shell mode, SHELL (first time only) and CREATE events hand this
        // activity's objects to the runtime before the usual events.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.raldenor.karadio.rc.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals must exist before globals and activity_create run, because those use the
        // sockets, timers and streams the process globals create.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first create, so recreated instances report firstTime false.
		isFirst = false;
		// activity_create can finish this activity and start a new one (for example _settheme
		// does). In that case resume is not raised for this instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On Honeycomb and later, invalidateOptionsMenu is invoked through reflection so that menu
        // items added during activity_create are built into the menu.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Collects items that handlers add (Settings, About and Exit in _initialization). They become
	 * real menu entries only in onCreateOptionsMenu.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * The action bar home button is enabled through reflection only if an
	 * activity_actionbarhomeclick handler exists, and a hook may take over the whole menu.
	 * Otherwise each collected item is added with its icon, optional action-bar placement and a
	 * listener. The method returns false, so no menu is shown, when no item was ever added.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class<?> abClass = Class.forName("android.app.ActionBar");
                Method setHomeButtonEnabledMethod = abClass.getMethod("setHomeButtonEnabled", boolean.class);
                Object ab = getClass().getMethod("getActionBar").invoke(this);
                setHomeButtonEnabledMethod.invoke(ab, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The listener raises the item's event name in lower case with _click appended.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 /**
  * Only the action bar home item is handled here: it raises activity_actionbarhomeclick and
  * consumes the selection. Every other item goes to the default handling, and the collected items
  * use their own click listeners instead.
  */
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
/**
 * Runs the hook and always returns true, so the menu is shown.
 */
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * The focus event is raised only when a handler for it exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Each menu entry gets its own listener holding its lower-cased event name. A click raises
	 * <name>_click from the UI thread with the item title as sender and is always reported as
	 * handled.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
		}
	}
    /**
     * Returned as the event target class when handlers pass this activity to helper objects (the
     * seek bar, the swipe list, HTTP jobs) and when the activity restarts itself.
     */
    public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Null until the first key event, then caches whether activity_keypress and activity_keyup
	 * handlers exist, so the lookup is done once per instance.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	/**
	 * A hook may consume the key first. With an activity_keypress handler, Back on API 18 and
	 * later is consumed at once and handled in a posted HandleKeyDelayed. Other keys run the
	 * handler inline and reach the default handling only when it returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * runDirectly raises activity_keypress and treats a null or true result as consumed; a false
	 * result for Back finishes the activity. Trace: Back on the radio page and the answer Yes make
	 * _activity_keypress return false, so finish() is called here.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    /**
     * Same pattern as onKeyDown but without the posted Back path: a null or true result from
     * activity_keyup consumes the key.
     */
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Stores the new intent so later getIntent calls return it, then runs the hook.
	 */
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Ignored before afterFirstLayout has built _activity, and for an instance that is no longer
     * current. It dismisses open message boxes and raises activity_pause with whether the activity
     * is finishing. Unless dontPause is set, it then marks the process paused and clears
     * mostCurrent. A non-finishing instance is remembered in previousOne so a later onCreate can
     * finish it.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	/**
	 * Drops previousOne so the next onCreate does not try to finish a destroyed instance.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    /**
     * Makes this instance current at once but raises activity_resume through a posted
     * ResumeMessage. During the first create activityBA is still null, and afterFirstLayout raises
     * resume itself.
     */
    @Override 
	public void onResume() {
		super.onResume();
		mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly. When run, it raises activity_resume only if that activity is
     * still mostCurrent, so a resume queued for an instance that has since paused or been replaced
     * is dropped.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Hands the result to the process BA first, then runs the hook with only the request and
	 * result codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which reaches _globals and resets per-activity views and state.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises activity_permissionresult once per permission, with the name and whether it was
     * granted. For example, results GRANTED then DENIED give two events: (first, true) then
     * (second, false).
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }

/**
 * True exactly when this activity has a current instance, that is from create or resume until
 * pause.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
return vis;}

    /**
     * Runs each module's process globals once per process, config first and this activity second.
     * Any exception is rethrown as a RuntimeException.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                cfg._process_globals();
                _process_globals();
                scale._process_globals();
                starter._process_globals();
                statemanager._process_globals();
                httputils2service._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Page codes are set in _globals: about 1, radio 2, settings 3, edit 4 and firmware update 5.
     * _opened_page holds one of them, or -1 before any page opens.
     */
    public static int _about_page;
    public static AsyncStreams _astreams;
    public static int _clv_font_size;
    /**
     * Last play command sent from the station list.
     */
    public static String _cmd = "";
    /**
     * Station text from the last NAMESET reply with spaces and colons removed. It is compared with
     * list entries stripped the same way.
     */
    public static String _current_song = "";
    /**
     * List position whose label currently carries the play or stop colour. color_station_name
     * clears this one before colouring the next.
     */
    public static int _current_station_name_index;
    public static int _dark_theme;
    public static int _day_mode;
    public static int _edit_page;
    public static int _favicons_length;
    public static int _firm_update_page;
    public static String _firmware_last = "";
    public static String _firmware_nam = "";
    public static String _firmware_rev = "";
    public static String _firmware_ver = "";
    public static boolean _firsttime_;
    /**
     * Address used for connecting and reconnecting. It is the stored entry chosen by config key 4,
     * replaced by the resolved IP once an mDNS answer arrives.
     */
    public static String _karadio_uri = "";
    public static int _light_theme;
    /**
     * Track text plus a separator, rotated by one character on each timer1 tick.
     */
    public static String _metadata = "";
    /**
     * _music_volume is the volume shown to the user and sent again on unmute. _music_volume2 is
     * the last value sent from the round seek bar, used to skip repeat sends. _music_volume_bkp
     * keeps the volume at the moment of muting.
     */
    public static int _music_volume;
    public static int _music_volume2;
    public static int _music_volume_bkp;
    public static boolean _mute_sound;
    public static int _opened_page;
    /**
     * Unterminated tail of the last received chunk. It is prepended to the next chunk so a line
     * split across two reads is parsed whole, and it is cleared on every successful connection.
     */
    public static String _partial_line = "";
    /**
     * 1 while playing and 0 after a stop reply; passed to color_station_name to choose green or
     * gray.
     */
    public static int _play_pause;
    /**
     * List position of the station last played or matched, or -1 until there is one. STOPPED and
     * PLAYING replies colour this position.
     */
    public static int _prev_val;
    public static int _radio_page;
    public static int _settings_page;
    public static SocketWrapper _socket1;
    /**
     * Slots 0 to 5 hold name, genre, URL, bitrate, metadata and volume from the last ICY, META and
     * VOL replies.
     */
    public static String[] _station_info;
    public static boolean _station_is_edited;
    /**
     * _station_list holds "number : name" text by list position (0 to _station_list_len-1).
     * _station_name, _url, _port, _path and _volume are indexed by the device's station number.
     * _station_number is written under both indexes. All have 256 slots.
     */
    public static String[] _station_list;
    public static int _station_list_len;
    public static String[] _station_name;
    public static String[] _station_number;
    public static String[] _station_path;
    public static String[] _station_port;
    public static String[] _station_url;
    public static String[] _station_volume;
    public static int _theme_value;
    /**
     * Intervals set in _process_globals, in milliseconds: timer1 ticks every 500 while enabled,
     * timer2 gives an mDNS search 5000 before reporting failure, and volume_timer hides the round
     * volume panel 3000 after the last change.
     */
    public static Timer _timer1;
    public static int _timer1_interval;
    public static Timer _timer2;
    public static int _timer2_interval;
    /**
     * Initialised once in _initialization on a system-chosen port. It sends mDNS queries, and its
     * answers arrive in _udp_packetarrived.
     */
    public static SocketWrapper.UDPSocket _udpsocket1;
    public static Timer _volume_timer;
    public static int _volume_timer_interval;
    public static B4XViewWrapper.XUI _xui;
    public Common __c = null;
    public IME _ime = null;
    public XmlLayoutBuilder _res = null;
    /**
     * Round volume seek bar drawn on _pnl_volume_new by _show_main; its clicks raise SBT_Click and
     * reach _sbt_click.
     */
    public mbvseekbar _sbt1 = null;
    public ByteConverter _bc = null;
    public ImageViewWrapper _iv_favicon = null;
    public LabelWrapper _lbl_bitrate = null;
    public LabelWrapper _lbl_bitrate_ = null;
    public LabelWrapper _lbl_genre = null;
    public LabelWrapper _lbl_genre_ = null;
    public LabelWrapper _lbl_name = null;
    public LabelWrapper _lbl_name_ = null;
    public LabelWrapper _lbl_url = null;
    public LabelWrapper _lbl_url_ = null;
    public PanelWrapper _pnl_main = null;
    public LabelWrapper _lbl_info = null;
    public LabelWrapper _lbl_info_ = null;
    public LabelWrapper _label1 = null;
    public CanvasWrapper.BitmapWrapper _def_favicon = null;
    public ButtonWrapper _btn_about_close = null;
    public PanelWrapper _pnl_about = null;
    public LabelWrapper _lbl_website = null;
    public LabelWrapper _lbl_about = null;
    public LabelWrapper _lbl_karawin = null;
    public ButtonWrapper _btnsetingscancel = null;
    public ButtonWrapper _btnsetingsok = null;
    public PanelWrapper _pnl_settings = null;
    public LabelWrapper _lbl_main_website = null;
    public clvswipe _swipe = null;
    public customlistview _clv = null;
    public B4XViewWrapper _progressbar1 = null;
    public B4XViewWrapper _lblpulltorefresh = null;
    public LabelWrapper _lbl_version = null;
    public ImageViewWrapper _iv_about_icon = null;
    public CompoundButtonWrapper.CheckBoxWrapper _cbx_night_mode = null;
    public LabelWrapper _lblip = null;
    public EditTextWrapper _txb_e_url = null;
    public EditTextWrapper _txb_e_port = null;
    public EditTextWrapper _txb_e_path = null;
    public PanelWrapper _pnl_edit_station = null;
    public LabelWrapper _lbl_e_full_path = null;
    public ButtonWrapper _btn_vol_up = null;
    public EditTextWrapper _txb_e_name = null;
    public SpinnerWrapper _spn_e_sta_list = null;
    public ButtonWrapper _btneditsave = null;
    public ButtonWrapper _btneditsclose = null;
    public ButtonWrapper _btnclear = null;
    public SeekBarWrapper _sb_e_ovol = null;
    public LabelWrapper _lbl_e_ovol_ = null;
    public EditTextWrapper _txb_e_ovol = null;
    public EditTextWrapper _txb_s_ip_1 = null;
    public EditTextWrapper _txb_s_ip_2 = null;
    public EditTextWrapper _txb_s_ip_3 = null;
    public EditTextWrapper _txb_s_ip_4 = null;
    public CompoundButtonWrapper.RadioButtonWrapper _rb_s_1 = null;
    public CompoundButtonWrapper.RadioButtonWrapper _rb_s_2 = null;
    public CompoundButtonWrapper.RadioButtonWrapper _rb_s_3 = null;
    public CompoundButtonWrapper.RadioButtonWrapper _rb_s_4 = null;
    public LabelWrapper _lbl_vol_value = null;
    public SeekBarWrapper _sb_vol_control = null;
    public ButtonWrapper _btn_vol_control_close = null;
    public LabelWrapper _lbl_vol_control = null;
    public PanelWrapper _pnl_vol_control = null;
    public PanelWrapper _pnl_volume_new = null;
    public PanelWrapper _pnl_firm_update = null;
    public LabelWrapper _lbl_firm_update = null;
    public ButtonWrapper _btn_refresh = null;
    public cfg _cfg = null;
    public scale _scale = null;
    public starter _starter = null;
    public statemanager _statemanager = null;
    public httputils2service _httputils2service = null;

    /**
     * Menu handler for the About entry added in _initialization.
     */
    public static String _about_click() throws Exception {
        _show_about();
        return "";
    }

    /**
     * Does all one-time setup through _initialization, which may already start a connection or an
     * mDNS search. It then sets the scaling rate to 0.5 and reads the chosen address again. For
     * example, reading "6" from key 4 fetches the address stored under key 6.
     */
    public static String _activity_create(boolean firstTime) throws Exception {
        _firsttime_ = firstTime;
        _initialization();
        scale._setrate(mostCurrent.activityBA, 0.5);
        BA activityBA = mostCurrent.activityBA;
        _karadio_uri = cfg._read(activityBA, (int) Double.parseDouble(cfg._read(activityBA, 4)));
        if (!_socket1.IsInitialized()) {
            _socket1.Initialize("Socket1");
        }
        return "";
    }

    /**
     * Back on the radio page asks before leaving. On any other page, Back hides the about,
     * settings or edit panel that matches _opened_page, returns to the radio page and consumes the
     * key. On the firmware update page, or before any page opened, nothing is hidden but
     * _opened_page is still reset. Keys other than Back return false, so default handling applies.
     */
    public static boolean _activity_keypress(int keyCode) throws Exception {
        if (keyCode == KeyCodes.KEYCODE_BACK) {
            int page = _opened_page;
            if (page == _radio_page) {
                int answer = Common.Msgbox2(BA.ObjectToCharSequence("Exit Application ?"), BA.ObjectToCharSequence(""),
                        "Yes", "", "No", (Bitmap) Common.Null, mostCurrent.activityBA);
                // Only a positive answer lets the back key close the app
                return answer != DialogInterface.BUTTON_POSITIVE;
            }
            // Gives the position of the page among the three codes (0, 1 or 2), or -1 when none
            // matches.
            int pageIndex = BA.switchObjectToInt(page, _about_page, _settings_page, _edit_page);
            if (pageIndex == 0) {
                mostCurrent._pnl_about.setVisible(false);
            } else if (pageIndex == 1) {
                mostCurrent._pnl_settings.setVisible(false);
            } else if (pageIndex == 2) {
                mostCurrent._pnl_edit_station.setVisible(false);
            }
            _opened_page = _radio_page;
            return true;
        }
        return false;
    }

    /**
     * Only logs whether the socket is still connected. The connection is not closed on pause.
     */
    public static String _activity_pause(boolean userClosed) throws Exception {
        Common.LogImpl("327681", "Activity_Pause", 0);
        if (!_socket1.getConnected()) {
            Common.LogImpl("327684", "2. Disconnected from Karadio", 0);
        } else {
            Common.LogImpl("327686", "2. Connection is alive", 0);
        }
        return "";
    }

    /**
     * Logs the current time with a 12-hour pattern and the connection state. Nothing is
     * reconnected here.
     */
    public static String _activity_resume() throws Exception {
        Common.LogImpl("262145", "Resume", 0);
        DateTime.setDateFormat("hh:mm:ss");
        Common.LogImpl("262148", DateTime.Date(DateTime.getNow()), 0);
        if (!_socket1.getConnected()) {
            Common.LogImpl("262151", "1. Disconnected from Karadio", 0);
        } else {
            Common.LogImpl("262154", "1. Connection is alive", 0);
        }
        return "";
    }

    /**
     * Any stream error starts a fresh connection to _karadio_uri, which closes and recreates the
     * socket. After an mDNS lookup that field already holds the resolved IP.
     */
    public static String _astreams_error() throws Exception {
        Common.LogImpl("2359298", "AStreams Error", 0);
        _connect_to_karadio(_karadio_uri);
        return "";
    }

    /**
     * Every received chunk goes to the resumable parser. Chunks need not end on a line boundary.
     */
    public static String _astreams_newdata(byte[] buffer) throws Exception {
        _decode_received_data(buffer);
        return "";
    }

    /**
     * Closes the stream wrapper when the connection ends. No reconnect is started here.
     */
    public static String _astreams_terminated() throws Exception {
        Common.LogImpl("2424834", "AStreams_Terminated", 0);
        _astreams.Close();
        return "";
    }

    public static String _btn_about_close_click() throws Exception {
        mostCurrent._pnl_about.setVisible(false);
        _opened_page = _radio_page;
        return "";
    }

    public static String _btn_pause_click() throws Exception {
        _senddata("cli.stop");
        return "";
    }

    public static String _btn_play_click() throws Exception {
        _senddata("cli.start");
        return "";
    }

    /**
     * Shows a blocking progress dialog, which stays until the parser meets the end-of-list marker.
     * It then redraws the current list and requests the list again from the radio.
     */
    public static String _btn_refresh_click() throws Exception {
        Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Downloading Station list"), false);
        _fill_stations_to_the_list();
        _senddata("cli.list");
        return "";
    }

    public static String _btn_test_click() throws Exception {
        return "";
    }

    public static String _btn_vol_control_close_click() throws Exception {
        mostCurrent._pnl_vol_control.setVisible(false);
        return "";
    }

    /**
     * Toggles the round volume panel. Opening it seeds the seek bar from the volume label and
     * starts volume_timer, which closes the panel after 3 s unless _sbt_click restarts it.
     */
    public static String _btn_vol_up_click() throws Exception {
        if (!mostCurrent._pnl_volume_new.getVisible()) {
            mostCurrent._sbt1._setvalue((int) Double.parseDouble(mostCurrent._lbl_vol_value.getText()));
            mostCurrent._pnl_volume_new.setVisible(true);
            _volume_timer.setEnabled(true);
        } else {
            mostCurrent._pnl_volume_new.setVisible(false);
            _volume_timer.setEnabled(false);
        }
        return "";
    }

    /**
     * Toggles mute. The VOL reply handler leaves _music_volume unchanged while muted, so the
     * device's echo of 0 does not replace the volume restored later. Example: at volume 40 a long
     * click sends 0, the device reports 0, _music_volume stays 40, and the next long click sends
     * 40.
     */
    public static String _btn_vol_up_longclick() throws Exception {
        if (_mute_sound) {
            _senddata("cli.vol(\"" + BA.NumberToString(_music_volume) + "\")");
            _music_volume_bkp = 0;
            _mute_sound = false;
        } else {
            _music_volume_bkp = _music_volume;
            _senddata("cli.vol(\"0\")");
            _mute_sound = true;
        }
        return "";
    }

    /**
     * Empties the edit form. Offset 0 corresponds to seek value 126.
     */
    public static String _btneditclear_click() throws Exception {
        mostCurrent._txb_e_name.setText(BA.ObjectToCharSequence(""));
        mostCurrent._txb_e_url.setText(BA.ObjectToCharSequence(""));
        mostCurrent._txb_e_port.setText(BA.ObjectToCharSequence(""));
        mostCurrent._txb_e_path.setText(BA.ObjectToCharSequence(""));
        mostCurrent._txb_e_ovol.setText(BA.ObjectToCharSequence("0"));
        mostCurrent._sb_e_ovol.setValue(126);
        return "";
    }

    /**
     * The target is the spinner position, which equals the device station number because
     * _show_edit lists numbers 0 to 254 in order. When the three key fields are only partly
     * filled, nothing is sent. _station_is_edited is set in every case, so closing the form
     * afterwards reloads the list.
     */
    public static String _btneditsave_click() throws Exception {
        if (mostCurrent._txb_e_name.getText().equals("") && mostCurrent._txb_e_url.getText().equals("")
                && mostCurrent._txb_e_port.getText().equals("")) {
            // All fields empty: erase the selected station
            _senddata("cli.edit(\"" + BA.NumberToString(mostCurrent._spn_e_sta_list.getSelectedIndex()) + ":,%\")");
        } else if (!mostCurrent._txb_e_name.getText().equals("") && !mostCurrent._txb_e_url.getText().equals("")
                && !mostCurrent._txb_e_port.getText().equals("")) {
            // Commas separate the fields of the edit command
            String fullPath = mostCurrent._lbl_e_full_path.getText().replace(",", ".");
            // Example: position 7, name Jazz, offset -5 and a built full path P send
            // cli.edit("7:Jazz,P%-5") plus a carriage return. The radio answers with an EDIT OK or
            // ERROR line, which the parser turns into a toast.
            _senddata("cli.edit(\"" + BA.NumberToString(mostCurrent._spn_e_sta_list.getSelectedIndex()) + ":"
                    + mostCurrent._txb_e_name.getText() + "," + fullPath + "%"
                    + mostCurrent._txb_e_ovol.getText() + "\")");
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Please insert Name, URL and Port"), false);
        }
        _station_is_edited = true;
        return "";
    }

    /**
     * The list is reloaded only when a save was tried in this form. _show_main then requests a
     * fresh station list instead of redrawing the old one.
     */
    public static String _btneditsclose_click() throws Exception {
        mostCurrent._pnl_edit_station.setVisible(false);
        if (_station_is_edited) {
            _show_main();
        }
        return "";
    }

    public static String _btnsetingscancel_click() throws Exception {
        mostCurrent._pnl_settings.setVisible(false);
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        _opened_page = _radio_page;
        return "";
    }

    /**
     * Changing the night mode box switches the theme, which restarts the activity, so the address
     * fields are not saved on that press. Otherwise the selected radio button decides which stored
     * entry becomes active, and an empty selected field aborts the whole save. Changed fields are
     * written back, then the active address is read again and used to connect, either directly or
     * through an mDNS search.
     */
    public static String _btnsetingsok_click() throws Exception {
        // Stored values are read before any write, so each field is compared with what was saved.
        String[] savedIps = new String[4];
        savedIps[0] = cfg._read(mostCurrent.activityBA, 5);
        savedIps[1] = cfg._read(mostCurrent.activityBA, 6);
        savedIps[2] = cfg._read(mostCurrent.activityBA, 7);
        savedIps[3] = cfg._read(mostCurrent.activityBA, 8);
        if (mostCurrent._cbx_night_mode.getChecked() && _day_mode == _light_theme) {
            // The style id is looked up by name. If the lookup yields zero, _settheme only shows a
            // toast.
            _settheme(mostCurrent._res.GetResourceId("style", "android:style/Theme.Holo"));
        } else if (!mostCurrent._cbx_night_mode.getChecked() && _day_mode == _dark_theme) {
            _settheme(mostCurrent._res.GetResourceId("style", "android:style/Theme.Holo.Light"));
        } else {
            // Config key 4 holds the key (5..8) of the selected address
            if (mostCurrent._rb_s_1.getChecked()) {
                if (mostCurrent._txb_s_ip_1.getText().equals("")) {
                    return "";
                }
                cfg._write(mostCurrent.activityBA, 4, BA.NumberToString(5));
            } else if (mostCurrent._rb_s_2.getChecked()) {
                if (mostCurrent._txb_s_ip_2.getText().equals("")) {
                    return "";
                }
                cfg._write(mostCurrent.activityBA, 4, BA.NumberToString(6));
            } else if (mostCurrent._rb_s_3.getChecked()) {
                if (mostCurrent._txb_s_ip_3.getText().equals("")) {
                    return "";
                }
                cfg._write(mostCurrent.activityBA, 4, BA.NumberToString(7));
            } else if (mostCurrent._rb_s_4.getChecked()) {
                if (mostCurrent._txb_s_ip_4.getText().equals("")) {
                    return "";
                }
                cfg._write(mostCurrent.activityBA, 4, BA.NumberToString(8));
            }
            // Only entries whose text changed are written; compareTo is 0 for identical strings.
            if (savedIps[0].compareTo(mostCurrent._txb_s_ip_1.getText()) != 0) {
                cfg._write(mostCurrent.activityBA, 5, mostCurrent._txb_s_ip_1.getText());
            }
            if (savedIps[1].compareTo(mostCurrent._txb_s_ip_2.getText()) != 0) {
                cfg._write(mostCurrent.activityBA, 6, mostCurrent._txb_s_ip_2.getText());
            }
            if (savedIps[2].compareTo(mostCurrent._txb_s_ip_3.getText()) != 0) {
                cfg._write(mostCurrent.activityBA, 7, mostCurrent._txb_s_ip_3.getText());
            }
            if (savedIps[3].compareTo(mostCurrent._txb_s_ip_4.getText()) != 0) {
                cfg._write(mostCurrent.activityBA, 8, mostCurrent._txb_s_ip_4.getText());
            }
            BA activityBA = mostCurrent.activityBA;
            // _karadio_uri is updated as well, so later stream errors reconnect to the newly
            // chosen address.
            String address = _karadio_uri = cfg._read(activityBA, (int) Double.parseDouble(cfg._read(activityBA, 4)));
            if (!_isvalidip(address)) {
                _send_search_network_cmd(address);
            } else {
                _connect_to_karadio(address);
            }
            mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        }
        return "";
    }

    /**
     * Starts the firmware comparison. The sub runs inside this call until it opens its dialog and
     * waits for the answer.
     */
    public static void _check_firmware() throws Exception {
        new ResumableSub_check_firmware(null).resume(processBA, null);
    }

    /**
     * Blanks the now-playing labels and restores the bundled default favicon. Emptying _metadata
     * also stops the rotation in _timer1_tick.
     */
    public static String _clear_info_textfields() throws Exception {
        mostCurrent._lbl_name.setText(BA.ObjectToCharSequence(""));
        mostCurrent._lbl_genre.setText(BA.ObjectToCharSequence(""));
        mostCurrent._lbl_url.setText(BA.ObjectToCharSequence(""));
        mostCurrent._lbl_bitrate.setText(BA.ObjectToCharSequence(""));
        mostCurrent._lbl_info.setText(BA.ObjectToCharSequence(""));
        mostCurrent._iv_favicon.setBitmap(mostCurrent._def_favicon.getObject());
        _metadata = "";
        return "";
    }

    /**
     * Views are removed from the last index down, so each removal leaves the remaining indexes
     * unchanged; a forward loop would skip every second view.
     */
    public static String _close_all_layouts() throws Exception {
        for (int index = mostCurrent._activity.getNumberOfViews() - 1; index >= 0; index--) {
            mostCurrent._activity.RemoveViewAt(index);
        }
        return "";
    }

    public static String _clv_itemclick(int index, Object value) throws Exception {
        mostCurrent._swipe._closelastswiped();
        if (mostCurrent._clv._getsize() < index) {
            return "";
        }
        if (_prev_val == -1) {
            _prev_val = index;
        }
        // Plays the number stored at the clicked list position. For example, position 2 holding
        // "5" sends cli.play("5") and keeps that command in _cmd.
        _senddata(_cmd = "cli.play(\"" + _station_number[index] + "\")");
        PanelWrapper panel = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                mostCurrent._clv._getpanel(index).getObject());
        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                panel.GetView(0).getObject());
        PanelWrapper prevPanel = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                mostCurrent._clv._getpanel(_prev_val).getObject());
        LabelWrapper prevLabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                prevPanel.GetView(0).getObject());
        label.setColor(Color.GRAY);
        prevLabel.setColor(Color.TRANSPARENT);
        _prev_val = index;
        return "";
    }

    public static String _clv_scrollchanged(int offset) throws Exception {
        mostCurrent._swipe._closelastswiped();
        return "";
    }

    /**
     * The colouring sub runs inside this call up to its one-second sleep. A caller can therefore
     * update _current_station_name_index right after the call, and the old position will already
     * have been cleared.
     */
    public static void _color_station_name(int index, int playStop) throws Exception {
        new ResumableSub_color_station_name(null, index, playStop).resume(processBA, null);
    }

    /**
     * Always starts from a new socket. The old one is closed and re-initialised with the event
     * prefix Socket1, so the outcome arrives in _socket1_connected. The attempt targets port 23
     * with a 5000 ms timeout, and an exception thrown by Connect is only logged.
     */
    public static String _connect_to_karadio(String address) throws Exception {
        _socket1.Close();
        _socket1.Initialize("Socket1");
        Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Connecting to " + address + " ..."),
                false);
        try {
            _socket1.Connect(processBA, address, 23, 5000);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("2949130", Common.LastException(mostCurrent.activityBA).getMessage(), 0);
        }
        return "";
    }

    /**
     * Masking with 255 prints a signed byte as 0 to 255; for example, byte -64 gives "192".
     */
    public static String _cstr(byte value) throws Exception {
        return BA.NumberToString(Bit.And(255, value));
    }

    /**
     * Each chunk gets its own parser instance. Only _partial_line carries text from one chunk to
     * the next.
     */
    public static void _decode_received_data(byte[] buffer) throws Exception {
        new ResumableSub_decode_received_data(null, buffer).resume(processBA, null);
    }

    public static void _downloadimage(String link, ImageViewWrapper imageView) throws Exception {
        new ResumableSub_DownloadImage(null, link, imageView).resume(processBA, null);
    }

    public static String _exit_app_click() throws Exception {
        mostCurrent._activity.Finish();
        return "";
    }

    /**
     * Rebuilds the visible list from _station_list entries 0 to _station_list_len-1, each at font
     * size 18 and carrying an Edit swipe action. With a length of 0 the list ends up empty.
     */
    public static String _fill_stations_to_the_list() throws Exception {
        mostCurrent._clv._clear();
        CSBuilder builder = new CSBuilder();
        int last = _station_list_len - 1;
        for (int index = 0; index <= last; index++) {
            builder.Initialize().Size(_clv_font_size);
            builder.Append(BA.ObjectToCharSequence(_station_list[index])).PopAll();
            mostCurrent._clv._addtextitem(builder.getObject(),
                    mostCurrent._swipe._createitemvalue("", Common.ArrayToList(new Object[]{"Edit"})));
        }
        return "";
    }

    /**
     * An empty URL leaves the current icon. Otherwise the station URL is passed to a favicon
     * lookup address, and the image is loaded asynchronously into the favicon view.
     */
    public static String _get_favicon_url(String url) throws Exception {
        if (url.equals("")) {
            return "";
        }
        _downloadimage("https://www.google.com/s2/favicons?domain_url=" + url, mostCurrent._iv_favicon);
        return "";
    }

    /**
     * Lines of 12 characters or fewer are ignored. The text from index 12 on is shown.
     */
    public static String _get_song_info(String line) throws Exception {
        if (line.length() < 13) {
            return "";
        }
        mostCurrent._lbl_info.setText(BA.ObjectToCharSequence(line.substring(12, line.length())));
        return "";
    }

    /**
     * The character at index 9 selects the field: 0 is the name, 4 the genre, 3 the URL (with
     * backslashes removed) and 5 the bitrate. The text from index 12 up to one character before
     * the end is shown, so the final character is dropped. Lines shorter than 13 characters are
     * ignored.
     */
    public static String _get_station_info(String line) throws Exception {
        if (line.length() < 13) {
            return "";
        }
        int field = BA.switchObjectToInt(line.substring(9, 10), "0", "4", "3", "5");
        if (field == 0) {
            mostCurrent._lbl_name.setText(BA.ObjectToCharSequence(line.substring(12, line.length() - 1)));
        } else if (field == 1) {
            mostCurrent._lbl_genre.setText(BA.ObjectToCharSequence(line.substring(12, line.length() - 1)));
        } else if (field == 2) {
            String cleaned = line.replace("\\", "");
            mostCurrent._lbl_url.setText(BA.ObjectToCharSequence(cleaned.substring(12, cleaned.length() - 1)));
        } else if (field == 3) {
            mostCurrent._lbl_bitrate.setText(BA.ObjectToCharSequence(line.substring(12, line.length() - 1)));
        }
        return "";
    }

    public static String _get_station_list() throws Exception {
        _senddata("cli.list");
        return "";
    }

    /**
     * Resets all per-activity state and replaces every view wrapper with an empty one; loading a
     * layout later binds them to real views. The arrays are recreated filled with empty strings,
     * so a recreated activity shows no stations until the list is downloaded again.
     */
    public static String _globals() throws Exception {
        mostCurrent._ime = new IME();
        mostCurrent._res = new XmlLayoutBuilder();
        _firsttime_ = false;
        mostCurrent._sbt1 = new mbvseekbar();
        _cmd = "";
        _station_list_len = 0;
        Arrays.fill(_station_list = new String[256], "");
        Arrays.fill(_station_number = new String[256], "");
        Arrays.fill(_station_name = new String[256], "");
        Arrays.fill(_station_url = new String[256], "");
        Arrays.fill(_station_port = new String[256], "");
        Arrays.fill(_station_path = new String[256], "");
        Arrays.fill(_station_volume = new String[256], "");
        // -1 means no page yet and matches none of the page codes set below.
        _opened_page = -1;
        mostCurrent._bc = new ByteConverter();
        _music_volume = 0;
        _music_volume2 = 0;
        _music_volume_bkp = 0;
        _current_song = "";
        _mute_sound = false;
        // -1 marks that no station has been played or matched yet.
        _prev_val = -1;
        _play_pause = 0;
        _station_is_edited = false;
        _firmware_ver = "";
        _firmware_rev = "";
        _firmware_nam = "";
        _firmware_last = "";
        Arrays.fill(_station_info = new String[20], "");
        mostCurrent._iv_favicon = new ImageViewWrapper();
        mostCurrent._lbl_bitrate = new LabelWrapper();
        mostCurrent._lbl_bitrate_ = new LabelWrapper();
        mostCurrent._lbl_genre = new LabelWrapper();
        mostCurrent._lbl_genre_ = new LabelWrapper();
        mostCurrent._lbl_name = new LabelWrapper();
        mostCurrent._lbl_name_ = new LabelWrapper();
        mostCurrent._lbl_url = new LabelWrapper();
        mostCurrent._lbl_url_ = new LabelWrapper();
        mostCurrent._pnl_main = new PanelWrapper();
        mostCurrent._lbl_info = new LabelWrapper();
        mostCurrent._lbl_info_ = new LabelWrapper();
        mostCurrent._label1 = new LabelWrapper();
        mostCurrent._def_favicon = new CanvasWrapper.BitmapWrapper();
        _day_mode = 0;
        _metadata = "";
        mostCurrent._btn_about_close = new ButtonWrapper();
        mostCurrent._pnl_about = new PanelWrapper();
        mostCurrent._lbl_website = new LabelWrapper();
        mostCurrent._lbl_about = new LabelWrapper();
        mostCurrent._lbl_karawin = new LabelWrapper();
        mostCurrent._btnsetingscancel = new ButtonWrapper();
        mostCurrent._btnsetingsok = new ButtonWrapper();
        mostCurrent._pnl_settings = new PanelWrapper();
        mostCurrent._lbl_main_website = new LabelWrapper();
        mostCurrent._swipe = new clvswipe();
        mostCurrent._clv = new customlistview();
        mostCurrent._progressbar1 = new B4XViewWrapper();
        mostCurrent._lblpulltorefresh = new B4XViewWrapper();
        mostCurrent._lbl_version = new LabelWrapper();
        mostCurrent._iv_about_icon = new ImageViewWrapper();
        mostCurrent._cbx_night_mode = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._lblip = new LabelWrapper();
        _about_page = 1;
        _radio_page = 2;
        _settings_page = 3;
        _edit_page = 4;
        _firm_update_page = 5;
        _clv_font_size = 18;
        // Platform style ids, compared with the id stored in theme.txt to decide dark or light
        // backgrounds.
        _light_theme = android.R.style.Theme_Holo_Light;
        _dark_theme = android.R.style.Theme_Holo;
        mostCurrent._txb_e_url = new EditTextWrapper();
        mostCurrent._txb_e_port = new EditTextWrapper();
        mostCurrent._txb_e_path = new EditTextWrapper();
        mostCurrent._pnl_edit_station = new PanelWrapper();
        mostCurrent._lbl_e_full_path = new LabelWrapper();
        mostCurrent._btn_vol_up = new ButtonWrapper();
        mostCurrent._txb_e_name = new EditTextWrapper();
        mostCurrent._spn_e_sta_list = new SpinnerWrapper();
        mostCurrent._btneditsave = new ButtonWrapper();
        mostCurrent._btneditsclose = new ButtonWrapper();
        mostCurrent._btnclear = new ButtonWrapper();
        mostCurrent._sb_e_ovol = new SeekBarWrapper();
        mostCurrent._lbl_e_ovol_ = new LabelWrapper();
        mostCurrent._txb_e_ovol = new EditTextWrapper();
        mostCurrent._txb_s_ip_1 = new EditTextWrapper();
        mostCurrent._txb_s_ip_2 = new EditTextWrapper();
        mostCurrent._txb_s_ip_3 = new EditTextWrapper();
        mostCurrent._txb_s_ip_4 = new EditTextWrapper();
        mostCurrent._rb_s_1 = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._rb_s_2 = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._rb_s_3 = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._rb_s_4 = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._lbl_vol_value = new LabelWrapper();
        mostCurrent._sb_vol_control = new SeekBarWrapper();
        mostCurrent._btn_vol_control_close = new ButtonWrapper();
        mostCurrent._lbl_vol_control = new LabelWrapper();
        mostCurrent._pnl_vol_control = new PanelWrapper();
        mostCurrent._pnl_volume_new = new PanelWrapper();
        mostCurrent._pnl_firm_update = new PanelWrapper();
        mostCurrent._lbl_firm_update = new LabelWrapper();
        mostCurrent._btn_refresh = new ButtonWrapper();
        _current_station_name_index = 0;
        return "";
    }

    /**
     * Does one-time setup in a fixed order: theme file, keyboard height events, timers, default
     * favicon, config defaults, menu items, UDP socket, then the first connection attempt. That
     * last step decides the first page: an empty address opens settings, a valid IP connects, and
     * anything else is looked up over mDNS.
     */
    public static String _initialization() throws Exception {
        // Without theme.txt, the light theme id is stored and applied; applying a theme that
        // differs from the current one restarts the activity.
        if (!File.Exists(File.getDirInternal(), "theme.txt")) {
            File.WriteString(File.getDirInternal(), "theme.txt", BA.NumberToString(_light_theme));
            _settheme(mostCurrent._res.GetResourceId("style", "android:style/Theme.Holo.Light"));
        }
        mostCurrent._ime.Initialize("IME");
        mostCurrent._ime.AddHeightChangedEvent(mostCurrent.activityBA);
        // The event prefixes Timer1, Timer2 and volume_timer route ticks to the matching _tick
        // handlers. All three timers start disabled.
        _timer1.Initialize(processBA, "Timer1", _timer1_interval);
        // Timer1 scrolls the radio page's metadata: _show_main starts it once that page is loaded
        _timer1.setEnabled(false);
        _timer2.Initialize(processBA, "Timer2", _timer2_interval);
        _timer2.setEnabled(false);
        _volume_timer.Initialize(processBA, "volume_timer", _volume_timer_interval);
        _volume_timer.setEnabled(false);
        mostCurrent._def_favicon.Initialize(File.getDirAssets(), "favicon.png");
        // A fresh config selects entry 5 and leaves the four address entries empty.
        if (!cfg._exist(mostCurrent.activityBA)) {
            cfg._write(mostCurrent.activityBA, 4, BA.NumberToString(5));
            cfg._write(mostCurrent.activityBA, 5, "");
            cfg._write(mostCurrent.activityBA, 6, "");
            cfg._write(mostCurrent.activityBA, 7, "");
            cfg._write(mostCurrent.activityBA, 8, "");
        }
        // Key 4 is parsed as a number below, so an empty value is reset to 5.
        if (cfg._read(mostCurrent.activityBA, 4).equals("")) {
            cfg._write(mostCurrent.activityBA, 4, BA.NumberToString(5));
        }
        // _day_mode is the stored theme id. Later it is compared with _dark_theme to choose black
        // or white panel backgrounds.
        _day_mode = (int) Double.parseDouble(File.ReadString(File.getDirInternal(), "theme.txt"));
        // These menu events reach _settings_click, _about_click and _exit_app_click.
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Settings"), "settings");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("About"), "about");
        mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Exit"), "exit_app");
        if (!_udpsocket1.IsInitialized()) {
            // Port 0 lets the system choose the local port; 4000 is the receive buffer size.
            _udpsocket1.Initialize(processBA, "UDP", 0, 4000);
        }
        BA activityBA = mostCurrent.activityBA;
        _karadio_uri = cfg._read(activityBA, (int) Double.parseDouble(cfg._read(activityBA, 4)));
        if (!_socket1.IsInitialized()) {
            _socket1.Initialize("Socket1");
        }
        if (_karadio_uri.equals("")) {
            _show_settings();
            Common.ToastMessageShow(BA.ObjectToCharSequence("Please, enter the network IP"), false);
        } else if (_isvalidip(_karadio_uri)) {
            _connect_to_karadio(_karadio_uri);
        } else {
            // Not an IP address: look the name up over mDNS
            _send_search_network_cmd(_karadio_uri);
        }
        return "";
    }

    public static boolean _isvalidip(String address) throws Exception {
        Regex.MatcherWrapper matcher = Regex.Matcher("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$", address);
        if (!matcher.Find()) {
            return false;
        }
        for (int group = 1; group <= 4; group++) {
            if (Double.parseDouble(matcher.Group(group)) > 255.0 || Double.parseDouble(matcher.Group(group)) < 0.0) {
                return false;
            }
        }
        return true;
    }

    public static void _last_firmware_check() throws Exception {
        new ResumableSub_last_firmware_check(null).resume(processBA, null);
    }

    public static String _lbl_karawin_click() throws Exception {
        _lbl_url_click(mostCurrent._lbl_karawin);
        return "";
    }

    /**
     * Calls the static Linkify.addLinks(TextView, ALL) through reflection, so web addresses and
     * similar text already in the label become clickable.
     */
    public static String _lbl_url_click(LabelWrapper label) throws Exception {
        Reflection reflection = new Reflection();
        reflection.Target = reflection.CreateObject("android.text.util.Linkify");
        Object[] args = new Object[2];
        String[] types = new String[2];
        args[0] = label.getObject();
        types[0] = "android.widget.TextView";
        args[1] = Linkify.ALL;
        types[1] = "java.lang.int";
        reflection.RunMethod4("addLinks", args, types);
        return "";
    }

    public static String _lbl_website_click() throws Exception {
        _lbl_url_click(mostCurrent._lbl_website);
        return "";
    }

    /**
     * Tapping a panel's background hides the soft keyboard; the other panel click handlers below
     * do the same.
     */
    public static String _pnl_about_click() throws Exception {
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        return "";
    }

    public static String _pnl_edit_station_click() throws Exception {
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        return "";
    }

    public static String _pnl_firm_update_click() throws Exception {
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        return "";
    }

    public static String _pnl_main_click() throws Exception {
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        return "";
    }

    public static String _pnl_settings_click() throws Exception {
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        return "";
    }

    public static String _pnl_vol_control_click() throws Exception {
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        return "";
    }

    /**
     * Creates the objects that live for the whole process: sockets, timers, AsyncStreams and the
     * XUI helper, with timer intervals in milliseconds. Because this runs once per process, a
     * recreated activity keeps the same connection and timers.
     */
    public static String _process_globals() throws Exception {
        _timer1_interval = 500;
        _timer2_interval = 5000;
        _favicons_length = 100;
        _volume_timer_interval = 3000;
        _karadio_uri = "";
        _socket1 = new SocketWrapper();
        _udpsocket1 = new SocketWrapper.UDPSocket();
        _timer1 = new Timer();
        _timer2 = new Timer();
        _volume_timer = new Timer();
        _theme_value = 0;
        _astreams = new AsyncStreams();
        _xui = new B4XViewWrapper.XUI();
        return "";
    }

    /**
     * Fills the form from the number-indexed arrays, where index is the device station number. For
     * example, a stored offset "-5" sets seek value 121.
     */
    public static String _refresh_edit_fields(int index) throws Exception {
        mostCurrent._txb_e_name.setText(BA.ObjectToCharSequence(_station_name[index]));
        mostCurrent._txb_e_url.setText(BA.ObjectToCharSequence(_station_url[index]));
        mostCurrent._txb_e_port.setText(BA.ObjectToCharSequence(_station_port[index]));
        mostCurrent._txb_e_path.setText(BA.ObjectToCharSequence(_station_path[index]));
        mostCurrent._txb_e_ovol.setText(BA.ObjectToCharSequence(_station_volume[index]));
        // The seek bar is offset by 126 so that it can show negative volume offsets
        if (mostCurrent._txb_e_ovol.getText().equals("")) {
            mostCurrent._sb_e_ovol.setValue(126);
        } else {
            mostCurrent._sb_e_ovol.setValue((int) (Double.parseDouble(_station_volume[index]) + 126.0));
        }
        return "";
    }

    /**
     * Disabling before setting the interval restarts the countdown from zero.
     */
    public static String _reset_timer1() throws Exception {
        _timer1.setEnabled(false);
        _timer1.setInterval(_timer1_interval);
        _timer1.setEnabled(true);
        return "";
    }

    /**
     * Converts the seek position back to an offset; for example, value 100 shows -26.
     */
    public static String _sb_e_ovol_valuechanged(int value, boolean userChanged) throws Exception {
        mostCurrent._txb_e_ovol.setText(BA.ObjectToCharSequence(Integer.valueOf(value - 126)));
        return "";
    }

    /**
     * Updates both volume labels and sends the new value unless muted. While muted only the stored
     * volume changes, and that value is sent on unmute.
     */
    public static String _sb_vol_control_valuechanged(int value, boolean userChanged) throws Exception {
        mostCurrent._lbl_vol_control.setText(BA.ObjectToCharSequence(Integer.valueOf(value)));
        mostCurrent._lbl_vol_value.setText(BA.ObjectToCharSequence(Integer.valueOf(value)));
        _music_volume = value;
        if (!_mute_sound) {
            _senddata("cli.vol(\"" + BA.NumberToString(value) + "\")");
        }
        return "";
    }

    /**
     * Each change restarts volume_timer, so the round panel closes 3 s after the last change. A
     * value equal to the last one sent is not sent again; two clicks both reporting 50 send
     * cli.vol only once.
     */
    public static String _sbt_click(String value) throws Exception {
        _volume_timer.setEnabled(false);
        _volume_timer.setInterval(_volume_timer_interval);
        _volume_timer.setEnabled(true);
        _music_volume = (int) Double.parseDouble(value);
        mostCurrent._lbl_vol_value.setText(BA.ObjectToCharSequence(value));
        if (!_mute_sound && _music_volume != _music_volume2) {
            _senddata("cli.vol(\"" + value + "\")");
            _music_volume2 = _music_volume;
        }
        return "";
    }

    /**
     * Sends one mDNS query and starts timer2 as a timeout. If no UDP answer arrives before it
     * ticks, _timer2_tick reports that the radio was not found.
     */
    public static String _send_search_network_cmd(String name) throws Exception {
        SocketWrapper.UDPSocket.UDPPacket packet = new SocketWrapper.UDPSocket.UDPPacket();
        Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Searching for [ " + name + " ] ..."),
                false);
        _timer2.setEnabled(true);
        // mDNS query for "<name>.local", type ANY
        byte[] header = {0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1};
        byte[] nameBytes = name.getBytes("UTF8");
        byte[] trailer = {5, 108, 111, 99, 97, 108, 0, 0, -1, 0, 1};
        // The size is 12 header bytes, 1 length byte, the name, and 11 trailer bytes. For a 5-byte
        // name the query is 29 bytes, with the name at 13 to 17 and the trailer at 18 to 28.
        byte[] query = new byte[nameBytes.length + 12 + 11 + 1];
        mostCurrent._bc.ArrayCopy(header, 0, query, 0, 12);
        // Length prefix for the name label, followed by the name bytes.
        query[12] = (byte) nameBytes.length;
        mostCurrent._bc.ArrayCopy(nameBytes, 0, query, 13, nameBytes.length);
        mostCurrent._bc.ArrayCopy(trailer, 0, query, 12 + nameBytes.length + 1, 11);
        // Sent to the standard mDNS multicast group on port 5353, unless the system property names
        // another group.
        packet.Initialize(query, System.getProperty("mdns.address", "224.0.0.251"), 5353);
        _udpsocket1.Send(packet);
        return "";
    }

    /**
     * Commands go out as UTF-8 lines ended by a carriage return; "cli.info" is sent as its bytes
     * plus byte 13. Before a successful connection has initialised AsyncStreams, nothing is sent
     * and no error is raised.
     */
    public static String _senddata(String data) throws Exception {
        if (!_astreams.IsInitialized()) {
            return "";
        }
        byte[] bytes = (data + BA.ObjectToString(Common.Chr(13))).getBytes("UTF8");
        _astreams.Write(bytes);
        return "";
    }

    /**
     * Changes colours only when page is the settings page; any other value changes nothing.
     */
    public static String _set_day_theme(int page) throws Exception {
        if (page == _settings_page) {
            mostCurrent._activity.setColor(Color.WHITE);
            mostCurrent._lblip.setTextColor(Color.BLACK);
            mostCurrent._cbx_night_mode.setTextColor(Color.BLACK);
            mostCurrent._btnsetingsok.setTextColor(Color.BLACK);
            mostCurrent._btnsetingscancel.setTextColor(Color.BLACK);
        }
        return "";
    }

    /**
     * Copies station_info slots 0 to 4 into the labels, starts a favicon download for slot 2 and
     * parses slot 5 as the volume.
     */
    public static String _set_info_textfields() throws Exception {
        mostCurrent._lbl_name.setText(BA.ObjectToCharSequence(_station_info[0]));
        mostCurrent._lbl_genre.setText(BA.ObjectToCharSequence(_station_info[1]));
        mostCurrent._lbl_url.setText(BA.ObjectToCharSequence(_station_info[2]));
        mostCurrent._lbl_bitrate.setText(BA.ObjectToCharSequence(_station_info[3]));
        mostCurrent._lbl_info.setText(BA.ObjectToCharSequence(_station_info[4]));
        _get_favicon_url(_station_info[2]);
        _music_volume = (int) Double.parseDouble(_station_info[5]);
        return "";
    }

    /**
     * Dark counterpart of _set_day_theme, also limited to the settings page.
     */
    public static String _set_night_theme(int page) throws Exception {
        if (page == _settings_page) {
            mostCurrent._activity.setColor(Color.BLACK);
            mostCurrent._lblip.setTextColor(Color.WHITE);
            mostCurrent._cbx_night_mode.setTextColor(Color.WHITE);
            mostCurrent._btnsetingsok.setTextColor(Color.WHITE);
            mostCurrent._btnsetingscancel.setTextColor(Color.WHITE);
        }
        return "";
    }

    /**
     * Zero means the style lookup failed, so only a toast is shown. An id equal to the current one
     * does nothing. Otherwise the id is written to theme.txt, and the activity is finished and
     * started again so it is rebuilt with the new theme.
     */
    public static String _settheme(int theme) throws Exception {
        if (theme == 0) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Theme not available."), false);
            return "";
        }
        if (theme == _theme_value) {
            return "";
        }
        File.WriteString(File.getDirInternal(), "theme.txt", BA.NumberToString(theme));
        _theme_value = theme;
        // Restart the activity so the new theme is applied
        mostCurrent._activity.Finish();
        Common.StartActivity(processBA, getObject());
        return "";
    }

    public static String _settings_click() throws Exception {
        _show_settings();
        mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
        return "";
    }

    /**
     * Loads the about layout over the current views and centres it. It shows the app version,
     * makes both link labels clickable and picks the background from the stored theme.
     */
    public static String _show_about() throws Exception {
        _opened_page = _about_page;
        mostCurrent._activity.LoadLayout("about", mostCurrent.activityBA);
        scale._horizontalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_about.getObject()));
        scale._verticalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_about.getObject()));
        mostCurrent._lbl_version.setText(BA.ObjectToCharSequence("v" + B4AApplication.getVersionName()));
        _lbl_website_click();
        _lbl_karawin_click();
        if (_day_mode == _dark_theme) {
            mostCurrent._pnl_about.setColor(Colors.ARGB(255, 0, 0, 0));
        } else {
            mostCurrent._pnl_about.setColor(Colors.ARGB(255, 255, 255, 255));
        }
        return "";
    }

    /**
     * Opens the edit form for a device station number. The spinner lists numbers 0 to 254 with
     * their names, so its selected position equals the number used in cli.edit. _station_is_edited
     * is cleared, so closing without saving does not reload the list.
     */
    public static String _show_edit(int index) throws Exception {
        _opened_page = _edit_page;
        mostCurrent._activity.LoadLayout("edit_station", mostCurrent.activityBA);
        scale._horizontalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_edit_station.getObject()));
        mostCurrent._spn_e_sta_list.Clear();
        for (int station = 0; station <= 254; station++) {
            mostCurrent._spn_e_sta_list.Add(BA.NumberToString(station) + " : " + _station_name[station]);
        }
        mostCurrent._spn_e_sta_list.setSelectedIndex(index);
        _refresh_edit_fields(index);
        _station_is_edited = false;
        if (_day_mode == _dark_theme) {
            mostCurrent._pnl_edit_station.setColor(Colors.ARGB(255, 0, 0, 0));
        } else {
            mostCurrent._pnl_edit_station.setColor(Colors.ARGB(255, 255, 255, 255));
        }
        return "";
    }

    /**
     * Loads the volume dialog and seeds its label and seek bar with _music_volume.
     */
    public static String _show_edit_volume() throws Exception {
        mostCurrent._activity.LoadLayout("volume_control", mostCurrent.activityBA);
        if (_day_mode == _dark_theme) {
            mostCurrent._pnl_vol_control.setColor(Colors.ARGB(255, 0, 0, 0));
        } else {
            mostCurrent._pnl_vol_control.setColor(Colors.ARGB(255, 255, 255, 255));
        }
        scale._horizontalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_vol_control.getObject()));
        scale._verticalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_vol_control.getObject()));
        mostCurrent._lbl_vol_control.setText(BA.ObjectToCharSequence(Integer.valueOf(_music_volume)));
        mostCurrent._sb_vol_control.setValue(_music_volume);
        return "";
    }

    /**
     * Shown by the parser when the radio reports the start of an update. Progress text then goes
     * into _lbl_firm_update.
     */
    public static String _show_firm_update() throws Exception {
        _opened_page = _firm_update_page;
        mostCurrent._activity.LoadLayout("firm_update", mostCurrent.activityBA);
        scale._horizontalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_firm_update.getObject()));
        scale._verticalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_firm_update.getObject()));
        if (_day_mode == _dark_theme) {
            mostCurrent._pnl_firm_update.setColor(Colors.ARGB(255, 0, 0, 0));
        } else {
            mostCurrent._pnl_firm_update.setColor(Colors.ARGB(255, 255, 255, 255));
        }
        return "";
    }

    /**
     * Rebuilds the radio page from scratch. It removes every loaded layout, starts metadata
     * scrolling and asks the radio for current info. It then creates the round volume bar (range 0
     * to 254), the swipe list and its pull-to-refresh panel. The parser calls it at the end of
     * each station list, and the edit form calls it on close.
     */
    public static String _show_main() throws Exception {
        _opened_page = _radio_page;
        _close_all_layouts();
        _timer1.setEnabled(true);
        _senddata("cli.info");
        mostCurrent._activity.LoadLayout("radio", mostCurrent.activityBA);
        scale._horizontalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_main.getObject()));
        mostCurrent._pnl_main.setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        ActivityWrapper volumePanel = (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                mostCurrent._pnl_volume_new.getObject());
        int left = Common.PerXToCurrent(0.0F, mostCurrent.activityBA);
        int top = Common.PerYToCurrent(0.0F, mostCurrent.activityBA);
        int width = mostCurrent._pnl_volume_new.getWidth();
        int height = mostCurrent._pnl_volume_new.getHeight();
        double radius = Common.DipToCurrent(5);
        mostCurrent._sbt1._initialize(mostCurrent.activityBA, volumePanel, getObject(), "SBT_Click", left, top, width,
                height, radius, Color.DKGRAY, Colors.ARGB(0, 0, 153, 204), false, 0, 254, true);
        mostCurrent._swipe._initialize(mostCurrent.activityBA, mostCurrent._clv, getObject(), "Swipe");
        mostCurrent._swipe._actioncolors = Common.createMap(new Object[]{"Edit", Color.YELLOW});
        B4XViewWrapper pullToRefresh = B4XViewWrapper.XUI.CreatePanel(processBA, "");
        pullToRefresh.SetLayoutAnimated(0, 0, 0, Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.DipToCurrent(70));
        pullToRefresh.LoadLayout("PullToRefresh", mostCurrent.activityBA);
        mostCurrent._swipe._setpulltorefreshpanel(pullToRefresh);
        // After an edit the stored list is out of date, so the flag is cleared and the list
        // requested again. Its end marker calls this method once more, which then takes this first
        // branch and draws the new list.
        if (!_station_is_edited) {
            _fill_stations_to_the_list();
            mostCurrent._swipe._refreshcompleted();
            mostCurrent._progressbar1.setVisible(false);
        } else {
            _station_is_edited = false;
            Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Downloading Station list"),
                    false);
            _senddata("cli.list");
        }
        // The firmware check runs every time the radio page is shown. It does nothing until the
        // latest version is known.
        _check_firmware();
        return "";
    }

    /**
     * Fills the settings form from config: night mode from the stored theme, the four address
     * entries from keys 5 to 8, and the radio button whose key matches key 4. For example, key 4
     * holding 7 checks the third button.
     */
    public static String _show_settings() throws Exception {
        _opened_page = _settings_page;
        mostCurrent._activity.LoadLayout("settings", mostCurrent.activityBA);
        if (_day_mode == _dark_theme) {
            mostCurrent._pnl_settings.setColor(Colors.ARGB(255, 0, 0, 0));
        } else {
            mostCurrent._pnl_settings.setColor(Colors.ARGB(255, 255, 255, 255));
        }
        scale._horizontalcenter(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnl_settings.getObject()));
        if (_day_mode == _dark_theme) {
            mostCurrent._cbx_night_mode.setChecked(true);
        } else {
            mostCurrent._cbx_night_mode.setChecked(false);
        }
        int selected = (int) Double.parseDouble(cfg._read(mostCurrent.activityBA, 4));
        mostCurrent._txb_s_ip_1.setText(BA.ObjectToCharSequence(cfg._read(mostCurrent.activityBA, 5)));
        mostCurrent._txb_s_ip_2.setText(BA.ObjectToCharSequence(cfg._read(mostCurrent.activityBA, 6)));
        mostCurrent._txb_s_ip_3.setText(BA.ObjectToCharSequence(cfg._read(mostCurrent.activityBA, 7)));
        mostCurrent._txb_s_ip_4.setText(BA.ObjectToCharSequence(cfg._read(mostCurrent.activityBA, 8)));
        if (selected == 5) {
            mostCurrent._rb_s_1.setChecked(true);
        } else if (selected == 6) {
            mostCurrent._rb_s_2.setChecked(true);
        } else if (selected == 7) {
            mostCurrent._rb_s_3.setChecked(true);
        } else if (selected == 8) {
            mostCurrent._rb_s_4.setChecked(true);
        }
        return "";
    }

    /**
     * On success, streams are wired with the prefix AStreams, any partial line left from an old
     * connection is dropped, and the version and station list are requested. The progress dialog
     * stays until the list's end marker arrives. On failure, the dialog is closed and the last
     * exception's message is shown.
     */
    public static String _socket1_connected(boolean successful) throws Exception {
        if (successful) {
            _astreams.Initialize(processBA, _socket1.getInputStream(), _socket1.getOutputStream(), "AStreams");
            _partial_line = "";
            Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Downloading Station list"),
                    false);
            _senddata("sys.version");
            _senddata("cli.list");
        } else {
            Common.ProgressDialogHide();
            Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getMessage()),
                    BA.ObjectToCharSequence("Connection error..."), mostCurrent.activityBA);
        }
        return "";
    }

    /**
     * Choosing another number in the spinner reloads the form with that station's stored fields.
     */
    public static String _spn_e_sta_list_itemclick(int position, Object value) throws Exception {
        _refresh_edit_fields(position);
        return "";
    }

    /**
     * Editing needs firmware 1.8 or newer, and an unknown version counts as 0. For example, "1.75"
     * rounds to 1.75 and is refused, while "1.8" passes. The list position is mapped to the device
     * station number through _station_number before the form opens.
     */
    public static String _swipe_actionclicked(int index, String actionText) throws Exception {
        if (actionText.equals("Edit")) {
            double version = Common.Round2(Double.parseDouble(_firmware_ver.equals("") ? "0" : _firmware_ver), 2);
            Common.LogImpl("589829", "[" + BA.NumberToString(version) + "]", 0);
            if (version < 1.8) {
                Common.Msgbox(BA.ObjectToCharSequence("This feature is available on firmware 1.8 and above."
                        + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10))
                        + "Please, update the firmware to the latest version"), BA.ObjectToCharSequence("Warning"),
                        mostCurrent.activityBA);
            } else {
                _show_edit((int) Double.parseDouble(_station_number[index]));
            }
        }
        return "";
    }

    /**
     * Pull-to-refresh shows its own progress bar and requests the list again. _show_main hides the
     * bar when the end marker arrives.
     */
    public static String _swipe_refreshrequested() throws Exception {
        mostCurrent._lblpulltorefresh.setText(BA.ObjectToCharSequence("Downloading Station list..."));
        mostCurrent._progressbar1.setVisible(true);
        _fill_stations_to_the_list();
        _senddata("cli.list");
        return "";
    }

    /**
     * Example: "Song --- " becomes "ong --- S" on one tick. Rotation happens only on the radio
     * page and only while the text is longer than the value getTextSize returns.
     */
    public static String _timer1_tick() throws Exception {
        // Scroll the metadata text by rotating its first character to the end
        if (_opened_page == _radio_page && _metadata.length() > mostCurrent._lbl_info.getTextSize()) {
            _metadata = _metadata.substring(1) + BA.ObjectToString(_metadata.charAt(0));
            mostCurrent._lbl_info.setText(BA.ObjectToCharSequence(_metadata));
        }
        return "";
    }

    /**
     * Search timeout: stops the one-shot timer, closes the search dialog and opens settings so the
     * address can be corrected.
     */
    public static String _timer2_tick() throws Exception {
        _timer2.setEnabled(false);
        _timer2.setInterval(_timer2_interval);
        Common.ProgressDialogHide();
        Common.ToastMessageShow(BA.ObjectToCharSequence("Karadio is not found"), false);
        _show_settings();
        return "";
    }

    /**
     * Commas are rejected by restoring the previous text, because a comma separates the name from
     * the address in both cli.edit and the list replies.
     */
    public static String _txb_e_name_textchanged(String oldText, String newText) throws Exception {
        if (newText.contains(",")) {
            mostCurrent._txb_e_name.setText(BA.ObjectToCharSequence(oldText));
        }
        return "";
    }

    /**
     * Enter moves the seek bar to the typed offset plus 126. Empty input resets both the text and
     * the bar to offset 0.
     */
    public static String _txb_e_ovol_enterpressed() throws Exception {
        if (mostCurrent._txb_e_ovol.getText().equals("")) {
            mostCurrent._txb_e_ovol.setText(BA.ObjectToCharSequence(Integer.valueOf(0)));
            mostCurrent._sb_e_ovol.setValue(126);
        } else {
            mostCurrent._sb_e_ovol.setValue((int) (Double.parseDouble(mostCurrent._txb_e_ovol.getText()) + 126.0));
        }
        return "";
    }

    /**
     * Each of the three address fields rebuilds the full path label as the scheme prefix, host,
     * colon, port, slash and path, using the new text for the field that changed. _btneditsave
     * sends that label's text.
     */
    public static String _txb_e_path_textchanged(String oldText, String newText) throws Exception {
        mostCurrent._lbl_e_full_path.setText(BA.ObjectToCharSequence("http://" + mostCurrent._txb_e_url.getText() + ":"
                + mostCurrent._txb_e_port.getText() + "/" + newText));
        return "";
    }

    public static String _txb_e_port_textchanged(String oldText, String newText) throws Exception {
        mostCurrent._lbl_e_full_path.setText(BA.ObjectToCharSequence("http://" + mostCurrent._txb_e_url.getText() + ":"
                + newText + "/" + mostCurrent._txb_e_path.getText()));
        return "";
    }

    public static String _txb_e_url_textchanged(String oldText, String newText) throws Exception {
        mostCurrent._lbl_e_full_path.setText(BA.ObjectToCharSequence("http://" + newText + ":"
                + mostCurrent._txb_e_port.getText() + "/" + mostCurrent._txb_e_path.getText()));
        return "";
    }

    /**
     * Builds a dotted address and connects to it, storing it in _karadio_uri so later reconnects
     * skip the lookup. Any packet, valid or not, stops the search timeout.
     */
    public static String _udp_packetarrived(SocketWrapper.UDPSocket.UDPPacket packet) throws Exception {
        // The last four bytes of the mDNS answer hold the IPv4 address
        byte[] address = {packet.getData()[packet.getLength() - 4], packet.getData()[packet.getLength() - 3],
                packet.getData()[packet.getLength() - 2], packet.getData()[packet.getLength() - 1]};
        String ip = _cstr(address[0]) + "." + _cstr(address[1]) + "." + _cstr(address[2]) + "." + _cstr(address[3]);
        if (_isvalidip(ip)) {
            _karadio_uri = ip;
            _connect_to_karadio(ip);
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("The IP is not valid"), true);
        }
        _timer2.setEnabled(false);
        _timer2.setInterval(_timer2_interval);
        return "";
    }

    /**
     * Closes the round volume panel when volume_timer expires. The timer disables itself, so it
     * fires once per start.
     */
    public static String _volume_timer_tick() throws Exception {
        _volume_timer.setEnabled(false);
        mostCurrent._pnl_volume_new.setVisible(false);
        return "";
    }

    /**
     * Reads the saved theme id from the app's files folder and applies it with setTheme. Android
     * applies a theme only to views created after this call, so it must run before the layout is
     * built. A read or parse failure is rethrown unchecked.
     */
    public void _onCreate() {
        try {
            if (File.Exists(getFilesDir().toString(), "theme.txt")) {
                _theme_value = Integer.parseInt(File.ReadString(getFilesDir().toString(), "theme.txt"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (_theme_value != 0) {
            setTheme(_theme_value);
        }
    }

    /**
     * Empty handlers for the jobdone and msgbox_result events. The resumable subs wait for these
     * events and read their arguments from the result array.
     */
    public static void _jobdone(httpjob job) throws Exception {}

    public static void _msgbox_result(int result) throws Exception {}

    public static String _tabstrip1_pageselected(int position) throws Exception {
        return "";
    }

    /**
     * Each resumable sub is a state machine. resume loops over state and returns when it must
     * wait, leaving state at the step to continue from; BA calls it again with the awaited event's
     * arguments in result. This one downloads the version page that matches the firmware name and
     * extracts the latest version between a marker and the next closing span tag. It stores that
     * version in _firmware_last.
     */
    public static class ResumableSub_last_firmware_check extends BA.ResumableSub {
        httpjob _j = null;
        int _a = 0;
        int _b = 0;
        String _msg = "";
        main parent;

        public ResumableSub_last_firmware_check(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _j = new httpjob();
                        _j._initialize(main.processBA, "", main.getObject());
                        continue;
                    case 1:
                        state = 6;
                        // KaRadio32 firmware reads its own version page; any other name, including
                        // an empty one, reads the other page.
                        if (main._firmware_nam.equals("KaRadio32")) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        _j._download("http://karadio.example/version32.php");
                        continue;
                    case 5:
                        state = 6;
                        _j._download("http://karadio.example/version.php");
                        continue;
                    case 6:
                        state = 7;
                        // Suspends until the job's jobdone event. State 15 then takes the finished
                        // job from result[0] and continues at state 7.
                        Common.WaitFor("jobdone", main.processBA, this, _j);
                        state = 15;
                        return;
                    case 7:
                        state = 14;
                        if (_j._success) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        _a = 0;
                        _b = 0;
                        _msg = _j._getstring();
                        // Adding 15 skips the marker itself, which is 15 characters long, so _a
                        // points at the first character of the version.
                        _a = _msg.lastIndexOf("firmware_last\">") + 15;
                        _b = _msg.indexOf("</span>", _a);
                        continue;
                    case 10:
                        state = 13;
                        // The version is kept only when a closing tag follows the marker inside
                        // the text.
                        if (_a < _b && _b < _msg.length()) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        {
                            state = 13;
                            // A list shown before this page answered had no version to compare with: check it now
                            boolean unchecked = main._firmware_last.equals("") && main._opened_page == main._radio_page;
                            main._firmware_last = _msg.substring(_a, _b);
                            if (unchecked) {
                                main._check_firmware();
                            }
                            continue;
                        }
                    case 13:
                        state = 14;
                        continue;
                    case 14:
                        state = -1;
                        // Reached after both success and failure, so the job is always released.
                        _j._release();
                        continue;
                    case 15:
                        state = 7;
                        _j = (httpjob) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Downloads the link with a 10 s timeout and, on success, puts the bitmap into the given view;
     * on failure the view keeps its current image. The job is released in both cases.
     */
    public static class ResumableSub_DownloadImage extends BA.ResumableSub {
        httpjob _j = null;
        main parent;
        String _link;
        ImageViewWrapper _iv;

        public ResumableSub_DownloadImage(main parent, String link, ImageViewWrapper imageView) {
            this.parent = parent;
            _link = link;
            _iv = imageView;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _j = new httpjob();
                        _j._initialize(main.processBA, "", main.getObject());
                        _j._download(_link);
                        _j._getrequest().setTimeout(10000);
                        Common.WaitFor("jobdone", main.processBA, this, _j);
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_j._success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _iv.setBitmap(_j._getbitmap().getObject());
                        continue;
                    case 4:
                        state = -1;
                        _j._release();
                        continue;
                    case 5:
                        state = 1;
                        _j = (httpjob) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Parses one chunk of radio output line by line. Every complete line passes through all checks
     * in turn, not an else-if chain, so one line can trigger several handlers. The loop position
     * _i is a field, so after a 15 s sleep in the update branches the remaining lines of the chunk
     * are processed when the sub resumes.
     */
    public static class ResumableSub_decode_received_data extends BA.ResumableSub {
        int limit19;
        int limit6;
        int step19;
        int step6;
        String _msg = "";
        String[] _linestring = null;
        int _a = 0;
        int _b = 0;
        int _c = 0;
        int _d = 0;
        int _e = 0;
        int _f = 0;
        int _m = 0;
        String _msg2 = "";
        String _msg3 = "";
        int _i = 0;
        String _stat_num = "";
        String _station_nam = "";
        String _stat_url = "";
        String _stat_port = "";
        String _stat_path = "";
        String _stat_ovol = "";
        int _num = 0;
        main parent;
        byte[] _buffer;

        public ResumableSub_decode_received_data(main parent, byte[] buffer) {
            this.parent = parent;
            _buffer = buffer;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Text held back from the previous chunk goes in front, so a line split
                        // over two reads is joined before splitting.
                        _msg = main._partial_line + Common.BytesToString(_buffer, 0, _buffer.length, "UTF8");
                        continue;
                    case 1:
                        state = 6;
                        // An empty read parses nothing and leaves _partial_line as it was.
                        if (_buffer.length == 0) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        return;
                    case 6:
                        state = 7;
                        _linestring = Regex.Split("\n", _msg);
                        // A last line without its end is kept until the rest of it arrives
                        main._partial_line = _msg.endsWith("\n") ? "" : _linestring[_linestring.length - 1];
                        _a = 0;
                        _b = 0;
                        _c = 0;
                        _d = 0;
                        _e = 0;
                        _f = 0;
                        _m = 0;
                        _msg = "";
                        _msg2 = "";
                        _msg3 = "";
                        continue;
                    case 7:
                        state = 151;
                        step6 = 1;
                        // Last index to process: all lines when the text ended with a newline,
                        // otherwise all but the held-back last one. For example, text "A",
                        // newline, "B" splits into two items; B is held back, limit is 0 and only
                        // A is parsed. A single unterminated line gives limit -1, and nothing is
                        // parsed.
                        limit6 = _linestring.length - (main._partial_line.equals("") ? 1 : 2);
                        _i = 0;
                        state = 152;
                        continue;
                    case 9:
                        state = 10;
                        // Collapses double spaces in one pass, so three spaces become two, not
                        // one.
                        _linestring[_i] = _linestring[_i].replace("  ", " ");
                        continue;
                    case 10:
                        state = 15;
                        // The end marker is tested first because its text also contains the start
                        // marker.
                        if (_linestring[_i].contains("##CLI.LIST#")) {
                            state = 12;
                            continue;
                        }
                        if (_linestring[_i].contains("#CLI.LIST#")) {
                            state = 14;
                        }
                        continue;
                    case 12:
                        // End of the station list
                        state = 15;
                        // End of list: closes the download dialog and redraws the radio page with
                        // the new list.
                        Common.ProgressDialogHide();
                        main._show_main();
                        continue;
                    case 14:
                        // Start of the station list
                        state = 15;
                        // Start of list: the entries that follow are appended from position 0
                        // again.
                        main._station_list_len = 0;
                        continue;
                    case 15:
                        state = 34;
                        if (_linestring[_i].contains("##CLI.NAMESET#:")) {
                            state = 17;
                        }
                        continue;
                    case 17:
                        state = 18;
                        main._clear_info_textfields();
                        continue;
                    case 18:
                        state = 33;
                        // The prefix is 15 characters long, so only longer lines carry a station.
                        if (_linestring[_i].length() > 15) {
                            state = 20;
                        }
                        continue;
                    case 20:
                        state = 21;
                        // Example: "##CLI.NAMESET#: 3 Jazz" yields " 3 Jazz" and then "3Jazz". The
                        // list entry "3 : Jazz", stripped the same way, also gives "3Jazz" and
                        // matches.
                        main._current_song = _linestring[_i].substring(15);
                        main._current_song = main._current_song.replace(" ", "").replace(":", "");
                        continue;
                    case 21:
                        state = 32;
                        step19 = 1;
                        limit19 = main._station_list_len - 1;
                        _m = 0;
                        state = 154;
                        continue;
                    case 23:
                        state = 24;
                        continue;
                    case 24:
                        {
                            state = 31;
                            String entry = main._station_list[_m].replace(" ", "").replace(":", "");
                            if (entry.compareTo(main._current_song) == 0) {
                                state = 26;
                            }
                            continue;
                        }
                    case 26:
                        state = 27;
                        continue;
                    case 27:
                        state = 30;
                        if (_m < main._station_list_len) {
                            state = 29;
                        }
                        continue;
                    case 29:
                        state = 30;
                        // A matching entry becomes the played position and is coloured green. The
                        // search does not stop at the first match.
                        main._prev_val = _m;
                        continue;
                    case 30:
                        state = 31;
                        main._play_pause = 1;
                        main._color_station_name(_m, main._play_pause);
                        // Updated after the colouring call, which has already cleared the old
                        // position using the previous value.
                        main._current_station_name_index = _m;
                        continue;
                    case 31:
                        state = 155;
                        continue;
                    case 32:
                        state = 33;
                        continue;
                    case 33:
                        state = 34;
                        continue;
                    case 34:
                        state = 37;
                        if (_linestring[_i].contains("##CLI.EDIT#: OK")) {
                            state = 36;
                        }
                        continue;
                    case 36:
                        state = 37;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Station is Saved !"), false);
                        continue;
                    case 37:
                        state = 40;
                        if (_linestring[_i].contains("##CLI.EDIT#: ERROR")) {
                            state = 39;
                        }
                        continue;
                    case 39:
                        state = 40;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Station Save error ..."), false);
                        continue;
                    case 40:
                        state = 53;
                        if (_linestring[_i].contains("Release: ")) {
                            state = 42;
                        }
                        continue;
                    case 42:
                        state = 43;
                        // Positions in the release line: _a is the first space, _b the comma after
                        // it, _c the colon after _b, and _d the comma after _c (or -1). A line
                        // such as "Release: 1.9, Revision: 3, KaRadio32" gives version "1.9",
                        // revision " 3" and name "KaRadio32"; the firmware check strips the space.
                        _a = _linestring[_i].indexOf(" ");
                        _b = _linestring[_i].indexOf(",", _a);
                        _c = _linestring[_i].indexOf(":", _b);
                        _d = _linestring[_i].indexOf(",", _c);
                        continue;
                    case 43:
                        state = 52;
                        // _c above 0 shows that a colon was found. _d may still be -1, which is
                        // handled next.
                        if (_c > 0 && _d < _linestring[_i].length()) {
                            state = 45;
                        }
                        continue;
                    case 45:
                        state = 46;
                        main._firmware_ver = _linestring[_i].substring(_a + 1, _b);
                        continue;
                    case 46:
                        state = 51;
                        // Without a second comma, the revision runs to the end of the line and the
                        // name stays empty, which selects the non-32 version page.
                        if (_d == -1) {
                            state = 48;
                            continue;
                        }
                        state = 50;
                        continue;
                    case 48:
                        {
                            state = 51;
                            String line = _linestring[_i];
                            main._firmware_rev = line.substring(_c + 1, line.length());
                            main._firmware_nam = "";
                            continue;
                        }
                    case 50:
                        {
                            state = 51;
                            main._firmware_rev = _linestring[_i].substring(_c + 1, _d);
                            String line = _linestring[_i];
                            // The name starts two characters after the comma, skipping the comma
                            // and one space.
                            main._firmware_nam = line.substring(_d + 2, line.length());
                            continue;
                        }
                    case 51:
                        state = 52;
                        // Every version line starts a new lookup of the latest release.
                        main._last_firmware_check();
                        continue;
                    case 52:
                        state = 53;
                        continue;
                    case 53:
                        state = 66;
                        if (_linestring[_i].contains("#CLI.LISTNUM#")) {
                            state = 55;
                        }
                        continue;
                    case 55:
                        state = 56;
                        // Positions in the list line: _a is the space before the number, _b the
                        // colon after it, _c the comma after the name, _d the colon before the
                        // port, _e the slash before the path, and _f the percent sign before the
                        // volume offset.
                        _a = _linestring[_i].indexOf(" ");
                        _b = _linestring[_i].indexOf(":", _a);
                        _c = _linestring[_i].indexOf(",", _b);
                        _d = _linestring[_i].indexOf(":", _c);
                        _e = _linestring[_i].indexOf("/", _d);
                        _f = _linestring[_i].indexOf("%", _e);
                        continue;
                    case 56:
                        state = 61;
                        if (_f == -1) {
                            state = 58;
                        }
                        continue;
                    case 58:
                        state = 61;
                        // Without a percent sign, _f becomes the last index. The last character is
                        // then taken as the offset and left out of the path.
                        _f = _linestring[_i].length() - 1;
                        continue;
                    case 61:
                        state = 62;
                        continue;
                    case 62:
                        state = 65;
                        // All markers must be found and in strictly increasing order; any other
                        // line is skipped.
                        if (_a > 0 && _a < _b && _b < _c && _c < _d && _d < _e && _e < _f
                                && _f < _linestring[_i].length()) {
                            state = 64;
                        }
                        continue;
                    case 64:
                        {
                            // Line format: "<number>: <name>,<url>:<port>/<path>%<volume>"
                            state = 65;
                            _stat_num = _linestring[_i].substring(_a + 1, _b);
                            // The name starts two characters after the colon, skipping the colon
                            // and the space.
                            _station_nam = _linestring[_i].substring(_b + 2, _c);
                            _stat_url = _linestring[_i].substring(_c + 1, _d);
                            _stat_port = _linestring[_i].substring(_d + 1, _e);
                            _stat_path = _linestring[_i].substring(_e + 1, _f);
                            String line = _linestring[_i];
                            _stat_ovol = line.substring(_f + 1, line.length());
                            _num = (int) Double.parseDouble(_stat_num);
                            // Station numbers outside 0 to 255 are skipped, because they would
                            // fall outside the 256-slot arrays.
                            if (_num < 0 || _num >= main._station_number.length) {
                                continue;
                            }
                            _stat_num = _stat_num.replace(" ", "");
                            _stat_url = _stat_url.replace(" ", "");
                            _stat_port = _stat_port.replace(" ", "");
                            main._station_number[_num] = _stat_num;
                            main._station_name[_num] = _station_nam;
                            main._station_url[_num] = _stat_url;
                            main._station_port[_num] = _stat_port;
                            main._station_path[_num] = _stat_path;
                            main._station_volume[_num] = _stat_ovol;
                            if (main._station_list_len < 0 || main._station_list_len >= main._station_list.length) {
                                continue;
                            }
                            // Writing the number at the list position lets list clicks and swipes
                            // map back to the device number. For example, if station 5 is the
                            // third one listed, _station_number[2] becomes "5".
                            main._station_number[main._station_list_len] = _stat_num;
                            main._station_list[main._station_list_len] = _stat_num + " : " + _station_nam;
                            main._station_list_len++;
                            continue;
                        }
                    case 65:
                        state = 66;
                        continue;
                    case 66:
                        state = 79;
                        if (_linestring[_i].contains("##CLI.ICY0#:")) {
                            state = 68;
                        }
                        continue;
                    case 68:
                        state = 69;
                        // +3 skips "#:" and the space after it.
                        _a = _linestring[_i].indexOf("#:") + 3;
                        _b = _linestring[_i].length();
                        continue;
                    case 69:
                        state = 78;
                        if (_a < _linestring[_i].length()) {
                            state = 71;
                        }
                        continue;
                    case 71:
                        state = 72;
                        main._station_info[0] = _linestring[_i].substring(_a, _b);
                        continue;
                    case 72:
                        state = 77;
                        // An empty name falls back to the list text at the last played position.
                        if (main._station_info[0].equals("")) {
                            state = 74;
                            continue;
                        }
                        state = 76;
                        continue;
                    case 74:
                        state = 77;
                        main.mostCurrent._lbl_name.setText(BA.ObjectToCharSequence(main._station_list[main._prev_val]));
                        continue;
                    case 76:
                        state = 77;
                        main.mostCurrent._lbl_name.setText(BA.ObjectToCharSequence(main._station_info[0]));
                        continue;
                    case 77:
                        state = 78;
                        continue;
                    case 78:
                        state = 79;
                        continue;
                    case 79:
                        state = 86;
                        if (_linestring[_i].contains("##CLI.ICY4#:")) {
                            state = 81;
                        }
                        continue;
                    case 81:
                        state = 82;
                        _a = _linestring[_i].indexOf("#:") + 3;
                        _b = _linestring[_i].length();
                        continue;
                    case 82:
                        state = 85;
                        if (_a < _linestring[_i].length()) {
                            state = 84;
                        }
                        continue;
                    case 84:
                        state = 85;
                        main._station_info[1] = _linestring[_i].substring(_a, _b);
                        main.mostCurrent._lbl_genre.setText(BA.ObjectToCharSequence(main._station_info[1]));
                        continue;
                    case 85:
                        state = 86;
                        continue;
                    case 86:
                        state = 93;
                        if (_linestring[_i].contains("##CLI.ICY3#:")) {
                            state = 88;
                        }
                        continue;
                    case 88:
                        state = 89;
                        // Backslashes and all spaces are removed from the URL before extraction,
                        // so it starts only 2 characters past "#:".
                        _msg2 = _linestring[_i].replace("\\", "");
                        _msg3 = _msg2.replace(" ", "");
                        _a = _msg3.indexOf("#:") + 2;
                        _b = _msg3.length();
                        continue;
                    case 89:
                        state = 92;
                        if (_a < _linestring[_i].length()) {
                            state = 91;
                        }
                        continue;
                    case 91:
                        state = 92;
                        main._station_info[2] = _msg3.substring(_a, _b);
                        main.mostCurrent._lbl_url.setText(BA.ObjectToCharSequence(main._station_info[2]));
                        // The cleaned URL also drives the favicon download.
                        main._get_favicon_url(main.mostCurrent._lbl_url.getText());
                        continue;
                    case 92:
                        state = 93;
                        // Runs whenever an ICY3 line arrives and turns the URL label into a link.
                        main._lbl_url_click(main.mostCurrent._lbl_url);
                        continue;
                    case 93:
                        state = 100;
                        if (_linestring[_i].contains("##CLI.ICY5#:")) {
                            state = 95;
                        }
                        continue;
                    case 95:
                        state = 96;
                        _a = _linestring[_i].indexOf("#:") + 3;
                        _b = _linestring[_i].length();
                        continue;
                    case 96:
                        state = 99;
                        if (_a < _linestring[_i].length()) {
                            state = 98;
                        }
                        continue;
                    case 98:
                        state = 99;
                        main._station_info[3] = _linestring[_i].substring(_a, _b);
                        main.mostCurrent._lbl_bitrate.setText(BA.ObjectToCharSequence(main._station_info[3]));
                        continue;
                    case 99:
                        state = 100;
                        continue;
                    case 100:
                        state = 107;
                        if (_linestring[_i].contains("##CLI.META#: ")) {
                            state = 102;
                        }
                        continue;
                    case 102:
                        state = 103;
                        _a = _linestring[_i].indexOf("#:") + 3;
                        _b = _linestring[_i].length();
                        continue;
                    case 103:
                        state = 106;
                        if (_a < _linestring[_i].length()) {
                            state = 105;
                        }
                        continue;
                    case 105:
                        state = 106;
                        // The separator keeps the end and the start of the text apart while timer1
                        // rotates it.
                        main._station_info[4] = _linestring[_i].substring(_a, _b) + " --- ";
                        main._metadata = main._station_info[4];
                        continue;
                    case 106:
                        state = 107;
                        continue;
                    case 107:
                        state = 110;
                        if (_linestring[_i].contains("##CLI.STOPPED#")) {
                            state = 109;
                        }
                        continue;
                    case 109:
                        state = 110;
                        // Stopped: clears the now-playing labels and colours the last played
                        // position gray. With no station played yet (_prev_val -1), the colouring
                        // sub returns without changing anything.
                        main._play_pause = 0;
                        main._clear_info_textfields();
                        main._color_station_name(main._prev_val, main._play_pause);
                        main._current_station_name_index = main._prev_val;
                        continue;
                    case 110:
                        state = 113;
                        if (_linestring[_i].contains("##CLI.PLAYING#")) {
                            state = 112;
                        }
                        continue;
                    case 112:
                        state = 113;
                        // Playing: colours the last played position green.
                        main._play_pause = 1;
                        main._color_station_name(main._prev_val, main._play_pause);
                        main._current_station_name_index = main._prev_val;
                        continue;
                    case 113:
                        state = 116;
                        // Opens the update panel when the radio reports that an update has begun.
                        if (_linestring[_i].contains("Starting update")) {
                            state = 115;
                        }
                        continue;
                    case 115:
                        state = 116;
                        main._show_firm_update();
                        main.mostCurrent._lbl_firm_update.setText(BA.ObjectToCharSequence("Starting update ..."));
                        continue;
                    case 116:
                        state = 119;
                        // Progress lines are shown as received while the update is written.
                        if (_linestring[_i].contains("Written")) {
                            state = 118;
                        }
                        continue;
                    case 118:
                        state = 119;
                        main.mostCurrent._lbl_firm_update.setText(BA.ObjectToCharSequence(_linestring[_i]));
                        continue;
                    case 119:
                        state = 128;
                        if (_linestring[_i].contains("Update firmware succeded")) {
                            state = 121;
                        }
                        continue;
                    case 121:
                        state = 122;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Firmware is updated !"), false);
                        main.mostCurrent._lbl_firm_update.setText(BA.ObjectToCharSequence("KaRadio is restarting. Please wait ..."));
                        // Waits 15 s for the radio to restart. State 156 then hides the update
                        // panel, and state 122 reconnects, directly for an IP or through an mDNS
                        // search for a name.
                        Common.Sleep(main.mostCurrent.activityBA, this, 15000);
                        state = 156;
                        return;
                    case 122:
                        state = 127;
                        if (main._isvalidip(main._karadio_uri)) {
                            state = 124;
                            continue;
                        }
                        state = 126;
                        continue;
                    case 124:
                        state = 127;
                        main._connect_to_karadio(main._karadio_uri);
                        continue;
                    case 126:
                        state = 127;
                        main._send_search_network_cmd(main._karadio_uri);
                        continue;
                    case 127:
                        state = 128;
                        continue;
                    case 128:
                        state = 137;
                        if (_linestring[_i].contains("esp_ota_end failed!")) {
                            state = 130;
                        }
                        continue;
                    case 130:
                        state = 131;
                        main.mostCurrent._lbl_firm_update.setText(BA.ObjectToCharSequence("Firmware update is failed. Restarting ..."));
                        // Same 15 s wait after a failed update before hiding the panel and
                        // reconnecting.
                        Common.Sleep(main.mostCurrent.activityBA, this, 15000);
                        state = 157;
                        return;
                    case 131:
                        state = 136;
                        if (main._isvalidip(main._karadio_uri)) {
                            state = 133;
                            continue;
                        }
                        state = 135;
                        continue;
                    case 133:
                        state = 136;
                        main._connect_to_karadio(main._karadio_uri);
                        continue;
                    case 135:
                        state = 136;
                        main._send_search_network_cmd(main._karadio_uri);
                        continue;
                    case 136:
                        state = 137;
                        continue;
                    case 137:
                        state = 150;
                        if (_linestring[_i].contains("##CLI.VOL#:")) {
                            state = 139;
                        }
                        continue;
                    case 139:
                        state = 140;
                        // lastIndexOf finds the final "#:", and +3 skips it and one space.
                        _a = _linestring[_i].lastIndexOf("#:") + 3;
                        _b = _linestring[_i].length();
                        continue;
                    case 140:
                        state = 149;
                        if (_a < _linestring[_i].length()) {
                            state = 142;
                        }
                        continue;
                    case 142:
                        state = 143;
                        main._station_info[5] = _linestring[_i].substring(_a, _b);
                        continue;
                    case 143:
                        state = 148;
                        // While muted, the reported value is not copied into _music_volume, which
                        // keeps the volume to restore on unmute.
                        if (!main._mute_sound) {
                            state = 145;
                            continue;
                        }
                        state = 147;
                        continue;
                    case 145:
                        state = 148;
                        main._music_volume = (int) Double.parseDouble(main._station_info[5]);
                        // The volume button shows one glyph while sound is on and another while
                        // muted.
                        main.mostCurrent._btn_vol_up.setText(BA.ObjectToCharSequence(Character.valueOf(Common.Chr(57424))));
                        continue;
                    case 147:
                        state = 148;
                        main.mostCurrent._btn_vol_up.setText(BA.ObjectToCharSequence(Character.valueOf(Common.Chr(57423))));
                        continue;
                    case 148:
                        state = 149;
                        // The label shows _music_volume, so while muted it keeps the value from
                        // before muting.
                        main.mostCurrent._lbl_vol_value.setText(BA.ObjectToCharSequence(Integer.valueOf(main._music_volume)));
                        continue;
                    case 149:
                        state = 150;
                        continue;
                    case 150:
                        state = 153;
                        continue;
                    case 151:
                        state = -1;
                        continue;
                    case 152:
                        state = 151;
                        // Loop test for _i, with state 153 adding one; states 154 and 155 do the
                        // same for the inner search over the list with _m.
                        if (step6 > 0 && _i <= limit6 || step6 < 0 && _i >= limit6) {
                            state = 9;
                        }
                        continue;
                    case 153:
                        state = 152;
                        _i = _i + step6;
                        continue;
                    case 154:
                        state = 32;
                        if (step19 > 0 && _m <= limit19 || step19 < 0 && _m >= limit19) {
                            state = 23;
                        }
                        continue;
                    case 155:
                        state = 154;
                        _m = _m + step19;
                        continue;
                    case 156:
                        state = 122;
                        main.mostCurrent._pnl_firm_update.setVisible(false);
                        continue;
                    case 157:
                        state = 131;
                        main.mostCurrent._pnl_firm_update.setVisible(false);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Colours the label at the given list position and, one second later, scrolls the list to it.
     * Positions below 0 or not below the list size return before anything changes.
     */
    public static class ResumableSub_color_station_name extends BA.ResumableSub {
        PanelWrapper _pnl = null;
        LabelWrapper _lbl = null;
        main parent;
        int _i;
        int _play_stop;

        public ResumableSub_color_station_name(main parent, int index, int playStop) {
            this.parent = parent;
            _i = index;
            _play_stop = playStop;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        if (_i >= main.mostCurrent._clv._getsize()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        return;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 12;
                        if (_i < 0) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        return;
                    case 12:
                        {
                            // Clear the colour of the current station, then pick the label of the new one
                            state = 13;
                            _pnl = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                                    main.mostCurrent._clv._getpanel(main._current_station_name_index).getObject());
                            _lbl = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                    _pnl.GetView(0).getObject());
                            // Alpha 0 makes the old highlight fully transparent.
                            _lbl.setColor(Colors.ARGB(0, 251, 251, 251));
                            _pnl = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                                    main.mostCurrent._clv._getpanel(_i).getObject());
                            _lbl = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                    _pnl.GetView(0).getObject());
                            continue;
                        }
                    case 13:
                        state = 18;
                        if (_play_stop == 1) {
                            state = 15;
                            continue;
                        }
                        state = 17;
                        continue;
                    case 15:
                        state = 18;
                        _lbl.setColor(Colors.ARGB(255, 45, 158, 0));
                        continue;
                    case 17:
                        state = 18;
                        _lbl.setColor(Color.GRAY);
                        continue;
                    case 18:
                        state = -1;
                        // Everything before this sleep runs inside the caller's call. The scroll
                        // happens about one second later, when BA resumes the sub at state 19.
                        Common.Sleep(main.mostCurrent.activityBA, this, 1000);
                        state = 19;
                        return;
                    case 19:
                        state = -1;
                        main.mostCurrent._clv._scrolltoitem(_i);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Compares the installed and latest versions as bracketed strings with spaces removed.
     * Example: version 1.9 with revision 3 and a latest of "1.9 Rev3" give "[1.9Rev3]" on both
     * sides, so only a toast appears. Any difference opens a dialog whose Update now button sends
     * sys.update.
     */
    public static class ResumableSub_check_firmware extends BA.ResumableSub {
        String _firm_inst = "";
        String _firm_last = "";
        CSBuilder _cs = null;
        int _result = 0;
        main parent;

        public ResumableSub_check_firmware(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _firm_inst = "[" + main._firmware_ver + "Rev" + main._firmware_rev + "]";
                        _firm_last = "[" + main._firmware_last + "]";
                        _firm_inst = _firm_inst.replace(" ", "");
                        _firm_last = _firm_last.replace(" ", "");
                        continue;
                    case 1:
                        state = 10;
                        // Without the latest version (its page has not answered) there is nothing to compare
                        if (main._firmware_last.equals("")) {
                            continue;
                        }
                        if (_firm_inst.compareTo(_firm_last) != 0) {
                            state = 3;
                            continue;
                        }
                        state = 9;
                        continue;
                    case 3:
                        state = 4;
                        _cs = new CSBuilder();
                        _cs.Initialize().Size(14).Typeface(TypefaceWrapper.MONOSPACE).Append(BA.ObjectToCharSequence("\n"));
                        _cs.Append(BA.ObjectToCharSequence("Installed: V"))
                                .Append(BA.ObjectToCharSequence(main._firmware_ver + "  Rev" + main._firmware_rev))
                                .Append(BA.ObjectToCharSequence("\n"));
                        _cs.Append(BA.ObjectToCharSequence("Latest:    V"))
                                .Append(BA.ObjectToCharSequence(main._firmware_last))
                                .Append(BA.ObjectToCharSequence("\n"));
                        _cs.PopAll();
                        // The dialog does not block. Its answer arrives through the msgbox_result
                        // event that the next line waits for.
                        Common.Msgbox2Async(BA.ObjectToCharSequence(_cs.getObject()),
                                BA.ObjectToCharSequence(main._firmware_nam + " firmware check"), "Update now", "", "Close",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        Common.Null),
                                main.processBA, true);
                        Common.WaitFor("msgbox_result", main.processBA, this, null);
                        state = 11;
                        return;
                    case 4:
                        state = 7;
                        if (_result == DialogInterface.BUTTON_POSITIVE) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        main._senddata("sys.update");
                        continue;
                    case 7:
                        state = 10;
                        continue;
                    case 9:
                        state = 10;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("The latest firmware is installed"), false);
                        continue;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 4;
                        // result[0] is the button value of the closed dialog, compared with
                        // BUTTON_POSITIVE in state 4.
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
