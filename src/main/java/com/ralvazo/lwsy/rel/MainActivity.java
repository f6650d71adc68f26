/*
 * Hosts the Unity game on Android and bridges it to the login, payment, analytics and crash-report
 * SDKs. Unity calls the public methods here, which forward to U8Platform, Q1PlatformSDK or
 * TeaAgent. SDK callbacks answer the Unity object PluginPlatform through
 * UnityPlayer.UnitySendMessage. onCreate must run first: initSDK builds the Q1 login and pay
 * listeners that Q1Login and Q1ZF pass on, and onCreate creates the battery receiver that
 * getBatteryLevel reads. Q1ZF caches each order in cacheOrder so a later pay success can report it
 * to the analytics agent, while the static maininst, myBinder and connection carry the service
 * hand-off from Restart to onStop.
 */
package com.ralvazo.lwsy.rel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.LWService.cm.LWService;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.IQ1SdkLoginCallback;
import com.q1.sdk.callback.IQ1SdkPayCallback;
import com.q1.sdk.callback.Q1UserInfo;
import com.q1.sdk.internal.permission.PermissionManager;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tencent.bugly.agent.GameAgent;
import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class MainActivity extends UnityPlayerActivity {

	/**
	 * Name of the Unity game object that sendCallback and most SDK listeners address with
	 * UnitySendMessage; the Unity scene must contain an object with exactly this name.
	 */
	public static final String CALLBACK_GAMEOBJECT_NAME = "PluginPlatform";
	public static final String CALLBACK_INIT = "";
	public static final String CALLBACK_LOGIN = "";
	/**
	 * Unity method names passed to sendCallback; each must match a method on the PluginPlatform
	 * object.
	 */
	public static final String CALLBACK_LOGOUT = "OnLogout";
	public static final String CALLBACK_PAY = "";
	public static final String CALLBACK_SWITCH_LOGIN = "OnSwitchLogin";
	
	private static final String DebugModeKey = "Debug_Mode";
	
	/**
	 * Set to this activity in onCreate; tip, the exit dialog and onShowSplash use it as their
	 * Context.
	 */
	private Context myContext = null;
	private ImageView bgView = null;
	private ImageView logoView = null;
	/**
	 * True between registBatter and unRegistBatter; it lets onPause and onDestroy both call
	 * unRegistBatter without unregistering the receiver twice.
	 */
	private boolean batterIsReg = false;
	private IQ1SdkLoginCallback loginlistener;
	private IQ1SdkPayCallback payListener;
	/**
	 * Last order started by Q1ZF, overwritten by each call and read by payListener.onResponse, so
	 * only the most recent purchase is reported.
	 */
	private PurchaseOrder cacheOrder;
	private BatteryChangedReceiver m_rcvr;
	/**
	 * Static so the static connection callback and onStop can reach the activity; onCreate and
	 * Restart both overwrite it.
	 */
	public static Activity maininst;
	/**
	 * Bit flags: one health bit and one status bit are OR-ed into a single int, so charging with
	 * good health gives 1 | 16 = 17.
	 */
	private class BatteryState{
		public static final int StateUnknown = 0 ;
		public static final int StateCharging = 1<<0;
		public static final int StateNotCharging = 1<<1;
		public static final int StateChargingFull = 1<<2 ;
		public static final int StateDischarging = 1<<3 ;
		public static final int StateHealthGood = 1<<4;
		public static final int StateHealthOverHeat= 1<<5 ;
		public static final int StateOverVoltage = 1<<6;
	}
	private class BatteryChangedReceiver extends BroadcastReceiver{

		/**
		 * Starts at -2 so callers can tell that no battery broadcast has arrived yet; afterwards
		 * it holds a fraction between 0 and 1.
		 */
		private float m_fBatteryLevel =-2;
		private int m_iBatteryState = BatteryState.StateUnknown;
		public int getBatteryState() {
			return m_iBatteryState ;
		}

		public float getBatterylevel() {	
			return m_fBatteryLevel;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED))
			{
				// Built fresh for each broadcast, so flags from an earlier broadcast never remain.
				int state = 0;
				// Health values other than good, overheat and over-voltage, including the -1
				// default for a missing extra, add no health bit.
				switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
				case BatteryManager.BATTERY_HEALTH_GOOD:
					state |= BatteryState.StateHealthGood;
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					state |= BatteryState.StateHealthOverHeat;
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					state |= BatteryState.StateOverVoltage;
					break;
				default:
					break;
				}

				
				// Only one status bit is ever set; an unknown status leaves just the health bit,
				// or 0 if health was unknown too.
				switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					state |= BatteryState.StateCharging;
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					state |= BatteryState.StateChargingFull;
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					state |= BatteryState.StateDischarging;
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					state |= BatteryState.StateNotCharging;
					break;
				default:
					break;
				}
				m_iBatteryState = state;
				
				// Level divided by scale, both read as ints and cast to float; level 45 with scale
				// 100 gives 0.45. A missing level gives -1 divided by the scale, and a missing
				// scale defaults to 1 so the division never has a zero divisor.
				m_fBatteryLevel = (float)intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)/(float)intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
			}
		}

	}
	/**
	 * Set when LWService is bound through Restart and cleared in onStop after startRestart is
	 * handed the activity and connection.
	 */
	private static LWService.MyBinder myBinder=null;
	private static ServiceConnection connection = new ServiceConnection() {
         @Override
         public void onServiceDisconnected(ComponentName name) {   
         }
         
         @Override
         public void onServiceConnected(ComponentName name, IBinder binder) {
        	 Log.d("LWTag","MainActivity onServiceConnected");
        	 myBinder =(LWService.MyBinder) binder;
        	 maininst.finish();
         }
     }; 
     
    /**
     * Static so Unity can call it without an activity instance; it returns 1 after inserting a PNG
     * row for an existing file into the external images table, and 0 without touching the store
     * when the path does not exist.
     */
    public static int addImageToGallery(String filePath) {
        File file = new File (filePath);
        int ret=0;
        if(file.exists())
        {
        	ContentValues values = new ContentValues();
        	values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        	values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        	values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        
        	UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        	Log.d("LWTag","Add Image:" + filePath + "To Gallery Success! ");
        	ret=1;
        }
        return ret;
    }
	
    /**
     * Binds LWService with BIND_AUTO_CREATE so the service is created if needed; the activity
     * stored in maininst is finished once the connection callback fires, and any exception from
     * bindService is swallowed.
     */
    public void Restart(Activity instance) {
    	maininst=instance;
    	try{
    		Log.d("LWTag","MainActivity Restart");
            instance.bindService(new Intent(instance, LWService.class), connection, BIND_AUTO_CREATE);
    	}catch(Exception ex){
    		
    	}
    }
    
    /**
     * Called from both onCreate and onResume; ACTION_BATTERY_CHANGED is a sticky broadcast, so the
     * receiver gets the current state right after registering.
     */
    public void registBatter(){
    	batterIsReg=true;
        registerReceiver(m_rcvr, getFilter());
    }
    public void unRegistBatter(){
    	if(batterIsReg){
    		unregisterReceiver(m_rcvr);
    		 batterIsReg=false;
    	}
    }
    
    /**
     * Returns the receiver's last computed fraction, or -2 if no battery broadcast has been
     * received yet.
     */
    public float getBatteryLevel(){
    	return m_rcvr.getBatterylevel();
    }
	/**
	 * Filter for the single battery-changed action that BatteryChangedReceiver checks for.
	 */
	private IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		return filter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields must be set before initSDK and onShowSplash, which rely on myContext.
		myContext = this;	
		maininst=this;
	
		initSDK();
		
		// The receiver has to exist before registBatter passes it to registerReceiver.
		m_rcvr = new BatteryChangedReceiver();
		this.onShowSplash();
		registBatter();
		// Runtime permission prompts exist only on API 23 and later; on older releases the
		// manifest grants apply at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 检测权限是否获取
			requestPermission(0, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		
		GameAgent.setGameType(2);
	
		GameAgent.initCrashReport("", false);
		
		// Utils.Tea_Enabled gates every TeaAgent and EventUtils call in this class.
		if (Utils.Tea_Enabled) 
		{
			TeaAgent.onActivityCreate(this);
		}
	}
	
	/**
	 * Checks the brand string against three spellings of each of two brand families and asks the
	 * matching Utils helper; any other brand reports no notch.
	 */
	public boolean HasNotch() {
		
		String brand = GetSystemParameter("Brand");
		Log.d("LWTag",""+brand);
        if (brand.equals("vivo") || brand.equals("VIVO") || brand.equals("Vivo")) {
            
        	return Utils.hasNotchAtVivo(this);
        }
        else if (brand.equals("OPPO") || brand.equals("Oppo") || brand.equals("oppo")) {
        	return Utils.hasNotchAtOPPO(this);
        }

        else{
        	return false;
        }

    }
	// 获取装机参数
    public String GetSystemParameter(String typename) {
    	// Any type name other than the three cases returns this initial empty value.
    	String ret="";
    	
    	switch(typename){
    	case "IMEI":
    		ret=Utils.getIMEI(this);
    		break;
    	case "Brand":
    		ret=Utils.getDeviceBrand();
    		break;
    	case "Model":
    		ret=Utils.getSystemModel();
    		break;
    	}
    	
    	return ret;
    }
   
    /**
     * Multiplies the value from Utils.getDensity by DENSITY_DEFAULT (160); a factor of 3.0 gives
     * 480.
     */
    public float GetScreenDPI(){
    	return Utils.getDensity(this)*DisplayMetrics.DENSITY_DEFAULT;
    }
	/**
	 * U8SDK is told first and the battery receiver is released before the framework tears the
	 * activity down.
	 */
	protected void onDestroy() {

		U8SDK.getInstance().onDestroy();
		unRegistBatter();
		Log.d("LWTag","MainActivity onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The receiver is released while paused and registered again in onResume.
		U8SDK.getInstance().onPause();
		unRegistBatter();
		if (Utils.Tea_Enabled) 
		{
			TeaAgent.onPause(this);
		}
		Log.d("LWTag","MainActivity onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		registBatter();
		U8SDK.getInstance().onResume();
		if (Utils.Tea_Enabled) 
		{
			TeaAgent.onResume(this);
		}
		Log.d("LWTag","MainActivity onResume");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		U8SDK.getInstance().onRestart();
		Log.d("LWTag","MainActivity onRestart");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		U8SDK.getInstance().onStart();
		Log.d("LWTag","MainActivity onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		U8SDK.getInstance().onStop();
		Log.d("LWTag","MainActivity onStop  "+myBinder);
		
		// myBinder is set only after Restart has bound the service; the binder is handed the
		// activity and connection once, then cleared so a later stop does not repeat it.
		if(myBinder!=null){
			myBinder.startRestart(maininst, connection);
			myBinder = null;
		}
		Log.d("LWTag","MainActivity onStop");
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@SuppressLint("NewApi")
	public void onShowSplash() {
		
		// Runs only while no splash is shown, so repeated calls do not stack views; onHideSplash
		// resets both views to null.
		if (bgView == null) 
		{
			try
			{
				bgView = new ImageView(this);
				// 图片实现
				int bgResId = myContext.getResources().getIdentifier("bg_splash", "drawable", myContext.getPackageName());
				bgView.setBackgroundResource(bgResId);
				DisplayMetrics dm = bgView.getResources().getDisplayMetrics();
				// The background is centred and made 100 px wider and taller than the screen, so
				// it overhangs about 50 px on each side; a 1080x1920 screen gives 1180x2020.
				FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				bgParams.gravity = Gravity.CENTER;
				bgParams.width = dm.widthPixels + 100;
				bgParams.height = dm.heightPixels + 100;
				Log.d("LWTag","ShowSplash  width:"+bgParams.width+ " height:"+bgParams.height);
				addContentView(bgView, bgParams);

				logoView = new ImageView(this);
				int resId = myContext.getResources().getIdentifier(
						"activity_splash", "drawable", myContext.getPackageName());
				logoView.setBackgroundResource(resId);
				
				// inJustDecodeBounds makes decodeResource fill only outWidth and outHeight without
				// allocating a bitmap, and those sizes become the logo's layout size.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				BitmapFactory.decodeResource(this.getResources(), resId, opts);
				FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				logoParams.gravity = Gravity.CENTER;
				logoParams.width = opts.outWidth;
				logoParams.height = opts.outHeight;
				addContentView(logoView, logoParams);
			}
			catch (Exception ex)
			{
				Log.d("LWTag","onShowSplash Error " +ex);
			}

		}

	}

	/**
	 * Removes both splash views on the UI thread, since Unity may call this from another thread.
	 */
	public void onHideSplash() {
		try
		{
			if (bgView!=null){
				// views may only be removed on the UI thread
				UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
	
					@Override
					public void run() {
						// Checked again inside the Runnable because it runs later and an earlier
						// posted removal may already have cleared the views.
						if (bgView == null) {
							return;
						}
						((ViewGroup) bgView.getParent()).removeView(bgView);
						((ViewGroup) logoView.getParent()).removeView(logoView);
						// Clearing both fields lets onShowSplash add a new splash later.
						bgView = null;
						logoView = null;
					}
				});
			}
		}catch (Exception ex)
		{
			Log.d("LWTag","onHideSplash Error " +ex);
		}
	}

	public boolean isSDKShowSplash() {
		return U8SDK.getInstance().isSDKShowSplash();
	}

	@Override
	public void onNewIntent(Intent intent) {
		U8SDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Only permissions that Utils reports as not granted are requested; the list is created
	 * lazily, and no dialog appears when all are granted. Results come back through
	 * onRequestPermissionsResult with the given requestCode.
	 */
	public void requestPermission(int requestCode, String... args) {
		ArrayList<String> permList = null;

		for (String perm : args) {
			if (!Utils.isGrantPermission(this, perm)) {
				if (permList == null) {
					permList = new ArrayList<String>();
				}
				permList.add(perm);
			}
		}

		if (permList != null && !permList.isEmpty()) {
			ActivityCompat.requestPermissions(this, permList.toArray(new String[permList.size()]), requestCode);
		}
	}

	/**
	 * Returns 1 when Q1PlatformSDK.pid throws; the exception message is logged.
	 */
	public int Q1PID(){
		int ret=1;
		try
		{
			ret = Q1PlatformSDK.pid();
		}
		catch(Exception ex)
		{
			Log.d("LWTag",""+ex.getMessage());
		} 
		return ret;
	}
	/**
	 * Q1Radid and Q1Rsid return an empty string when the SDK call throws.
	 */
	public String Q1Radid(){
		String ret="";
		try
		{
			ret = Q1PlatformSDK.radid();
		}
		catch(Exception ex)
		{
			Log.d("LWTag","Q1Radid not" + ex.getMessage());
		} 
		return ret;
	}
	public String Q1Rsid(){
		String ret="";
		try
		{
			ret = Q1PlatformSDK.rsid();
		}
		catch(Exception ex)
		{
			Log.d("LWTag","Q1Rsid not" + ex.getMessage());
		} 
		return ret;
	}
	
	public void Q1LogOut(){
		try{
			Q1PlatformSDK.logout();
			
		}catch(Exception ex){
			Log.d("LWTag","LogOut Fail"+ex.getMessage());
		}
	}
	public void Q1RoleLevelUp(int gameid,int serverid,String roleid,int rolelevel,String rolename ){
		try{
			Log.d("LWTag","Q1RoleLevelUp");
			Q1PlatformSDK.levelUp(gameid,serverid,roleid,rolelevel,rolename);
		}catch(Exception ex){
			Log.d("LWTag","levelUp erro"+ex.getMessage());
		}
	}
	
	/**
	 * Passes loginlistener, which initListener creates during onCreate; results reach Unity
	 * through SDKLoginCallback.
	 */
	public void Q1Login(){
		try{
			Log.d("LWTag","Q1Login");
			Q1PlatformSDK.login(loginlistener);
		}catch(Exception ex){
			Log.d("LWTag","Q1Login Fail"+ex.getMessage());
		}
	}
	
	public void Q1SetDebug(boolean isdebug){
		
		try{
			 Log.e("LWTag",""+isdebug +" )");
			
			Q1PlatformSDK.setDebug(isdebug);
			
			
		}catch(Exception ex){
			Log.d("LWTag","Q1SetDebug Fail : "+ex.getMessage());
		}
	}
	
	  public void StartEvent(String eventid,String json){
			
		  try{
				Log.d("LWTag",eventid+json);
				Q1PlatformSDK.startEvent(eventid,json);
			}catch(Exception ex){
				Log.d("LWTag","StartEvent Fail"+ex.getMessage());
			}
		}
	  public void UserEvent(int serverid,int roleid, String rolename,int rolelevel,String viptype,String action,String msg){
			
		  try{
				Log.d("LWTag","usereventserverid:"+serverid+"roleid:"+roleid+"rolename:"+rolename+"roleLevel:"+rolelevel+"user:"+viptype+"action:"+action+"msg:"+msg);
				Q1PlatformSDK.userEvent(serverid,roleid, rolename, rolelevel, viptype, action, msg);
			}catch(Exception ex){
				Log.d("LWTag","UserEvent"+ex.getMessage());
			}
		}
	  public void Q1RoleCreateInfo(int gameid,int serverid,String roleid,int rolelvl,String rolename){
		  try{
				Log.d("LWTag","Q1RoleCreateInfo");
				Q1PlatformSDK.roleCreate(gameid,serverid,roleid,rolelvl,rolename);
			}catch(Exception ex){
				Log.d("LWTag","Q1RoleCreate erro"+ex.getMessage());
			}
		}
	  public void Q1RoleLoginInfo(int gameid,int serverid,String roleid,int rolelvl,String rolename){
		  try{
				Log.d("LWTag","Q1RoleLoginInfo");
				Q1PlatformSDK.roleLogin(gameid,serverid,roleid,rolelvl,rolename);
			}catch(Exception ex){
				Log.d("LWTag","Q1RoleLoginInfo erro"+ex.getMessage());
			}
		}
	  

	
	  
	/**
	 * Starts a Q1 payment and caches a PurchaseOrder built from name for the analytics report in
	 * payListener. Any exception from pay or from parsing is caught and logged.
	 */
	public void Q1ZF(int gameid, int serverid, int userid,int q1money,String name
			,String q1userinfo,String callbackUrl){
		
		try{
			 Log.d("LWTag",""+Q1PlatformSDK.isDebug()+" , GameID := "+ gameid+" , ServerID := "
			 + serverid +" , UserID := " +userid+" , PayNum := " + q1money+" , OrderItem := " + name
			 +" , OrderNo := "+q1userinfo
			 +" , OrderSign := "+callbackUrl+" )");
			// userid is sent as a decimal string; gameid is only logged.
			Q1PlatformSDK.pay(serverid,Integer.toString(userid), q1money, name, q1userinfo, callbackUrl, payListener);
			
			// name is split on '*': segment 0 is the product id, segment 2 the quantity and
			// segment 3 the product name. "1001*x*2*Gems" gives id 1001, quantity 2 and name Gems;
			// missing segments fall back to "?" or 1.
			String[] parts = name.split("\\*");
			cacheOrder = new PurchaseOrder();
			cacheOrder.ContentType = "";
			cacheOrder.ContentName = (null == parts) ? "?" : ((parts.length > 3) ? parts[3] : "?") ; // product name
			cacheOrder.ContentId = (null == parts) ? "?" : ((parts.length > 0) ? parts[0] : "?") ; // product id
			cacheOrder.ContentNum = (null == parts) ? 1 : ((parts.length > 2) ? Integer.parseInt(parts[2]) : 1) ; // purchase number
			cacheOrder.PaymentChannel = "";
			cacheOrder.Currency = "";
			cacheOrder.Successfully = false;
			// The amount is the same q1money passed to pay.
			cacheOrder.CurrencyAmount = q1money;
			Log.d("LWTag", "Q1Pay: Amount = " + cacheOrder.CurrencyAmount + ", Name = " + cacheOrder.ContentName);
		
			
		}catch(Exception ex){
			Log.d("LWTag",""+ex.getMessage());
		}
	}
	
	/**
	 * Builds the two Q1 callbacks that Q1Login and Q1ZF hand to the SDK; both report to the
	 * PluginPlatform object in Unity.
	 */
	private void initListener(){
		loginlistener=new IQ1SdkLoginCallback(){

			@Override
			public void onError(int code, String msg) {
				Log.e("LWTag","onErrorResponse");
									// Any login error is reported to Unity as "cancel", whatever
									// the code.
									UnityPlayer.UnitySendMessage(
					"PluginPlatform", "SDKLoginCallback", "cancel");
			}

			@Override
			public void onLogin(Q1UserInfo userInfo) {
				try{
					// Success sends Unity a JSON object with channelID, channeluserid and session,
					// and first records the user id with the analytics agent through onUserUID.
					String session = userInfo.getSession();
					int userId = userInfo.getUserId();
					Log.d("LWTag","channelID="+Q1PlatformSDK.pid()+",channeluserid="+Integer.toString(userId));
					JSONObject json = new JSONObject();
					json.put("channelID",Q1PlatformSDK.pid());
					json.put("channeluserid",Integer.toString(userId));
					json.put("session",session);
					
					MainActivity.this.onUserUID(Integer.toString(userId));
					UnityPlayer.UnitySendMessage(
							CALLBACK_GAMEOBJECT_NAME, "SDKLoginCallback",json.toString());
				
					
				}catch(Exception ex){
					Log.e("LWTag","Exception");
				    ex.printStackTrace();
				}
				
			}
			
		};
		payListener = new IQ1SdkPayCallback(){

			@Override
			public void onErrorResponse(int code,String msg) {
				// Pay errors and successes both reach SDKZFCallback with a "0_" prefix; errors
				// carry the message and successes the code.
				UnityPlayer.UnitySendMessage("PluginPlatform","SDKZFCallback","0_"+msg);
			}

			@Override
			
			public void onResponse(int code, String msg) {
				try {
					Log.i("LWTag","pay callback Info : " +msg);
					UnityPlayer.UnitySendMessage("PluginPlatform","SDKZFCallback","0_"+code);
					
					// Marks the order cached by the most recent Q1ZF call as successful and
					// reports it; without a cached order only an error is logged.
					if(cacheOrder!=null)
					{
						cacheOrder.Successfully = true;
						MainActivity.this.onPurchase(cacheOrder);
					}
					else
					{
						Log.e("LWTag", "cacheOrder has missed!");
					}
					
				} catch (Exception e) {
					 e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Registers the U8 listener, then initialises Q1PlatformSDK and builds the Q1 listeners;
	 * onCreate calls it before anything else uses these SDKs.
	 */
	private void initSDK(){
		U8Platform.getInstance().init(this, new U8InitListener() {
			
			@Override
			public void onSwitchAccount(UToken token) {
				
				if (token == null)
				{
					tip("");
				}
				else
				{
					sendLoginResult(token, true);
				}
			}
			
			@Override
			public void onProductQueryResult(List<ProductQueryResult> results) {
			}
			
			@Override
			public void onPayResult(int resultCode, String msg) {
				Log.d("","pay result. code:"+resultCode + ";msg:" + msg);
				switch (resultCode) {
				default:
					return;
				}
			}
			
			@Override
			public void onLogout() {
				sendCallback(CALLBACK_LOGOUT, null);
			}
			
			@Override
			public void onLoginResult(int resultCode, UToken token) {
				// Code 4 forwards the token as a normal login, code 5 shows a toast, and other
				// codes are ignored.
				switch (resultCode)
				{
				case 4: // login succeeded
					sendLoginResult(token, false);
					break;
				case 5: // login failed
					tip("");
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onInitResult(int resultCode, String msg) {
				Log.d("","init result.code:"+resultCode + ";msg:" + msg);
				// Code 1 notifies Unity through CALLBACK_INIT, code 2 shows a toast, and other
				// codes are ignored.
				switch (resultCode)
				{
				case 1: // init succeeded
					sendCallback(CALLBACK_INIT, null);
					break;
				case 2: // init failed
					tip("");
					break;
				default:
					break;
				}
			}
		});
		
		Q1PlatformSDK.init(this);
		initListener();
	}
	
	/**
	 * Asks U8 to exit; its onGameExit callback shows a dialog whose positive button only dismisses
	 * it and whose neutral button finishes the activity and ends the process. The analytics
	 * cleanup below runs after exitSDK returns, not after a button press.
	 */
	public void exit(){
		Log.d("LWTag","exit");
		U8Platform.getInstance().exitSDK(new U8ExitListener() {
			
			@Override
			public void onGameExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
				builder.setTitle("");
				builder.setMessage("");
				builder.setCancelable(true);
				builder.setPositiveButton("", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
				
					}
				});
				builder.setNeutralButton("", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
						System.exit(0);
					}
				});
				builder.show();
			}
		});
		
		if (Utils.Tea_Enabled)
		{
			TeaAgent.setUserUniqueID(null);
			TeaAgent.onQuit();
		}
	}
	
	public void showAccountCenter(){
		U8Platform.getInstance().showAccountCenter();
	}
	
	public boolean isSupportAccountCenter(){
		return U8User.getInstance().isSupport("showAccountCenter");
	}
	
	public boolean isSupportLogout(){
		return U8User.getInstance().isSupport("logout");
	}
	
	public boolean isSupportExit(){
		return U8User.getInstance().isSupport("exit");
	}
	
	public void switchLogin(){
		U8User.getInstance().switchLogin();
	}
	
	public void logout(){
		U8Platform.getInstance().logout();
	}
	
	public void login(){
		Log.d("LWTag","login U8");
		U8Platform.getInstance().login(this);
	}
	
	/**
	 * Passes params to U8 even when parsing failed partway; fields set before the failing key are
	 * kept.
	 */
	public void pay(String json){
		PayParams params = parsePayParams(json);
		U8Platform.getInstance().pay(this, params);
	}
	
	public void submitExtraData(String json){
		UserExtraData data = parseGameData(json);
		U8Platform.getInstance().submitExtraData(data);
	}
	
	/**
	 * Reads every field with a throwing getter, so a missing or mistyped key stops parsing at that
	 * field; any exception is caught and printed. Ratio is always set to 0.
	 */
	private PayParams parsePayParams(String json){
		
		PayParams params = new PayParams();
		try {
			JSONObject obj = new JSONObject(json);
			params.setProductId(obj.getString("productId"));
			params.setProductName(obj.getString("productName"));
			params.setProductDesc(obj.getString("productDesc"));
			params.setPrice(obj.getInt("price"));
			params.setRatio(0);
			params.setBuyNum(obj.getInt("buyNum"));
			params.setCoinNum(obj.getInt("coinNum"));
			params.setServerId(obj.getString("serverId"));
			params.setServerName(obj.getString("serverName"));
			params.setRoleId(obj.getString("roleId"));
			params.setRoleName(obj.getString("roleName"));
			params.setRoleLevel(obj.getInt("roleLevel"));
			params.setPayNotifyUrl(obj.getString("payNotifyUrl"));
			params.setVip(obj.getString("vip"));
			params.setExtension(obj.getString("extension"));
			Log.d("LWTag",""+obj.getInt("price"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	public void nativeLog(final String str) {
		Log.d("U8_LOG_UNITY", str);
	}

		
	/**
	 * dataType, serverID and moneyNum must be ints, and roleLevel is read as a string. Only
	 * JSONException is caught, and the partly filled object is returned.
	 */
	private UserExtraData parseGameData(String json){
		UserExtraData data = new UserExtraData();
		try {
			JSONObject obj = new JSONObject(json);
			data.setDataType(obj.getInt("dataType"));
			data.setRoleID(obj.getString("roleID"));
			data.setRoleName(obj.getString("roleName"));
			data.setRoleLevel(obj.getString("roleLevel"));
			data.setServerID(obj.getInt("serverID"));
			data.setServerName(obj.getString("serverName"));
			data.setMoneyNum(obj.getInt("moneyNum"));
			String gameRoleCreateTime = obj.getString("roleCreateTime");
			String gameRoleLevelTime = obj.getString("roleLevelUpTime");
			// Blank or whitespace-only time strings leave the time unset; " 12345 " is trimmed and
			// stored as 12345.
			if (!TextUtils.isEmpty(gameRoleCreateTime.trim())) {
				data.setRoleCreateTime(Long.valueOf(gameRoleCreateTime.trim()));
			}
			if (!TextUtils.isEmpty(gameRoleLevelTime.trim())) {
				data.setRoleLevelUpTime(Long.valueOf(gameRoleLevelTime.trim()));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Toasts must be shown on the main thread, so the message is posted through
	 * U8SDK.runOnMainThread.
	 */
	private void tip(final String tip){
		
				U8SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(myContext, tip, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * The success flag and isSwitchAccount are always included; the user, token, channel and
	 * timestamp fields are added only when token.isSuc() is true. A put failure is printed and the
	 * partly built JSON is still sent.
	 */
	public void sendLoginResult(UToken token, boolean isSwitchAccount){
		JSONObject obj = new JSONObject();
		try {
			obj.put("", token.isSuc());
			obj.put("isSwitchAccount", isSwitchAccount);
			if (token.isSuc()){
				obj.put("userID",token.getUserID());
				obj.put("sdkUserID",token.getSdkUserID());
				obj.put("username",token.getUsername());
				obj.put("sdkUsername",token.getSdkUsername());
				obj.put("token",token.getToken());
				obj.put("channelID",token.getChannelID());
				obj.put("timestamp",token.getTimestamp());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendCallback(CALLBACK_LOGIN, obj.toString());
	}
	
	/**
	 * A null payload is sent to Unity as an empty string.
	 */
	public void sendCallback(String method, String data){
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, data == null ? "" : data);
	}
	public void SetLWISIntranet(boolean _isIntranet)
	{
	}
	
	public String WXSharedKey(){
		return "";
	}
	public String WXSharedSecret(){
		return "";
	}
	
	/**
	 * Writes the system-wide brightness setting, which needs the WRITE_SETTINGS grant; a failure
	 * is printed and the brightness is left unchanged.
	 */
	public void setScreenBrightness(int brightness) //亮度范围0 - 255
	{
	    try {
	        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * "screen_brightness" is the key behind Settings.System.SCREEN_BRIGHTNESS; 255 is returned
	 * when the read fails.
	 */
	public int getScreenBrightness(){
		 int value = 255;
		 try {
			 value = android.provider.Settings.System.getInt(getContentResolver(), "screen_brightness");
		 } catch (Exception e) {
		    e.printStackTrace();
		 }
		 return value;
	}
	
	/**
	 * Returns Build.SERIAL, or the empty initial value if reading it throws.
	 */
	public String GetSerial()
	{
		String serial="";
		try{
			 serial = android.os.Build.SERIAL;
		}
		 catch (Exception e){
		 }	
		
		return serial;
	}
	public void ShowWebByURL(String url){
		try
		{
			Q1PlatformSDK.openUrl(url);
			
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * onLogin, onRegister, onPurchase and onUserUID always log, but report to the analytics agent
	 * only when Utils.Tea_Enabled is true.
	 */
	public void onLogin(boolean isLogin){
		// 设置登录方式
		Log.d("LWTag","Headline set loginer");
		if (Utils.Tea_Enabled) 
		{
			EventUtils.setLogin("mobile",isLogin);
		}
	}
	public void onRegister(boolean isRegister){
		// 设置注册方式
		Log.d("LWTag","Headline set register");
		if (Utils.Tea_Enabled) 
		{
			EventUtils.setRegister("mobile",isRegister);
		}
	}
	/**
	 * Called from payListener with the cached order after Successfully has been set to true.
	 */
	public void onPurchase(PurchaseOrder order){
		// 设置订单生成数据
		Log.d("LWTag","Headline onPurchase: amount = " + order.CurrencyAmount + ", item = " + order.ContentName + ", Successfully = " + String.valueOf(order.Successfully));
		if (Utils.Tea_Enabled) 
		{
			EventUtils.setPurchase(order.ContentType, order.ContentName, order.ContentId, order.ContentNum, order.PaymentChannel, order.Currency, order.Successfully, order.CurrencyAmount);
		}
	}
	public void onUserUID(String uid){
		// 设置用户唯一标示(openid)
		Log.d("LWTag","Headline Set User UniqueID = " + uid);
		if (Utils.Tea_Enabled) 
		{
			TeaAgent.setUserUniqueID(uid);
		}
	}
	// for payment
	public class PurchaseOrder{
		public String ContentType;
		public String ContentName;
		public String ContentId;
		public int ContentNum;
		public String PaymentChannel;
		public String Currency;
		public boolean Successfully;
		public int CurrencyAmount;
	}
}
