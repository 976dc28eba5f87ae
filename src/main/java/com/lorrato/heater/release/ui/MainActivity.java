/*
 * Runs the app's main screen: a slide-out left menu switches four fragment pages in one container,
 * and its square picture can be replaced through a camera or gallery pick followed by a crop. A
 * background thread keeps sending two fixed UDP queries, waiting about three seconds after each.
 * Replies arrive as broadcasts, and UDPReceiver writes the time they carry into mTvTime. Picking a
 * time sends a command and then repeats the query. Three receivers are registered and unregistered
 * in matching lifecycle pairs, and a completed update download is installed only when its
 * signatures match this app's.
 */
package com.lorrato.heater.release.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.download.utils.DownloadManagerPro;
import com.google.gson.Gson;
import com.hmzn.update.UpdateManager;
import com.smarthome.scanner.ScanDeviceActivity;
import com.lorrato.heater.release.HeaterM2m;
import com.lorrato.heater.release.R;
import com.lorrato.heater.release.broadcastreceiver.ConnectionChangeReceiver;
import com.lorrato.heater.release.callback.CropImageCallBack;
import com.lorrato.heater.release.ui.fragment.AboutFragment;
import com.lorrato.heater.release.ui.fragment.BaseFragment;
import com.lorrato.heater.release.ui.fragment.DeviceFragment;
import com.lorrato.heater.release.ui.fragment.ServiceFragment;
import com.lorrato.heater.release.ui.fragment.TimeFragment;
import com.lorrato.heater.release.ui.view.MenuScrollView;
import com.lorrato.heater.release.util.Util;
import com.lorrato.heater.release.widget.TDTimePickerDialog;
import com.lorrato.udp.UDPReciever;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.dorlavo.util.bitmap.BitmaptoCard;
import com.dorlavo.util.bitmap.ImageUtils;
import com.dorlavo.util.http.HttpRequest;
import com.dorlavo.util.intent.APP;
import com.dorlavo.util.packagemanager.ApkInfo;
import com.dorlavo.util.packagemanager.PackageManagerUtil;
import com.dorlavo.util.tran.Trans;
import com.dorlavo.util.window.DensityUtil;
import com.dorlavo.util.window.WindowUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import net.simonvt.menudrawer.MenuDrawer;

