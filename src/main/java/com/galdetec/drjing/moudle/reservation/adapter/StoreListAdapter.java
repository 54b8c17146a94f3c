/*
 * Turns a list of StoreEntity records into rows showing name, address, distance and head image,
 * with two buttons per row. The map button copies the row's coordinates and address into shared
 * fields and calls startBMap, which opens a Baidu Map nearby search around that point. The call
 * button asks for confirmation in a MySelectDialog, then dials the store once CALL_PHONE is
 * granted. setList stores the given list without refreshing the view, so the caller must call
 * notifyDataSetChanged. SDKReceiver, registered on the application context, shows a toast for the
 * SDK's key-check and network-error broadcasts.
 */
package com.galdetec.drjing.moudle.reservation.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.reservation.entity.StoreEntity;
import com.galdetec.drjing.util.ViewHolder;
import com.galdetec.drjing.widget.MySelectDialog;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {

    private Context context;

    /**
     * setList replaces this reference with the caller's own list, so clear() then empties that
     * caller's list too.
     */
    private List<StoreEntity> list = new ArrayList<>();

    AppContext appContext;

    /**
     * The context must be an Activity, since button1 casts it to request a permission, and its
     * application context must be AppContext.
     */
    public StoreListAdapter(Context context) {
        this.context = context;
        appContext = (AppContext) context.getApplicationContext();
    }


    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();

        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.fragment_storelist_item, position, view, viewGroup);
        final TextView tvName = (TextView) holder.getView(R.id.item_store_name);
        final TextView tvAddress = (TextView) holder.getView(R.id.item_store_address);
        final TextView tvDistance = (TextView) holder.getView(R.id.item_store_distance);
        final ImageView imgHead = (ImageView) holder.getView(R.id.imgHead);

        final TextView baiDuMap = (TextView) holder.getView(R.id.baidumap);
        final ImageView imgCall = (ImageView) holder.getView(R.id.img_call);
        // Each field is written only when its value is non-empty; an empty value leaves the view
        // untouched.
        if (!TextUtils.isEmpty(list.get(position).getName())) {
            tvName.setText(list.get(position).getName());
        }
        // The address line is city, district and street address joined by single spaces, and it is
        // shown only when the street address is present.
        if (!TextUtils.isEmpty(list.get(position).getAddress())) {
            tvAddress.setText(list.get(position).getCity() + " " + list.get(position).getDistrict() + " " + list.get(position).getAddress());
        }
        if (!TextUtils.isEmpty(list.get(position).getDistance())) {
            // The distance string is parsed as a whole number, so a non-numeric value throws
            // NumberFormatException.
            float distance = Integer.parseInt(list.get(position).getDistance());
            if (distance == 0) {
                tvDistance.setVisibility(View.GONE);
            }
            // Dividing by 100 treats the value as metres and rounds to tenths of a kilometre: 1234
            // gives 12.34, which rounds to 12, so the text is "1.2" followed by the kilometre
            // unit.
            int tenthsOfKm = Math.round(distance / 100);
            int km = tenthsOfKm / 10;
            int tenth = tenthsOfKm % 10;
            tvDistance.setText(km + "." + tenth + "公里");

        }

        if (!TextUtils.isEmpty(list.get(position).getHeadImage())) {
            appContext.getImageLoader().displayImage(list.get(position).getHeadImage(), imgHead, appContext.getOptions());
        }

        // The position is captured when the row is drawn, so on click the coordinates are read
        // from whatever entry sits at that index then.
        baiDuMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list != null) {
                    mLat1 = Double.parseDouble(list.get(position).getLatitude());
                }
                mLon1 = Double.parseDouble(list.get(position).getLongitude());
                // Unlike the displayed address, the search key joins city, district and address
                // with no spaces.
                storeName = list.get(position).getCity() + list.get(position).getDistrict() + list.get(position).getAddress();
                startBMap();
            }
        });


        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MySelectDialog dialog = new MySelectDialog(context, "是否拨打电话", "确定", "取消", new MySelectDialog.OnCustomDialogListener() {


                    @Override
                    public void button1(Dialog dialog) {
                        // The call starts only when CALL_PHONE is granted. Otherwise it is asked for
                        // and the dialog stays open for another tap.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).getPhone()));
                        // Permission request code 0; on denial the method returns early, so the
                        // dialog is not dismissed.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 0);
                            return;
                        } else {
                            context.startActivity(intent);
                            dialog.dismiss();

                        }
                    }

                    @Override
                    public void button2(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        });
        return holder.getConvertView();
    }

    public List<StoreEntity> getList() {
        return list;
    }

    /**
     * Does not call notifyDataSetChanged.
     */
    public void setList(List<StoreEntity> list) {
        this.list = list;
    }

    /**
     * 以下为百度地图相关代码******
     **/
    double mLat1 = 39.915291;
    /**
     * Written by each map click just before startBMap reads them; the initial values apply only if
     * startBMap ran without a click.
     */
    double mLon1 = 116.403857;
    String storeName = "";

    /**
     * At most one receiver is kept: startBMap unregisters the previous one before registering a
     * new one.
     */
    private SDKReceiver mReceiver;

    /**
     * Order: re-register the SDK broadcast receiver, strip "·" from the key, then build the nearby
     * search centred on the clicked store with radius 360 and open it.
     */
    private void startBMap() {

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");

        if (mReceiver != null) {
            appContext.unregisterReceiver(mReceiver);
        }
        mReceiver = new SDKReceiver();
        appContext.registerReceiver(mReceiver, iFilter);

        storeName = storeName.replace("·", "");
        LatLng pt_center = new LatLng(mLat1, mLon1);
        // 发起周边检索
        PoiParaOption para = new PoiParaOption().key(storeName).center(pt_center).radius(360);

        // Any exception from opening the search is printed and swallowed, so the click simply has
        // no visible effect.
        try {
            BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, appContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions registered in startBMap reach here; each maps to a short toast
            // on the application context.
            if (action.equals("permission check error")) {
                Toast.makeText(appContext, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_SHORT).show();
            } else if (action.equals("network error")) {
                Toast.makeText(appContext, "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
