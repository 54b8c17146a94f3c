package com.galdetec.drjing.moudle.reservation.adapter;

import android.content.Context;

import com.galdetec.drjing.moudle.doorservice.adapter.ServiceDateAdapter;

/**
 * 到店预约日期列表: the same day grid as the door-service one, with the selection called the click
 * index here.
 */
public class StoreSelectTimeAdapter extends ServiceDateAdapter {

    public StoreSelectTimeAdapter(Context context, int clickIndex) {
        super(context, clickIndex);
    }

    public void setClickIndex(int clickIndex) {
        setCurPosition(clickIndex);
    }
}