public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener{
	
	/**
	 * Bundle key under which onSaveInstanceState stores mActivePosition; onCreate reads it back
	 * only when a saved state exists.
	 */
	private static final String STATE_ACTIVE_POSITION = "com.lorrato.heater.release.activePosition";
	
	/**
	 * Item id of the only entry added in onCreateOptionsMenu; selecting it opens
	 * ScanDeviceActivity.
	 */
	private final static int MENU_OVERFLOW = 1;
	/**
	 * Set to 1 to 4 by showFragment; it stays -1 until a menu page is chosen or a saved value is
	 * restored.
	 */
	private int mActivePosition = -1; // 标识当前显示的是哪个窗口
	private MenuDrawer mLeftMenuDrawer; //左侧的主菜单view
	private TextView mMenuImageView; // 主菜单背景图片
	private TextView mTvTime;//显示时间
	private ImageView mMode1View;
	/**
	 * Each page is created once in onCreate and reused on every switch, so the same instance is
	 * put back into the container each time.
	 */
	private BaseFragment mAboutFragment,mDevicesFragment,mServiceFragment, mTimeFragment; // 四个fragment窗口 
	/**
	 * Static, so it outlives the activity instance: ReadHttpGet replaces it with the last segment
	 * of the update address, and DownloadCompleteReceiver rebuilds the APK path from it.
	 */
	private static String DOWNLOAD_FILE_NAME ="HeaterM2mRelease.apk";
	private DownloadCompleteReceiver mDownloadCompleteReceiver; // 下载新版本广播接收器
	/**
	 * Registered in onCreate and unregistered in onDestroy, so unlike the UDP receiver it keeps
	 * listening while the activity is paused.
	 */
	ConnectionChangeReceiver mNetworkStateReceiver = new ConnectionChangeReceiver();
	/**
	 * Code of the photo dialog now open: the camera request uses it, the gallery request uses it
	 * plus one, and the crop result uses it to name the cached file.
	 */
	private int mShowDialogRequestCode = 0;
	private AlertDialog mPhotoDialog; // 自定义选择图片对话框，
	/**
	 * Static; onCreate sets it before onStart reads it to scale the menu picture.
	 */
	private static int mImageHeight = 0;  //菜单图片高
	private CropImageCallBack mCropImageCallBack = null; // 裁剪图片成功之后回调
	private Thread mQueryThread; // 查询定时时间的线程
	/** 为真开启查询线程 ，为假停止查询线程 ，不是关闭线程 ， GetTimeRunnable 这个线程依然存在*/
	public volatile boolean queryFlag = false;
	/**
	 * Length in seconds of each wait in GetTimeRunnable.
	 */
	public static final int THREADTIME = 3;
	/**
	 * Seconds left in the query thread's current wait; static volatile because the UI thread
	 * resets it in getTime while the query thread counts it down.
	 */
	public static volatile int ThreadTime = THREADTIME;
	/**
	 * Starts at 2 and is lowered once per query loop, never going below zero.
	 */
	private int count = 2;

    private TimePickerDialog pickerDialog;
    /**
     * Last hour and minute seeded from the clock or chosen in the picker.
     */
    private int hour = 0 ;
    private int min = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UDPReciever.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		if (savedInstanceState != null) {
			mActivePosition = savedInstanceState.getInt(STATE_ACTIVE_POSITION);
		}
		
		// The drawer takes over the activity's content; the content and menu layouts are set next,
		// before any view in them is looked up.
		mLeftMenuDrawer = MenuDrawer.attach(this);
		mLeftMenuDrawer.setContentView(R.layout.activity_fragmentsample);
        mLeftMenuDrawer.setMenuView(R.layout.fragment_leftmenu);
        mLeftMenuDrawer.setMenuSize(WindowUtil.getWindowWidth(this) / 2); //设置菜单的宽度
        mMenuImageView = (TextView) mLeftMenuDrawer.getMenuView().findViewById(R.id.tvTime);
        final MenuScrollView msv= (MenuScrollView) mLeftMenuDrawer.getMenuView();
        msv.setOnScrollChangedListener(new MenuScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                mLeftMenuDrawer.invalidate(); //强制重新绘制整个view
            }
        });
        
        // getActionBar needs API 11 or newer; the up indicator it enables makes the home button
        // arrive in onOptionsItemSelected as android.R.id.home.
        if (Build.VERSION.SDK_INT >= 14) {
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        } 
        
        mTvTime = (TextView) findViewById(R.id.tvTime);
        mTvTime.setOnClickListener(this);
        
        msv.findViewById(R.id.tvTime).setOnLongClickListener(this);  //长按重新更换菜单背景图
        
        findViewById(R.id.item1).setOnClickListener(this);
        findViewById(R.id.item2).setOnClickListener(this);
        findViewById(R.id.item3).setOnClickListener(this);
        findViewById(R.id.item4).setOnClickListener(this);
        findViewById(R.id.item5).setOnClickListener(this);
        findViewById(R.id.item6).setOnClickListener(this);
        
        // The four pages must exist before showFragments looks one up.
        mAboutFragment = new AboutFragment(); 
		mDevicesFragment = new DeviceFragment(this);  
		mServiceFragment = new ServiceFragment();
		mTimeFragment = new TimeFragment();
		
		showFragments("1"); //默认显示第一个窗口
		initPhotoDialog();
		// Half the window width less 5 dp, used as both the side and the thumbnail size; for
		// example, a width of 1080 px and 5 dp equal to 15 px give 525.
		mImageHeight = WindowUtil.getWindowWidth(this) / 2 - DensityUtil.dip2px(this, 5);
		LinearLayout.LayoutParams mLparams = new LinearLayout.LayoutParams(mImageHeight, mImageHeight);
        mMenuImageView.setLayoutParams(mLparams); //设置菜单高、宽，一致为正方形
        int px = DensityUtil.dip2px(this, 3);
        mMenuImageView.setPadding(px, px, px, px);  //四边各留3个dp的间隙
        // Registered in onStart and unregistered in onStop.
        mDownloadCompleteReceiver = new DownloadCompleteReceiver(); // 新版本下载完成之后安装
        
        PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		
		// Update check on every creation; menu item5 runs the same check on demand.
		UpdateManager updateMgr = new UpdateManager(this);
		updateMgr.checkUpdate();
	     
	    // The constructor sets queryFlag to true before start, so the loop runs immediately.
	    mQueryThread = new GetTimeRunnable();
	    mQueryThread.start();
	         
	    IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
        // Paired with the unregister in onDestroy; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        registerReceiver(mNetworkStateReceiver, filter);  //注册网络状态广播接收器
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with onStop, so the install step only runs while the activity is started.
	    registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	    String menuPicPath  = getExtenalPath()+File.separator+HeaterM2m.CACHE_PIC_MENU_NAME;
	    // A picture cached by an earlier crop takes priority and is scaled to mImageHeight.
	    if (BitmaptoCard.exists(menuPicPath)) {
	    	BitmapFactory.Options options = new BitmapFactory.Options();
			// 只得到图片的宽和高
			options.inJustDecodeBounds = true;
			// 设置像素可被回收
			options.inPurgeable = true;
			options.inInputShareable = true;
			byte[] buffer = BitmaptoCard.getByte(menuPicPath);
			mMenuImageView.setBackground(new BitmapDrawable(getResources(),BitmaptoCard.convertToThumb(buffer,mImageHeight)));// 设置菜单背景图
		}else {
			// Without a cached picture the bundled asset is used; on IOException the trace is
			// printed and the background stays as it was.
			try {
				InputStream is = this.getAssets().open("menu_bg.png");
				mMenuImageView.setBackground(new BitmapDrawable(getResources(), BitmaptoCard.convertToThumb(Trans.input2byte(is),mImageHeight)));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(UDPReciever.ACTION_DATA_TRANS_RECIEVE);
	    // Paired with the unregister in onPause, so replies update the screen only while the
	    // activity is in front.
	    registerReceiver(UDPReceiver,filter);
	    // While this is false, each wait in the query thread stops counting down and keeps
	    // sleeping one second at a time.
	    queryFlag = true;
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(UDPReceiver);
		queryFlag = false;
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(mDownloadCompleteReceiver);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() { //关闭GetTimeRunnable线程
		// onPause has already cleared queryFlag, so the interrupt ends the current or next sleep,
		// the catch falls through, and the outer loop exits.
		mQueryThread.interrupt();
		mQueryThread = null;
		unregisterReceiver(mNetworkStateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if(resultCode != RESULT_CANCELED){  
            switch (requestCode) {  
            // Codes coming back from a camera or gallery pick start a crop. The crop result then
            // arrives as ImageUtils.CROP_IMAGE.
            case HeaterM2m.REQUEST_CODE_MENU_PHOTO://调用相机拍照时  
            case 5001:  
                // The camera writes to ImageUtils.imageUriFromCamera rather than returning data,
                // so the static URI is checked instead of the intent.
                if(ImageUtils.imageUriFromCamera != null){
                	ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera); 
                }
                break;  
            case HeaterM2m.REQUEST_CODE_MENU_PICTURE://调用相册时   
            case 5002:
                if (data != null && data.getData() != null) {
                	ImageUtils.cropImage(this, data.getData());
                }
                 break;
                 
            case HeaterM2m.REQUEST_CODE_VIEW1_PHOTO: //调用相机拍照  剪切
            case HeaterM2m.REQUEST_CODE_VIEW2_PHOTO:
            case HeaterM2m.REQUEST_CODE_VIEW3_PHOTO:
            case HeaterM2m.REQUEST_CODE_VIEW4_PHOTO:
            case HeaterM2m.REQUEST_CODE_VIEW5_PHOTO:
                if(ImageUtils.imageUriFromCamera != null){  
                	// Page pictures use cropImageXYRate2, while the menu picture uses cropImage.
                	ImageUtils.cropImageXYRate2(this, ImageUtils.imageUriFromCamera); 
                }
            	break;
            case HeaterM2m.REQUEST_CODE_VIEW1_PICTURE: //调用相册  剪切
            case HeaterM2m.REQUEST_CODE_VIEW2_PICTURE:
            case HeaterM2m.REQUEST_CODE_VIEW3_PICTURE:
            case HeaterM2m.REQUEST_CODE_VIEW4_PICTURE:
            case HeaterM2m.REQUEST_CODE_VIEW5_PICTURE:
            	if (data != null && data.getData() != null) {
                	ImageUtils.cropImageXYRate2(this, data.getData());
                }
            	break;
            case ImageUtils.CROP_IMAGE:  //经过cropImage处理图片之后，回调返回数据
            	// The crop output is read from ImageUtils.cropImageUri, a static URI, not from
            	// data.
            	if (ImageUtils.cropImageUri != null) {  
                    try {
                        //最后修改一些默认的背景图片为已经选择的image，且保存到sdcard上
                        InputStream is = getContentResolver().openInputStream(ImageUtils.cropImageUri);
                        mMenuImageView.setBackground(Drawable.createFromStream(is, null));
                        is.close();
                        is = getContentResolver().openInputStream(ImageUtils.cropImageUri);
                        // The file name comes from the code of the dialog that started this pick,
                        // so different dialogs cache to different files.
                        BitmaptoCard.saveBmpToSd(getExtenalPath(), BitmapFactory.decodeStream(is), HeaterM2m.getPicCacheName(getShowDialogRequestCode()), 100);
                        is.close();
                        // The temporary crop output is removed once it has been copied to the
                        // cache.
                        getContentResolver().delete(ImageUtils.cropImageUri, null, null);
                      
                        //通知回调裁剪成功
                        if (mCropImageCallBack != null) {
                        	mCropImageCallBack.cropImageSuccess();
                        }

                        // The dialog is closed only after a crop has been saved; on IOException it
                        // stays open.
                        if (mPhotoDialog.isShowing()) {
                        	mPhotoDialog.dismiss();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }  
                }
            	break;
            }  
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt(STATE_ACTIVE_POSITION, mActivePosition);  
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A null title gives an icon-only entry.
		final MenuItem overflowItem = menu.add(Menu.NONE, MENU_OVERFLOW,
                Menu.NONE, null);
        if (Build.VERSION.SDK_INT >= 14) {
            overflowItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        overflowItem.setIcon(R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark);
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
        switch (item.getItemId()) {
            case MENU_OVERFLOW:
		   		Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						ScanDeviceActivity.class);
				startActivity(intent);
                break;
            // Arrives because onCreate enabled home-as-up; toggles the left menu instead of
            // navigating.
            case android.R.id.home:
            	mLeftMenuDrawer.toggleMenu();
            	break;
            default:
            	ret = super.onOptionsItemSelected(item);
        }
        return ret;
	}
	
	@Override
	public void onBackPressed() { //重写系统的返回按键事件，因为主窗口带有左侧的主菜单，覆盖系统事件会跟好的控制主菜单显示隐藏
		final int drawerState = mLeftMenuDrawer.getDrawerState();  
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {  
        	mLeftMenuDrawer.closeMenu();  
            return;  
        }  
        super.onBackPressed();
	}
	
	/**
	 * 切换到当前选中的窗口界面 Fragment
	 * @param tag 为1,2,3,4用以在getFragmentByTag()方法中选择窗口
	 */
	private void showFragments(String tag) {
		FragmentTransaction trans = this.getFragmentManager()
				.beginTransaction();
		// replace removes whatever page is in the container; the page string also becomes the
		// fragment tag, and commit applies it asynchronously.
		trans.replace(R.id.door_contents_fl, getFragmentByTag(tag), tag);
		trans.commit();
	}
	
	private Fragment getFragmentByTag(String tag) {
		switch (tag) {
		case "1":
			return mDevicesFragment;
		case "2":
			return mTimeFragment;
		case "3":
			return mServiceFragment;
		case "4":
			return mAboutFragment;

		default:
			break;
		}
		// Any tag other than "1" to "4" falls back to the device page.
		return mDevicesFragment;//默认返回第一个窗口
	}
	
	/**
	 * 初始化选择打开相机和相册的对话框 AlertDialog
	 */
	private void initPhotoDialog() {
		// Built once and reused; its three buttons go to this activity's onClick.
		View layout = LayoutInflater.from(this).inflate(R.layout.layout_popup_photo, null);
		mPhotoDialog = new AlertDialog.Builder(this).setView(layout).create();
		layout.findViewById(R.id.btn_popup_photo).setOnClickListener(this);  //camera 
		layout.findViewById(R.id.btn_popup_gallery).setOnClickListener(this); //gallery
		layout.findViewById(R.id.btn_cancel).setOnClickListener(this);//取消
		Window window = mPhotoDialog.getWindow();
		// Shown at the bottom of the window with the dialog_anim style.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);//设置进入退出的动画效果
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTime: 
		    // A new picker is built on each tap, so it always opens at the current clock time.
		    initTimeDialog(mTvTime); //显示选择时间的dialog
			pickerDialog.show();
		break;
		case R.id.item1:
			showFragment(1);
			break;
		case R.id.item2:
			showFragment(2);
			break;
		case R.id.item3:
			showFragment(3);
			break;
		case R.id.item4:
			showFragment(4);
		break;
		case R.id.item5:
			// Same update check as onCreate, started from the menu.
			UpdateManager updateMgr = new UpdateManager(this);
			updateMgr.checkUpdate();
		break;
		case R.id.item6:
			Toast.makeText(this, "此功能正在开发", Toast.LENGTH_SHORT).show();
		break;
		case R.id.btn_popup_photo:
			// Camera gets code N and gallery N+1, so onActivityResult must list both codes of each
			// dialog.
			ImageUtils.openCameraImage(this,mShowDialogRequestCode);
			break;
		case R.id.btn_popup_gallery:
			ImageUtils.openLocalImage(this,mShowDialogRequestCode+1);
			break;
		case R.id.btn_cancel:
			if (mPhotoDialog.isShowing()) {
				mPhotoDialog.dismiss();
			}
		break;
		
		}
	}
	
	/**
	 * 切换到被点击被选中的窗口
	 * @param position  
	 */
	private void showFragment(int position) {
		// Saved in onSaveInstanceState; the menu closes after the switch.
		mActivePosition = position;
		showFragments(position+"");
		mLeftMenuDrawer.closeMenu();
	}
	
	@Override
	public boolean onLongClick(View v) {
		// The camera button uses REQUEST_CODE_MENU_PHOTO and the gallery button
		// REQUEST_CODE_MENU_PICTURE. Both lead to the square crop in onActivityResult.
		showPhotoDialog(HeaterM2m.REQUEST_CODE_MENU_PHOTO);
		return false;
	}
	
	public void showPhotoDialog(int requestCode) {
		// Ignored while the dialog is open, so the request code cannot change in the middle of a
		// pick.
		if (!mPhotoDialog.isShowing()) { 
			mShowDialogRequestCode = requestCode;
			mPhotoDialog.show();
		}
	}
	
	public int getShowDialogRequestCode() {
		return mShowDialogRequestCode;
	}
	
	public final String getExtenalPath(){ // 拼接在sdcard文件路径 用以存储下载的图片、文件
		// For example, an external root of /storage/emulated/0 and package p give
		// /storage/emulated/0/p.
		return Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+this.getPackageName();
	}
	
	public final int getImageHeight() {
		return mImageHeight; //返回主菜单左边背景的高度，宽度相同
	}
	
	public void setCropImageCallBack(CropImageCallBack cb) {
		mCropImageCallBack = cb;
	}
	
	private boolean isSignedAsThisApp(Context context, String apkFilePath) {
		PackageManager pm = context.getPackageManager();
		// The method returns false when the file cannot be parsed, carries no signatures, or
		// declares another package name.
		PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] own = installed.signatures;
			if (own == null || own.length == 0) {
				return false;
			}
			// Sets ignore order and duplicates, so both signature sets must contain exactly the
			// same members.
			return new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private BroadcastReceiver UDPReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity", "接收自定义动态注册广播消息");
			// Only the data action is handled, although the filter registered in onResume admits
			// only that action.
			if(intent.getAction().equals(UDPReciever.ACTION_DATA_TRANS_RECIEVE)){
				String recStr = intent.getStringExtra("RecieveString");
				Log.d("yuwen", "yuwen res: "+recStr);
				// Requiring at least 8 characters lets updateTime read characters 4 to 7 without a
				// StringIndexOutOfBoundsException.
				if(!TextUtils.isEmpty(recStr) && recStr.length() >= 8){
					// Only a fourth character of '3' is handled; for example "AA03..." is passed to
					// updateTime, and anything else is ignored. A reply that is not hex where
					// updateTime reads the time is dropped.
					switch (recStr.charAt(3)) {
					case '3':
						try {
							updateTime(recStr);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
					
				}
			}
		}
		
	};
	 
	class DownloadCompleteReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		   String action = intent.getAction();     
		   if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {  
		       // 0 is used when the extra is missing; the status lookup then decides whether
		       // anything is installed.
		       long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		       DownloadManagerPro mDownloadManagerPro = new DownloadManagerPro((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
		       // Only a successful download is considered; failed or pending ones are ignored.
		       if (mDownloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
		    	   // Built from the same folder and DOWNLOAD_FILE_NAME that ReadHttpGet passed to
		    	   // DownloadManager.
		    	   String apkFilePath = getExtenalPath()+File.separator+DOWNLOAD_FILE_NAME;
		    	   // Installation happens only when the package name and signature set match the
		    	   // running app; otherwise the path is logged.
		    	   if (isSignedAsThisApp(context, apkFilePath)) {
		    		   APP.install(context, apkFilePath);
		    	   } else {
		    		   Log.e("MainActivity", "apk signature mismatch: " + apkFilePath);
		    	   }
		       }
		   }  
		}
		
	}
	
	/**
	 * Posts this app's package and version as JSON to the address in params[0]; the reply is the
	 * update's download address, or empty or "false" when there is no update.
	 */
	public class ReadHttpGet extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			ApkInfo mApkInfo = new ApkInfo();
			mApkInfo.setApkPackage(getPackageName());
			mApkInfo.setVersionName(PackageManagerUtil.getVersionName(getApplicationContext()));
			mApkInfo.setVersionCode(PackageManagerUtil.getVersionCode(getApplicationContext()));
			// Gson serializes the ApkInfo, which is sent as the single form field requestparams.
			return HttpRequest.sendPost(params[0], "requestparams="+new Gson().toJson(mApkInfo));
		}
		
		@Override
		protected void onPostExecute(final String result) {
			// Any other non-empty reply is taken as the download address and offered in a dialog.
			if (!TextUtils.isEmpty(result) && !result.equals("false")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		        builder.setTitle("检测到新版本");
		        builder.setMessage("是否下载更新?");
		        builder.setPositiveButton("下载",
		             new DialogInterface.OnClickListener() {
		                  @Override
		                  public void onClick(DialogInterface dialog, int which) {
		                	  DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);  
		                	  // Backslashes become forward slashes, so a reply of a\b\app.apk
		                	  // turns into a/b/app.apk.
		                	  String realUrl = result.replaceAll("\\\\", "/");
		                      Uri realUri = Uri.parse(realUrl);
		                	  DownloadManager.Request request = new DownloadManager.Request(realUri);
		                	  // substring keeps the last slash, so a/b/app.apk gives /app.apk; new
		                	  // File with that child still resolves inside getExtenalPath().
		                	  DOWNLOAD_FILE_NAME = realUrl.substring(realUrl.lastIndexOf("/"));
		                	  request.setDestinationUri(Uri.fromFile(new File(getExtenalPath(), DOWNLOAD_FILE_NAME)));
		                	  downloadManager.enqueue(request); 
		                  }
              }).setNegativeButton("取消",
                 new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                      }
              });  
		       builder.show(); 
			}else {
				Toast.makeText(MainActivity.this, "没有可用更新", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
    /**
     * Loops while queryFlag is true, sending one query, waiting THREADTIME seconds, sending a
     * second query, and waiting again.
     */
    class GetTimeRunnable extends Thread{ //查询定时时间 时间定时限时线程

		public GetTimeRunnable() {
			super();
			queryFlag = true;
			Log.d("yuwen", "yuwen GetTimeRunnable created!!!");
		}

		@Override
		public void run() {
			// The flag is checked only here between rounds; clearing it in the middle of a round
			// just holds the countdown.
			while(queryFlag){
				try {		
					/**以下两个指令可以在同一个线程中按顺序执行 */
				  UDPReciever.getInstance(MainActivity.this).reliable_sendData("AA020000000000AC");
				   // Each wait counts ThreadTime down once per second, so 3 gives about three
				   // seconds; getTime can set it back to 3 and extend the wait.
				   while (ThreadTime>0) {
					   Thread.sleep(1000);//让线程停留1000毫秒左右
					   if (queryFlag) ThreadTime--;
				   }
				   // Reset here so the next wait starts again from THREADTIME.
				   ThreadTime = THREADTIME;
				   UDPReciever.getInstance(MainActivity.this).reliable_sendData("AA030000000000AD");
				   while (ThreadTime>0) {
					   Thread.sleep(1000);//让线程停留1000毫秒左右
					   if (queryFlag) ThreadTime--;
				   }
				   ThreadTime = THREADTIME;
				   } catch (InterruptedException e) {
				       e.printStackTrace();
				   }
				   if (count>0) count--;//查询次数计数
			}
			Log.d("yuwen", "yuwen GetTimeRunnable ended sendData AA02 120");
		}
		
    }
    
    private void getTime() { //重新查询定时时间
    	// Restarts the query thread's current wait from THREADTIME, so its next send comes about
    	// three seconds after this one.
    	ThreadTime = THREADTIME;
  		UDPReciever.getInstance(this).reliable_sendData("AA030000000000AD");
    }
    
    private void initTimeDialog(final TextView tv){
    	Calendar c = Calendar.getInstance();
        // The picker opens at the current clock time in 24-hour mode, which is the last argument
        // below.
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        pickerDialog = new TDTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,
					int minute) {
				hour = hourOfDay; min =minute;
				// Pads single digits, so hour 9 and minute 5 show as 09:05.
				tv.setText((hour < 10 ? "0" : "")+hour+":"+(min < 10 ? "0" : "")+min);
				// Integer.toHexString gives lowercase hex without padding, for example 10 gives a,
				// before Util.get2PString is applied.
				String openRes = Util.get2PString(Integer.toHexString(hour)) + Util.get2PString(Integer.toHexString(min));
				UDPReciever.getInstance(MainActivity.this).reliable_sendData(
						"5503" +openRes+"000000"+Util.buildString101616(3,hour,min));
				// Sends the query again right after the command, so the time shown next comes from
				// the device's reply.
				getTime();
			}
		}, hour, min, true);
    }
	
	private void updateTime(String recStr) {
		// Characters 4-5 and 6-7 are read as two hex bytes, for example "0A" and "1E" give 10 and
		// 30. Non-hex text throws NumberFormatException.
		int h = Integer.valueOf(recStr.substring(4, 6), 16);
		int m = Integer.valueOf(recStr.substring(6, 8), 16);
		// Shows the decoded hour and minute in mTvTime, formatted through Util.get2PString.
		mTvTime.setText(Util.get2PString(h)+":"+Util.get2PString(m));
	}
}
