/*
 * Shows a heater status code and its explanation. Tapping the check button starts a background
 * thread that sends a fixed query through UDPReciever every 10 seconds. Replies arrive as
 * broadcasts, and the receiver passes them to updateCode. The receiver is registered only between
 * onResume and onPause, and onPause also stops the polling thread, so polling runs from a tap
 * until the fragment pauses. The other clickable view opens a web page through toWebSite.
 */
package com.lorrato.heater.release.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guobi.gfc.GBMiscUtils.log.LogUtil;
import com.lorrato.heater.release.R;
import com.lorrato.udp.UDPReciever;

public class ServiceFragment extends BaseFragment {
	private static final int ThreadTime = 10000;

	private TextView mTvCode;
	private TextView mTvExplain;
	
	private BroadcastReceiver UDPReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MainActivity", "接收自定义动态注册广播消息");
            if (intent.getAction().equals(UDPReciever.ACTION_DATA_TRANS_RECIEVE)) {
                String recStr = intent.getStringExtra("RecieveString");
                Log.d("yuwen", "yuwen res: " + recStr);
                // Empty replies are dropped here, so updateCode only ever sees a non-empty string.
                if(!TextUtils.isEmpty(recStr)) {
                    //根据返回码来更新自己的Ui
                    updateCode(recStr);
                }
            }
        }
    };
    
	private void updateCode(String recStr) {
		// The code is read from indexes 12 and 13, so anything shorter than 14 characters is
		// dropped. A '1' at index 12 also ends handling, which leaves the previous code and
		// explanation on screen.
		if(recStr.length() < 14) {
			return; //抛弃
		}
		
		String type = recStr.substring(12, 13);
		if(type.equals("1")) {
			return;
		}
		
		// Example: a reply with "E5" at characters 12 and 13 shows E5 and its matching text. A
		// code the switch does not list is still shown, but its explanation is set to an empty
		// string.
		String errorCode = recStr.substring(12,14);
		String explain = "";
		mTvCode.setText(errorCode);
		switch(errorCode) {
		case "E0":
			explain = "电脑型显示超温代码E0表示，温度超过85-95度，应检查水量、传感器是否掉出检测管道、接错线。";
			break;
		case "E1":
			explain = "电脑型显示漏电代码E1表示，出现漏电现象，应及时停止使用并检查原因。";
			break;
		case "E2":
			explain = "电脑型传感器代码E2表示，开路或短路，正常接触良好后，自动恢复。";
			break;
		case "E5":
			explain = "电脑型显示干烧代码E5，表示升温速度过快，应检查水量、传感器检查管道与发热体相碰、传感器接触不良、检测温度突变。";
			break;
		case "E8":
			explain = "电脑型显示自检代码E8，表示系统自动检测正常，3秒后会自动退出。注：个别型号有此功能。";
			break;
		case "E9":
			explain = "电脑型显示显示通讯代码E9，表示相互之间的数据传送中断，应检查相应的数据连接线，插头是否接触良好，接触良好后，自动恢复。";
			break;
		case "P0":
		case "EP":
			explain = "电脑型显示代码EP或P0表示，市电压低于AC160V，电压正常后自动恢复。";
			break;
		}
		
		mTvExplain.setText(explain);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_serve, null);
		view.findViewById(R.id.textView4).setOnClickListener(this);
		view.findViewById(R.id.btn_check).setOnClickListener(this);
		
		mTvCode = (TextView)view.findViewById(R.id.tvCode);
		mTvExplain = (TextView)view.findViewById(R.id.tvExplain);
		return view;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UDPReciever.ACTION_DATA_TRANS_RECIEVE);
        getActivity().registerReceiver(UDPReceiver, filter);
    }
    
    @Override
    public void onPause() {
    	LogUtil.d(this, "ServiceFragment onPause");
        super.onPause();
        getActivity().unregisterReceiver(UDPReceiver);
        // Ends the polling loop; the interrupt cuts its current 10 s sleep short.
        threadFlag = false;
        if (mThread != null) {
        	mThread.interrupt();
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView4:
			toWebSite("http://www.heater-vendor.example");
			break;
		case R.id.btn_check:
			// A running poll blocks a second thread, so repeated taps start at most one loop until
			// onPause clears the flag.
			if(threadFlag) {
				return;
			}
			threadFlag = true;
			mThread = new Thread(new GetCodeRunnable());
	 		 mThread.start();
			break;
		}
	}
	
	private volatile boolean threadFlag = false;
	private Thread mThread;
	class GetCodeRunnable implements Runnable {
		@Override
		public void run() {
			// The flag is volatile so this thread sees the clear made by onPause on the main
			// thread. The interrupt only ends the sleep early, and the check after it exits
			// without sending again.
			while (threadFlag) {
				UDPReciever.getInstance(getActivity()).reliable_sendData(
						"AA020000000000AC");
				try {
					Thread.sleep(ThreadTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(!threadFlag)
					break;
			}
			Log.d("yuwen", "yuwen GetCodeRunnable ended");
		}
	}
}
