/*
 * Shows the Wi-Fi module ids stored in the TianWIFI table and lets the user pick the default
 * device, or add, rename and delete entries. Ids can be typed into the add dialog or reported by
 * NTWifiDevice while this screen is resumed. They can also come from AutoConfigActivity, which the
 * overflow item opens. setData reloads mDataList from the database and sets cur_id, and the
 * adapter reads mDataList directly, so each change ends with a call to setData. A long press
 * stores the row index in mSelectPosition, which the action, rename and delete dialogs read later.
 */
package com.smarthome.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.pullToRefresh.PullToRefreshBase;
import com.lib.pullToRefresh.PullToRefreshListView;
import com.smarthome.nt.sdk.INTWifiDevice;
import com.smarthome.nt.sdk.NTWifiDevice;
import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.R;
import com.lorrato.shan.green_gen.DaoSessionMgr;
import com.lorrato.shan.green_gen.TianWIFI;
import com.lorrato.shan.green_gen.TianWIFIDao;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceActivity extends Activity implements
		INTWifiDevice.WiFiScannerCallback, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final int MENU_OVERFLOW = Menu.FIRST;
	private static final int MENU_ADD = Menu.FIRST + 1;

	private TianWIFIListAdapter mAdapter;
	
	private PullToRefreshListView listview;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add is given order NONE and overflow order 1, so add is placed before overflow.
		MenuItem add = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, null);
		if (Build.VERSION.SDK_INT >= 14) {
			add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		add.setIcon(R.drawable.actionbar_add_icon);
		MenuItem item = menu.add(Menu.NONE, MENU_OVERFLOW, 1, null);
		if (Build.VERSION.SDK_INT >= 14) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		item.setIcon(R.drawable.actionbar_more_icon);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case MENU_OVERFLOW:
			// Opens AutoConfigActivity; any id it stores shows up through setData in onStart when
			// the user returns.
			Intent intent = new Intent();
			intent.setClass(this, AutoConfigActivity.class);
			startActivity(intent);
			return true;
		case MENU_ADD:
			// A fresh dialog is inflated on every tap, so nothing typed last time carries over.
			final View layout = LayoutInflater.from(this).inflate(R.layout.popup_edittext, null);
			final AlertDialog mDialog = new AlertDialog.Builder(this).setView(layout).create();
			((TextView) layout.findViewById(R.id.tv_title)).setText("输入Wi-Fi模块id");
			final EditText etRemark = (EditText) layout.findViewById(R.id.et_popup_editremark);
			layout.findViewById(R.id.btn_edittext_comfirm).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String remark = etRemark.getText().toString();
					// Only ids accepted by isNTWifiDeviceID are stored. An invalid id keeps the
					// dialog open with its text selected for retyping, while a duplicate id gets a
					// message and the dialog still closes.
					if (NTWifiDevice.getInstance().isNTWifiDeviceID(remark)) {
						List<TianWIFI> list = mTianWIFIDao.queryBuilder().where(TianWIFIDao.Properties.Wifinum.eq(remark)).list();
						if (null == list || list.isEmpty()) {
							TianWIFI twifi = new TianWIFI();
							twifi.setName("WIFI_" + remark);
							twifi.setWifinum(remark);
							mTianWIFIDao.insert(twifi);
							setData();		
						} else {
							Toast.makeText(ScanDeviceActivity.this, "您输入的WIFI模块ID已存在", Toast.LENGTH_SHORT).show();
						}
						if (mDialog.isShowing())
							mDialog.dismiss();
					} else {
						etRemark.selectAll();
						Toast.makeText(ScanDeviceActivity.this, "请输入正确的WIFI模块ID", Toast.LENGTH_SHORT).show();
					}
				}
			});
			layout.findViewById(R.id.btn_edittext_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialog.isShowing())
						mDialog.dismiss();
				}
			});
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_anim);
			mDialog.show();
			return true;
		}		
		return super.onOptionsItemSelected(item);
	}
	
	
	private TianWIFIDao mTianWIFIDao;

	private List<TianWIFI> mDataList = new ArrayList<TianWIFI>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicelist);
		if (Build.VERSION.SDK_INT >= 14) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("设备列表");
		}
		mTianWIFIDao = DaoSessionMgr.getDaoSession(this).getTianWIFIDao();
		
		listview = (PullToRefreshListView) findViewById(R.id.lvDevice);
		mAdapter = new TianWIFIListAdapter(this);
		listview.getRefreshableView().setAdapter(mAdapter);
		// Clicks are taken from the pull-to-refresh wrapper and long clicks from the inner
		// ListView; both handlers shift the position by one.
		listview.setOnItemClickListener(this);
		listview.getRefreshableView().setOnItemLongClickListener(this);
		listview.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The spinner ends two seconds after the scan whether or not a device answered;
				// onReceive can end it sooner when a new id arrives.
				NTWifiDevice.getInstance().scan();
				//延迟两秒消失
				listview.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listview.onRefreshComplete();					
					}
				}, 2 * 1000);

			}
		});
		// The action and delete dialogs are built once here; the rename dialog is rebuilt each
		// time it opens, so it shows the current name.
		initWIFIListDialog();	
		initDeleteDialog();
	}
	
	/**
	 * Wifinum of the default device, kept as text so getView can compare it with each row; set
	 * from the stored DUID or by a tap.
	 */
	private String cur_id;

	@Override
	protected void onStart() {
		super.onStart();
		setData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		NTWifiDevice.getInstance().setWiFiScannerCallback(this);
		NTWifiDevice.getInstance().startReceiveThread();
	}
	@Override
	protected void onPause() {
		// Stopped in onPause and started in onResume.
		NTWifiDevice.getInstance().stopReceiveThread();
		super.onPause();
	}

	/**
	 * Reads the outer mDataList on every call, so replacing that list in setData and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	class TianWIFIListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public TianWIFIListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mDataList.size();
		}

		public TianWIFI getItem(int position) {
			return mDataList.get(position);
		}

		public long getItemId(int position) {
			// Returns the entity id, which the rename and delete dialogs pass to loadByRowId.
			return mDataList.get(position).getId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold = null;
			// A recycled row already holds its ViewHold in the tag, so the view lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tianwifi,null);
				viewHold = new ViewHold();
				viewHold.img1 = (ImageView) convertView
						.findViewById(R.id.list_child_im1);
				viewHold.img2 = (ImageView) convertView
						.findViewById(R.id.list_child_im2);
				viewHold.tv1 = (TextView) convertView
						.findViewById(R.id.list_child_tv1);
				viewHold.tv2 = (TextView) convertView
						.findViewById(R.id.list_child_tv2);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			TianWIFI tianWIFI = getItem(position);
			viewHold.tv1.setText(tianWIFI.getName());			
			viewHold.tv2.setText(tianWIFI.getWifinum());
			// Only the row whose wifinum equals cur_id gets the checked background. Every other
			// row is reset, because a recycled row may still show the old state.
			if(!TextUtils.isEmpty(tianWIFI.getWifinum()) && 
					tianWIFI.getWifinum().equals(cur_id)){
				viewHold.img2.setBackgroundResource(R.drawable.list_child_sel_chech);
			}else{
				viewHold.img2.setBackgroundResource(R.drawable.list_child_sel_nocheck);			
			}
			return convertView;
		}

		class ViewHold {
			private ImageView img1, img2;
			private TextView tv1, tv2;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one higher than mDataList indexes: tapping the first device gives position
		// 1 and index 0. cur_id must parse as a long, since it is saved as the default DUID before
		// the screen closes.
		mSelectPosition = position - 1;	
		cur_id = mAdapter.getItem(mSelectPosition).getWifinum();
		HeaterPreference.getInstance().setDefaultDUID(this, Long.valueOf(cur_id));
		mAdapter.notifyDataSetChanged();
		finish();		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// Only records the index; the dialogs opened from the action sheet read mSelectPosition
		// when their buttons are pressed.
		mSelectPosition = position - 1;	
		if(!mWIFIListDialog.isShowing())
			mWIFIListDialog.show();
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_popup_editremark:
			// Rebuilt before showing so the field holds the selected row's current name.
			initEdittextDialog();
			if (mWIFIListDialog.isShowing())
				mWIFIListDialog.dismiss();
			if (!mEdittextDialog.isShowing())
				mEdittextDialog.show();
			break;
		case R.id.btn_popup_delete:
			if (mWIFIListDialog.isShowing())
				mWIFIListDialog.dismiss();
			if (!mDeleteComfirmDialog.isShowing())
				mDeleteComfirmDialog.show();
			break;
		case R.id.btn_device_cancel:
			if (mWIFIListDialog.isShowing())
				mWIFIListDialog.dismiss();
			break;
		}		
	}
	private AlertDialog mWIFIListDialog;
	private void initWIFIListDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_wifilist, null);
		mWIFIListDialog = new AlertDialog.Builder(this).setView(layout)
				.create();
		layout.findViewById(R.id.btn_popup_editremark).setOnClickListener(this);	
		layout.findViewById(R.id.btn_popup_delete).setOnClickListener(this);
		layout.findViewById(R.id.btn_device_cancel).setOnClickListener(this);
		Window window = mWIFIListDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
	}
	
	private AlertDialog mEdittextDialog;	
	private void initEdittextDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_edittext, null);
		mEdittextDialog = new AlertDialog.Builder(this).setView(layout).create();
		final EditText etRemark = (EditText) layout
				.findViewById(R.id.et_popup_editremark);
		// The name is prefilled and selected, so typing replaces it.
		etRemark.setText(mAdapter.getItem(mSelectPosition).getName());
		etRemark.selectAll();
		layout.findViewById(R.id.btn_edittext_comfirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String remark = etRemark.getText().toString();
						// An empty name is ignored and the dialog stays open.
						if (!TextUtils.isEmpty(remark)) {
							TianWIFI entity = mTianWIFIDao.loadByRowId(mAdapter.getItemId(mSelectPosition));
							entity.setName(remark);
							mTianWIFIDao.update(entity);
							setData();
							if (mEdittextDialog.isShowing())
								mEdittextDialog.dismiss();
						}
					}
				});
		layout.findViewById(R.id.btn_edittext_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mEdittextDialog.isShowing())
							mEdittextDialog.dismiss();
					}
				});
		Window window = mEdittextDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
	}
	
	private AlertDialog mDeleteComfirmDialog;	
	private void initDeleteDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.popup_delete_comfirm, null);
		mDeleteComfirmDialog = new AlertDialog.Builder(this).setView(layout)
				.create();
		layout.findViewById(R.id.btn_delete_comfirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes whichever row mSelectPosition points to when confirm is pressed;
						// after setData the list no longer holds it.
						TianWIFI entity = mTianWIFIDao.loadByRowId(mAdapter.getItemId(mSelectPosition));
						mTianWIFIDao.delete(entity);
						setData();
						if (mDeleteComfirmDialog.isShowing())
							mDeleteComfirmDialog.dismiss();
					}
				});
		layout.findViewById(R.id.btn_delete_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDeleteComfirmDialog.isShowing())
							mDeleteComfirmDialog.dismiss();
					}
				});
		Window window = mDeleteComfirmDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
	}
	
	private void setData() {
		// Replaces the list rather than editing it in place. A DUID of zero or less leaves cur_id
		// unchanged, so before any device is chosen cur_id stays null and every row shows
		// unchecked.
		mDataList = mTianWIFIDao.loadAll();
		if(HeaterPreference.getInstance().getDUID(this) > 0){
			cur_id = "" + HeaterPreference.getInstance().getDUID(this);
		}
		mAdapter.notifyDataSetChanged();
	}

	private AlertDialog mProgressDialog = null;
	private AlertDialog mComfirmDialog = null;
	

	/**
	 * The lookup and insert run on whatever thread calls this. Only setData and ending the refresh
	 * are posted with runOnUiThread, because they touch views. An id already stored does nothing.
	 */
	public void onReceive(String recString) {
		List<TianWIFI> list = mTianWIFIDao.queryBuilder()
				.where(TianWIFIDao.Properties.Wifinum.eq(recString)).list();
		if (null == list || list.isEmpty()) {
			TianWIFI twifi = new TianWIFI();
			twifi.setName("WIFI_" + recString);
			twifi.setWifinum(recString);
			mTianWIFIDao.insert(twifi);
			runOnUiThread(new Runnable() {
				public void run() {
					setData();
					listview.onRefreshComplete();
				}
			});
		}
	}


	/**
	 * Index into mDataList, not a list position; both click handlers set it.
	 */
	private int mSelectPosition;

}
