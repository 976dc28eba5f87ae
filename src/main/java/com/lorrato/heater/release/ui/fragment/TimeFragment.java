/*
 * Shows and edits a heater's on and off times. While the fragment is resumed, GetTimeRunnable
 * sends a fixed time query through UDPReciever about every five seconds, and the broadcast
 * receiver writes the times from each reply into the two buttons. Tapping a time button opens a
 * 24-hour picker that writes "HH:MM" back into it, and save() reads both buttons, packs them into
 * a hex command and sends it. Any tap resets the countdown shared with the polling thread, which
 * pushes the next query back.
 */
package com.lorrato.heater.release.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import com.lorrato.heater.release.R;
import com.lorrato.heater.release.util.Util;
import com.lorrato.heater.release.widget.TDTimePickerDialog;
import com.lorrato.udp.UDPReciever;

import java.util.Calendar;

public class TimeFragment extends BaseFragment {
	private static final int THREAD_DEFAULT_STOP_SECOND = 5;
	private Button mBtOpen;
	private Button mBtClose;
	private AlertDialog mProgressDialog = null;
	private AlertDialog mComfirmDialog = null;
	/**
	 * Set in onResume and cleared in onPause. The polling loop checks it after each round.
	 */
	private boolean threadFlag = false;
	private Thread mThread;
	private BroadcastReceiver UDPReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MainActivity", "接收自定义动态注册广播消息");
            if (intent.getAction().equals(UDPReciever.ACTION_DATA_TRANS_RECIEVE)) {
                String recStr = intent.getStringExtra("RecieveString");
                Log.d("yuwen", "yuwen res: " + recStr);
                // At least 12 characters are required because updateTime reads up to index 12.
                // Only replies whose fourth character is '4' are handled.
                if(!TextUtils.isEmpty(recStr) && recStr.length() >= 12) {
                    //根据返回码来更新自己的Ui
                    switch (recStr.charAt(3)) {
                    
                    case '4':
                    	// A reply equal to the query string itself makes the buttons fall back to
                    	// 17:00 and 00:00, and save() sends those times at once.
                    	if(recStr.equals("AA040000000000AE")) {
    						mBtOpen.setText("17:00");
    						mBtClose.setText("00:00");
    						save();
    					} else {
    						try {
    							updateTime(recStr);
    						} catch (NumberFormatException e) {
    							e.printStackTrace();
    						}
    					}
					break;
				default:
					break;
				}
			}
		}
	}
	};

	private void updateTime(String data) {
		// 开、关时间的时和分依次以两位十六进制放在第4到12位
		String openH = Util.get2PString(Integer.valueOf(data.substring(4, 6), 16));
    	String openM = Util.get2PString(Integer.valueOf(data.substring(6, 8), 16));
    	String closeH = Util.get2PString(Integer.valueOf(data.substring(8, 10), 16));
    	String closeM = Util.get2PString(Integer.valueOf(data.substring(10, 12), 16));
    	mBtOpen.setText(openH + ":" + openM);
        mBtClose.setText(closeH + ":" + closeM);
	}

	private void save() {
		// Both buttons must hold "HH:MM" text, with hours at characters 0-1 and minutes at 3-4;
		// shorter or non-numeric text throws. Each part is converted from decimal to hexadecimal
		// and passed through Util.get2PString, e.g. "17:00" gives 17 → "11" and 0 → "0".
		String open = mBtOpen.getText().toString();
		String openH = open.substring(0, 2);
		String openM = open.substring(3,5);
		String openRes = Util.get2PString(Integer.toHexString(Integer.valueOf(openH)))
        		+ Util.get2PString(Integer.toHexString(Integer.valueOf(openM)));
		String close = mBtClose.getText().toString();
		String closeH = close.substring(0, 2);
		String closeM = close.substring(3,5);
		String closeRes = Util.get2PString(Integer.toHexString(Integer.valueOf(closeH)))
				+ Util.get2PString(Integer.toHexString(Integer.valueOf(closeM)));
		
		// The command is "5504", then the open and close hex pairs, then "11", then whatever
		// Util.buildString derives from the same four values.
		String res = "5504" + openRes
				+ closeRes
				+ "11" 
				+ Util.buildString(0x4, Integer.valueOf(openH), Integer.valueOf(openM), 
						Integer.valueOf(closeH), Integer.valueOf(closeM), 0x11);
        UDPReciever.getInstance(getActivity()).reliable_sendData(res);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_time, null);
		mBtOpen = (Button)view.findViewById(R.id.btOpen);
		mBtClose = (Button)view.findViewById(R.id.btClose);
		mBtOpen.setOnClickListener(this);
		mBtClose.setOnClickListener(this);

		view.findViewById(R.id.btClean).setOnClickListener(this);
		view.findViewById(R.id.btSave).setOnClickListener(this);

		mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("正在保存，请稍后...");
        mProgressDialog.setTitle("请稍后");
        mProgressDialog.setCancelable(false);
        
        mComfirmDialog = new AlertDialog.Builder(getActivity())
        .setTitle("保存成功")
        .setMessage("保存成功")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
			})
        .create();
		
		return view;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UDPReciever.ACTION_DATA_TRANS_RECIEVE);
        getActivity().registerReceiver(UDPReceiver, filter);
        
        // Each resume starts a new polling thread; onPause clears the flag and interrupts that
        // thread so it ends before another one starts.
        threadFlag = true;
		mThread = new Thread(new GetTimeRunnable());
		mThread.start();
    }
	
	@Override
    public void onPause() {
        super.onPause();
        threadFlag = false;
        mThread.interrupt();
        getActivity().unregisterReceiver(UDPReceiver);
    }

	@Override
	public void onClick(View v) {
		// Resetting the countdown makes the polling thread wait a full five seconds after any tap
		// before it sends its next query.
		threadStopSecond = THREAD_DEFAULT_STOP_SECOND;
		switch (v.getId()) {
		case R.id.btOpen:
			initTimeDialog(mBtOpen);
        	pickerDialog.show();
			break;
		case R.id.btClose:
			initTimeDialog(mBtClose);
        	pickerDialog.show();
			break;
		case R.id.btClean:
			new AlertDialog.Builder(getActivity())
			.setTitle("确定清除")
			.setMessage("确定清除定时?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UDPReciever.getInstance(getActivity()).reliable_sendData("5504000000000059");
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
			break;
		case R.id.btSave:
			// The command is sent first. ProgressDialogTask then shows a three-second wait and a
			// success dialog without checking for any reply.
			save();
			new ProgressDialogTask().execute();
			break;
		}
	}
	
	private AlertDialog mDialog;
    TimePickerDialog pickerDialog;
    private int hour = 0;
    private int min = 0;
    private int threadStopSecond = THREAD_DEFAULT_STOP_SECOND;
    
    /**
     * The picker opens at the current clock time, not at the button's time, and a new dialog is
     * built on each tap.
     */
    private void initTimeDialog(final Button button) {
    	Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
    	pickerDialog = new TDTimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        hour = hourOfDay;
                        min = minute;
                        // Single digits are padded so save() can slice fixed positions, e.g. 9 and
                        // 5 become "09:05".
                        button.setText((hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "")  + min);
                    }
                }, hour, min, true);//最后一个参数为是否是24小时制
    }
    
    class GetTimeRunnable implements Runnable {
		@Override
		public void run() {
			while (threadFlag) {
				UDPReciever.getInstance(getActivity()).reliable_sendData(
						"AA040000000000AE");
				
				// Sleeping in one-second steps lets a tap that resets threadStopSecond lengthen
				// the current wait. An interrupt from onPause breaks out at once, and the outer
				// loop then sees the cleared flag.
				while(threadStopSecond > 0) {
					try {
						Thread.sleep(1000);
						threadStopSecond--;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				
				threadStopSecond = THREAD_DEFAULT_STOP_SECOND;
			}
			Log.d("yuwen", "yuwen GetTimeRunnable ended");
		}
	}
    
    private class ProgressDialogTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Nothing is shown once the activity has been left during the wait.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // mComfirmDialog is built once in onCreateView and reused for every save.
            mComfirmDialog.show();
        }
    }
}
