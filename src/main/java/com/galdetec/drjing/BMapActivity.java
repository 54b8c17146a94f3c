/*
 * Confirmation screen that takes a store passed as a Parcelable extra and hands its name and
 * coordinates to the Baidu Map POI nearby search. Tapping the enter text starts the search only
 * once onCreate has read a store; the cancel button injects a back key. An inner
 * BroadcastReceiver, registered just before each search and unregistered on destroy, writes SDK
 * key or network errors in red into a text view.
 */
package com.galdetec.drjing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.galdetec.drjing.entity.StoreEntity;

public class BMapActivity extends Activity {
    private static final String LTAG = BMapActivity.class.getSimpleName();
    /**
     * Default centre values, overwritten from the store on each search.
     */
    double mLat1 = 39.915291;
    double mLon1 = 116.403857;
    /**
     * 构造广播
     */
    private SDKReceiver mReceiver;
    private TextView text;
    private TextView enterBtnTv;
    private ImageButton cancelIb;
    private StoreEntity mStoreEntity;
    private String storeName = "示例门店";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		enterBtnTv = (TextView)findViewById(R.id.enterButton_textView);
		enterBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreEntity != null) {
					startBMap();
				}
			}
		});
		
		cancelIb = (ImageButton)findViewById(R.id.cancel_imageButton);
		cancelIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		
		// The enter listener checks mStoreEntity, so extras without this key leave the button
		// doing nothing.
		mStoreEntity = (StoreEntity) getIntent().getExtras().getParcelable("public_id_store_entity");
	}

	private void startBMap() {
        // The two action strings here are the same ones SDKReceiver compares against.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        // Unregisters the receiver from an earlier tap first, so repeated taps keep just one
        // registered, and onDestroy has one to remove.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
        
        mLat1 = mStoreEntity.getLatitude();
        mLon1 = mStoreEntity.getLongitude();
        storeName = mStoreEntity.getName();
        // Strips middle dots from the name before it becomes the search key, e.g. "A·B" becomes
        // "AB".
        storeName = storeName.replace("·", "");
        
        LatLng pt_center = new LatLng(mLat1, mLon1);
        
        // key值设定为店名
        PoiParaOption para = new PoiParaOption().key(storeName).center(pt_center).radius(360);
        
        try {
            // Any exception from opening the search is printed and otherwise ignored.
            BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaiduMapPoiSearch.finish(this);
        
        // mReceiver is set only in startBMap, so it stays null if the user never tapped enter.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
    
    public void onBack() {
        // Injects a BACK key press from a worker thread, since Instrumentation.sendKeyDownUpSync
        // may not run on the main thread; the system then handles it as a normal back press, and a
        // failure is only logged.
        new Thread() {           
            @Override         
            public void run() {              
                try {                  
                    Instrumentation inst = new Instrumentation();        
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);              
                } catch (Exception e) {                  
                    Log.e("Exception when onBack", e.toString());             
                }           
            }       
        }.start();   
    }
    
    /**
     * 
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(LTAG, "action: " + action);
            // Looks up the text view on each broadcast and turns it red before the action is
            // matched.
            text = (TextView)findViewById(R.id.text_Info);
            text.setTextColor(Color.RED);
            if (action.equals("permission check error")) {
                text.setText("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (action.equals("network error")) {
                text.setText("网络出错");
            }
        }
    }

}
