/*
 * Location callback that copies each fix's latitude and longitude, as text, into the same-package
 * PublicId static fields.
 */
package com.galdetec.drjing.app;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

 /**
 * 
* @ClassName: MyLocationListener 
* @Description: 获取经纬度 
*
  */
public class MyLocationListener implements BDLocationListener {

		@Override  
        public void onReceiveLocation(BDLocation location) {  
        Double lat = location.getLatitude();  
        Double lng = location.getLongitude();  
              
        // A fix with both coordinates exactly 0 is ignored, so the previous values are kept.
        if(lat != 0 || lng!= 0){  
        	PublicId.user_location_lat = lat + ""; 
        	PublicId.user_location_lng = lng + ""; 
        	}  
        }  
}
