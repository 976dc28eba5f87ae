/*
 * Drives the heater's device screen: five mode pages in an endlessly looping ViewPager, an on/off
 * switch image, and set and real temperature labels. While resumed, it listens for UDPReciever
 * data broadcasts and sends a query frame. Replies whose fourth character is '2' go to updateTem,
 * which sets mMode, mSelectedPage, mSeekBarProgress and switcherFlag. Checking a mode page,
 * tapping the switch or confirming the temperature dialog builds a "5502" frame from that shared
 * state, sends it, and usually re-queries through getData. Page images come from cached files or a
 * bundled asset and are reloaded after a crop through the CropImageCallBack.
 */
package com.lorrato.heater.release.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.guobi.gfc.GBMiscUtils.log.LogUtil;
import com.lorrato.heater.release.HeaterM2m;
import com.lorrato.heater.release.R;
import com.lorrato.heater.release.callback.CropImageCallBack;
import com.lorrato.heater.release.ui.MainActivity;
import com.lorrato.heater.release.util.Util;
import com.lorrato.udp.UDPReciever;
import com.viewpagerindicator.CirclePageIndicator;
import com.dorlavo.util.bitmap.BitmaptoCard;
import com.dorlavo.util.bitmap.ImageUtils;
import com.dorlavo.util.tran.Trans;
import com.dorlavo.util.window.WindowUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BaseFragment implements CropImageCallBack{

	/**
	 * Set temperature in degrees ranges from MIN_VALUE to MAX_VALUE, that is 20 to 55.
	 */
	private static final int MAX_VALUE = 55;
	private static final int MIN_VALUE = 20;
	public static final String[] MODE_NAMES = { "模式一", "模式二", "模式三", "模式四",
			"模式五" };
	/**
	 * Indexed by page, so page 3 is mode 85 and page 4 is mode 83; updateTem uses the same
	 * pairing.
	 */
	public static final int[] MODE_VALUES = { 80, 81, 82, 85, 83 };

	/**
	 * True means on. onClick flips it locally, and each parsed reply overwrites it.
	 */
	private boolean switcherFlag = true;
	/**
	 * Holds a MODE_VALUES entry (0x51 is 81, page 1). Its decimal digits are sent as text.
	 */
	private int mMode = 0x51;
	private List<View> views;
	private Button mButton1, mButton2, mButton3, mButton4, mButton5;
	private MainActivity mMainActivity;
	private CirclePageIndicator mIndicator;
	private ViewPager mPager;
	private MePagerAdapter mAdapter;
	/**
	 * Page index 0–4 of the selected mode, or -1 before any selection or reply.
	 */
	private int mSelectedPage = -1;
	/**
	 * Stored in degrees, not seek-bar progress.
	 */
	private int mSeekBarProgress = MIN_VALUE;
	private SeekBar dialogSeekBar;
	private AlertDialog mDialog;
	private TextView mTvSetTem;
	private TextView mTvRealTem;
	private TextView mTvHeaterState;
	private ImageView mIvSwitch;

	public DeviceFragment() {
	}

	public DeviceFragment(MainActivity act) {
		// onCreateView, initViewPages and most callbacks use mMainActivity, so the fragment needs
		// this constructor.
		mMainActivity = act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_device, null);

		mTvHeaterState = (TextView) view.findViewById(R.id.tvHeaterState);
		mTvSetTem = (TextView) view.findViewById(R.id.tvSetTem);
		mTvRealTem = (TextView) view.findViewById(R.id.tvRealTem);
		mIvSwitch = (ImageView) view.findViewById(R.id.iVswitch);

		mTvSetTem.setOnClickListener(this);
		mIvSwitch.setOnClickListener(this);

		views = new ArrayList<View>();
		// One page per mode; the key indexes MODE_NAMES and the cached picture names.
		views.add(initViewPages(inflater, 0));
		views.add(initViewPages(inflater, 1));
		views.add(initViewPages(inflater, 2));
		views.add(initViewPages(inflater, 3));
		views.add(initViewPages(inflater, 4));

		mPager = (ViewPager) view.findViewById(R.id.pager);
		mAdapter = new MePagerAdapter(views);
		mPager.setAdapter(mAdapter);

		// this allows to swipe back to the first view
		final int middle = mAdapter.getCount() / 2;
		// With getCount() at Integer.MAX_VALUE, middle is 1073741823 and index is 3, so the start
		// is 1073741820, a multiple of 5 that shows page 0 with room to swipe both ways.
		final int index = middle % views.size();
		int position = middle - index;
		mPager.setCurrentItem(position);


		mIndicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// Set explicitly because the adapter reports Integer.MAX_VALUE pages.
		mIndicator.setPageCount(5);




		view.post(new Runnable() {
			
			@Override
			public void run() {
				// Posted so that it runs after layout, when getHeight() is measured; the top area
				// gets the image height and the bottom gets the rest.
				int totalHeight = view.getHeight();
				view.findViewById(R.id.rootLayout1).setLayoutParams(new LinearLayout.LayoutParams(
						WindowUtil.getWindowWidth(mMainActivity), mMainActivity.getImageHeight()));
						
				view.findViewById(R.id.rootLayout2).setLayoutParams(new LinearLayout.LayoutParams(
						WindowUtil.getWindowWidth(mMainActivity), totalHeight - mMainActivity.getImageHeight()));

			}
		});
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				mIndicator.onPageSelected(pos);
			}

			@Override
			public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
				// Reduces the virtual position to a real page. Changing the checkbox fires
				// ViewPageOnCheckListener for that page.
				int position = pos % views.size();
				mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
				
				LogUtil.d(this, "yuwen mSelectedPage: " + mSelectedPage + ", position: " + position);

				CheckBox cb = (CheckBox) views.get(position).findViewById(
						R.id.checkBox);
				if (mSelectedPage == position) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mIndicator.onPageScrollStateChanged(state);
			}

		});

		// Crop results arrive in cropImageSuccess.
		mMainActivity.setCropImageCallBack(this);

		// Built once, starting from the mSeekBarProgress value at this time.
		initDialog();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter(UDPReciever.ACTION_DATA_TRANS_RECIEVE);
		getActivity().registerReceiver(UDPReceiver, filter);
		// The flag is true only between onResume and onPause.
		mMainActivity.queryFlag = true;

		// Asks the device for status; the reply comes back through UDPReceiver.
		UDPReciever.getInstance(getActivity()).reliable_sendData("AA020000000000AC");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		getActivity().unregisterReceiver(UDPReceiver);
		mMainActivity.queryFlag = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iVswitch:			
			if (switcherFlag) {
				// Turning off sends the mode offset as "0" plus one digit. With mMode 81 and 45
				// degrees, the frame starts "550201" then "2d", where turning on starts "550281"
				// then "2d". The check string is built from 1 here, but from 0x81 = 129 there.
				String strCheckData = Util.buildString(mMode - 80, mSeekBarProgress);
				String strSend = "55020" + (mMode - 80) + Integer.toHexString(mSeekBarProgress) +"000000" +  strCheckData;

				UDPReciever.getInstance(getActivity()).reliable_sendData(strSend);
				mIvSwitch.setImageResource(R.drawable.view_switch_close);

			} else {
				String strCheckData = Util.buildString(Integer.valueOf(""+mMode, 16), mSeekBarProgress);
				String strSend = "5502" + mMode + Integer.toHexString(mSeekBarProgress) +"000000" +  strCheckData;

				UDPReciever.getInstance(getActivity()).reliable_sendData(strSend);
				mIvSwitch.setImageResource(R.drawable.view_switch_open);
			}
			// Flipped without waiting for the device; the next parsed reply sets the real state.
			switcherFlag = !switcherFlag;
			break;
		default:
			// Other clicks are handled only while the heater is on.
			if (switcherFlag) {
			switch (v.getId()) {
			case R.id.tvSetTem:
				// Mode 80 (page 0) does not offer the dialog; checking that page fixes 45 degrees
				// instead.
				if (mMode != 80) {
					// The bar shows degrees minus MIN_VALUE.
					dialogSeekBar.setProgress(mSeekBarProgress - MIN_VALUE);
					mDialog.show();
				} else {
					toDisPlay("模式一下设置固定温度为45度");
				}
				break;

			default:
				break;
			}

			}
			break;
		}

	}



	private View initViewPages(LayoutInflater inflater, int key) {
		RelativeLayout picLayout = (RelativeLayout) inflater.inflate(
				R.layout.page_devicemode, null);
		ImageView iv = (ImageView) picLayout.findViewById(R.id.imageView);
		TextView tv = (TextView) picLayout.findViewById(R.id.textView);
		CheckBox cb = (CheckBox) picLayout.findViewById(R.id.checkBox);
		tv.setText(MODE_NAMES[key]);

		String pathName = mMainActivity.getExtenalPath() + File.separator
				+ HeaterM2m.CACHE_PIC_NAMES[key];
		// A cached picture for this page wins; otherwise the bundled "pageview_bg.png" asset is
		// scaled to the image height.
		if (BitmaptoCard.exists(pathName)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			options.inInputShareable = true;
			byte[] bytes = BitmaptoCard.getByte(pathName);
			iv.setImageBitmap(BitmaptoCard.convertToThumb(bytes,
					mMainActivity.getImageHeight()));

		} else {
			try {
				InputStream is = mMainActivity.getAssets().open("pageview_bg.png");
				iv.setImageBitmap(BitmaptoCard.convertToThumb(Trans.input2byte(is), mMainActivity.getImageHeight()));
				is.close();
						
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Each page gets listeners bound to its own index.
		cb.setOnCheckedChangeListener(new ViewPageOnCheckListener(key));

		picLayout.setOnLongClickListener(new ViewPageOnLongClickListener(key));

		return picLayout;

	}

	private class ViewPageOnCheckListener implements
	CompoundButton.OnCheckedChangeListener {
		private int mPageIndex = 0;

		public ViewPageOnCheckListener(int pageIndex) {
			mPageIndex = pageIndex;
		}

		@Override
		public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
				// Keeps the selected page checked, so unchecking it only re-checks it.
				if (mSelectedPage == mPageIndex){
					 buttonView.setChecked(true);
				} else if (switcherFlag) {
					
					if (isChecked) {

						// The field updates, the frame send and the re-query run off the main
						// thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								mSelectedPage = mPageIndex;
								if(mPageIndex == 0) {
									// Page 0 always sends 45 degrees.
									mSeekBarProgress = 45;
								}
								mMode = MODE_VALUES[mPageIndex];

								sendStr();
							}
						}).start();

					
					} else {
						LogUtil.d(this, "yuwen onCheckedChanged");
					}

				
				}
		}

	}

	private class ViewPageOnLongClickListener implements View.OnLongClickListener {
		private int mPageIndex = 0;

		public ViewPageOnLongClickListener(int pageIndex) {
			mPageIndex = pageIndex;
		}

		@Override
		public boolean onLongClick(View v) {
			mMainActivity.showPhotoDialog(HeaterM2m.VIEWS_REQUEST_CODE_PHOTO[mPageIndex]);
			// Returning false leaves the long click unconsumed.
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(this, "yuwen DeviceFragment onActivityResult");

		switch (requestCode) {
		case ImageUtils.CROP_IMAGE:
			if (ImageUtils.cropImageUri != null) {
				try {
					// Defaults to mButton1 when the request code matches none of the five cases.
					Button onClickButton = mButton1;
					int showDialogRequestCode = mMainActivity.getShowDialogRequestCode();
					switch (showDialogRequestCode) {
					case HeaterM2m.REQUEST_CODE_VIEW1_PHOTO:
						onClickButton = mButton1;
						break;
					case HeaterM2m.REQUEST_CODE_VIEW2_PHOTO:
						onClickButton = mButton2;
						break;
					case HeaterM2m.REQUEST_CODE_VIEW3_PHOTO:
						onClickButton = mButton3;
						break;
					case HeaterM2m.REQUEST_CODE_VIEW4_PHOTO:
						onClickButton = mButton4;
						break;
					case HeaterM2m.REQUEST_CODE_VIEW5_PHOTO:
						onClickButton = mButton5;
						break;
					}

					// Applies the crop only when the chosen button is set.
					if (onClickButton != null) {
						InputStream is = mMainActivity.getContentResolver().openInputStream(ImageUtils.cropImageUri);
						onClickButton.setBackground(Drawable.createFromStream(is, null));
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	class MePagerAdapter extends PagerAdapter {

		private List<View> views;

		public MePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// Effectively endless paging; every position maps onto the five views by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same five views are reused for every lap of the loop.
			int pos = position % views.size();
			View v = views.get(pos);
			final CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);

			// Syncs the checkbox to the selected mode, which also fires the page's check listener.
			if (mSelectedPage == pos) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}

			// A View may have only one parent, so it is added only if detached.
			if (v.getParent() == null) {
				container.addView(v);
			}

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int pos = position % views.size();
			// Removes the shared view for this position, so a later instantiateItem can add it
			// again.
			container.removeView(views.get(pos));
		}

		public List<View> getViews() {
			return views;
		}

	}

	private void sendStr() {
		String strCheckData = Util.buildString(Integer.valueOf(""+mMode, 16), mSeekBarProgress);
		// The frame is "5502", then mMode as decimal text, then the set temperature as lowercase
		// hex, then "000000" and the check string. buildString gets mMode's digits read as hex, so
		// 80 becomes 0x80 = 128, and 45 degrees is written "2d". Values from 20 to 55 always give
		// two hex digits, from "14" to "37".
		String strSend = "5502" + mMode + Integer.toHexString(mSeekBarProgress) +"000000" +  strCheckData;
		// Logs the frame before sending.
		Log.d("yuwen", "yuwen " + strSend);
		UDPReciever.getInstance(getActivity()).reliable_sendData(strSend);
		// Re-queries so the screen shows the device's confirmed state.
		getData();

	}

	/**
	 * Needs at least 12 characters, which UDPReceiver checks. Character 4 is on/off, 5 is the mode
	 * digit, 6–7 the set temperature, 8–9 the real temperature and 10–11 the heater state, each
	 * pair in hex. For example, "8" "1" "2d" "28" "01" gives mode 81 on page 1, set 45, real 40,
	 * and the red state label.
	 */
	private void updateTem(String str) {
		switch (Integer
				.valueOf(str.substring(5, 6))) {
		case 0:
			mMode = 80;
			mSelectedPage = 0;
			break;

		case 1:
			mMode = 81;
			mSelectedPage = 1;
			break;
		case 2:
			mMode = 82;
			mSelectedPage = 2;
			break;
		case 3:
			mMode = 83;
			mSelectedPage = 4;
			break;
		case 4:
			mMode = 85;
			mSelectedPage = 3;
			break;
		case 5:
			mMode = 85;
			mSelectedPage = 3;
			break;
		default:
			break;
		}

		mAdapter.notifyDataSetChanged();

		// Set temperature also feeds mSeekBarProgress for the next dialog and frame.
		int setTemValue = Integer.valueOf(str.substring(6, 8), 16);

		mTvSetTem.setText(Util.get2PString(setTemValue));
		mSeekBarProgress = setTemValue;
		int realTemValue = Integer.valueOf(str.substring(8, 10), 16);
		mTvRealTem.setText(Util.get2PString(realTemValue));

		// The state label text and colour are set only when this character is '8'. A zero
		// heater-state byte selects blue; any other value selects red.
		switcherFlag = "8".equals(str.substring(4,
				5));

		if (!switcherFlag) {
			mTvHeaterState.setVisibility(View.GONE);
		} else {
			mTvHeaterState.setVisibility(View.VISIBLE);
			int heaterState = Integer
					.valueOf(str.substring(10, 12), 16);
			if (heaterState == 0) {
				mTvHeaterState.setBackgroundResource(R.drawable.blue_roundrect);
				mTvHeaterState.setText("保温");
			} else {
				mTvHeaterState.setBackgroundResource(R.drawable.red_roundrect);
				mTvHeaterState.setText("加热");
			}

		}

		// Decides the final on/off state: hex digit 0 means off, anything else means on. For
		// example, "0" hides the label and shows the closed switch, and "8" shows both as on.
		if (Integer.valueOf(str.substring(4, 5),16) == 0) {
			switcherFlag = false;
			mTvHeaterState.setVisibility(View.GONE);
			mIvSwitch.setImageResource(R.drawable.view_switch_close);
		} else {
			switcherFlag = true;
			mTvHeaterState.setVisibility(View.VISIBLE);
			mIvSwitch.setImageResource(R.drawable.view_switch_open);
		}
	}

	private void initDialog() {

		final TextView tvSetTem = new TextView(getActivity());
		tvSetTem.setGravity(Gravity.RIGHT);
		tvSetTem.setTextColor(Color.WHITE);
		tvSetTem.setText("设置温度：" + mSeekBarProgress + "度");
		dialogSeekBar = new SeekBar(getActivity());

		// Progress p maps to p + MIN_VALUE degrees, so progress 25 is 45 degrees and the end of the
		// bar is MAX_VALUE.
		dialogSeekBar.setMax(MAX_VALUE - MIN_VALUE);
		dialogSeekBar.setProgress(mSeekBarProgress - MIN_VALUE);
		dialogSeekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Converts back to degrees: progress 0 is 20 and progress 35 is 55.
				mSeekBarProgress = progress + MIN_VALUE;
				tvSetTem.setText("设置温度：" + mSeekBarProgress
						+ "度");
			}
		});

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tvSetTem);
		layout.addView(dialogSeekBar);
		mDialog = new AlertDialog.Builder(getActivity())
		.setTitle("设置温度").setView(layout)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Shows the plain number, not the get2PString form that updateTem uses.
				mTvSetTem.setText(mSeekBarProgress + "");

				// Builds the same frame as sendStr, using the current mode and the chosen
				// temperature.
				String strCheckData = Util.buildString(Integer.valueOf(""+mMode, 16), mSeekBarProgress);
				String strSend = "5502" + mMode + Integer.toHexString(mSeekBarProgress) +"000000" +  strCheckData;
				UDPReciever.getInstance(getActivity()).reliable_sendData(strSend);
				getData();

			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
	}

	private BroadcastReceiver UDPReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UDPReciever.ACTION_DATA_TRANS_RECIEVE)) {
				// Reply text travels in the "RecieveString" extra.
				String revStr = intent.getStringExtra("RecieveString");
				Log.d("yuwen", "yuwen res: " + revStr);
				// updateTem reads up to index 11, so anything shorter is dropped.
				if (TextUtils.isEmpty(revStr) || revStr.length() < 12) {
					return;
				}
				// Only replies whose fourth character is '2' are parsed, and all others are
				// ignored. A reply that is not hex where updateTem reads numbers is dropped.
				switch (revStr.charAt(3)) {
				case '2':
					try {
						updateTem(revStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};

	private void getData() {
		// Restarts the shared MainActivity.ThreadTime at THREADTIME before re-querying the device.
		MainActivity.ThreadTime = MainActivity.THREADTIME;

		// Sends the same status query as onResume.
		UDPReciever.getInstance(getActivity()).reliable_sendData("AA020000000000AC");

	}

	@Override
	public void cropImageSuccess() {
		View view = null;
		String pathName = null;
		// The photo request codes of views 1–5 map to pages 0–4 and files p1–p5. Any other code
		// leaves view null, so nothing is reloaded.
		switch (mMainActivity.getShowDialogRequestCode()) {
		case HeaterM2m.REQUEST_CODE_VIEW1_PHOTO: {
			view = mAdapter.getViews().get(0);
			pathName = mMainActivity.getExtenalPath() + File.separator
					+ HeaterM2m.CACHE_PIC_1_NAME;
			break;
		}

		case HeaterM2m.REQUEST_CODE_VIEW2_PHOTO:

			view = mAdapter.getViews().get(1);
			pathName = mMainActivity.getExtenalPath() + File.separator
					+ HeaterM2m.CACHE_PIC_2_NAME;
			break;

		case HeaterM2m.REQUEST_CODE_VIEW3_PHOTO:

			view = mAdapter.getViews().get(2);
			pathName = mMainActivity.getExtenalPath() + File.separator
					+ HeaterM2m.CACHE_PIC_3_NAME;
			break;

		case HeaterM2m.REQUEST_CODE_VIEW4_PHOTO:

			view = mAdapter.getViews().get(3);
			pathName = mMainActivity.getExtenalPath() + File.separator
					+ HeaterM2m.CACHE_PIC_4_NAME;
			break;

		case HeaterM2m.REQUEST_CODE_VIEW5_PHOTO:

			view = mAdapter.getViews().get(4);
			pathName = mMainActivity.getExtenalPath() + File.separator
					+ HeaterM2m.CACHE_PIC_5_NAME;
			break;
		}

		// When view is null, pathName is also null; the && stops exists() from being called with
		// it.
		if (view != null && BitmaptoCard.exists(pathName)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			options.inInputShareable = true;
			byte[] bytes = BitmaptoCard.getByte(pathName);

			// Replaces only this page's image; the checkbox and text keep their state.
			ImageView iv = (ImageView) view.findViewById(R.id.imageView);
			iv.setImageBitmap(BitmaptoCard.convertToThumb(bytes, mMainActivity.getImageHeight()));

		}

	}

}
