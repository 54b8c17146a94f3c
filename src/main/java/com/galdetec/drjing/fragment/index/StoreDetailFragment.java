/*
 * Shows one store's banner, thumbnail, address and phone number together with a list of its staff
 * members. The store id comes from the starting intent. onViewCreated binds the views, attaches
 * the row click listener, builds the adapter, API and both handlers, then sends two requests: one
 * for the store's details and one for its staff. The store handler fills the header and adds the
 * dial and map click listeners, and the staff handler fills staffList and the adapter. A tapped
 * staff row passes both the staff and store entities to StoreSelectTimeActivity.
 */
package com.galdetec.drjing.fragment.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import android.util.Log;
import com.galdetec.drjing.BMapActivity;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.StoreSelectTimeActivity;
import com.galdetec.drjing.adapter.StaffAdapter;
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.entity.StoreEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.StoreApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class StoreDetailFragment extends BaseFragment {
    /**
     * Extra keys under which the tapped staff member and the store are handed to
     * StoreSelectTimeActivity.
     */
    public static final String STORE_DETAIL_FRAGMENT_STAFF = "store_detail_fragment_staff";
    public static final String STORE_DETAIL_FRAGMENT_STORE = "store_detail_fragment_store";
    private ArrayList<Integer> mArrayList;
    private ListView mMasterListView;
    private TextView addressTv;
    private TextView phoneNumberTv;
    private ImageView storeThumbnailIv;
    private ImageButton goHereIb;
    private ImageView bannerIv;
    /**
     * Set only when the store response arrives; the row click and both header click listeners read
     * it at tap time.
     */
    private StoreEntity storeEntity;
    private StaffAdapter adapter;
    private int storeId;
    /**
     * Staff rows in adapter order; the row click listener reads it by position.
     */
    private ArrayList<StaffEntity> staffList = new ArrayList<StaffEntity>();
    private SimpleHandler staffSimpleHandler;
    private SimpleHandler simpleHandler;
    private StoreApi storeApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the intent carries no store id.
        storeId = getActivity().getIntent().getIntExtra("public_id_store_id", 0);
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_store_details, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mMasterListView = (ListView) rootView.findViewById(R.id.storeDetails_master_listView);
        bannerIv = (ImageView) rootView.findViewById(R.id.storeDetails_banner_imageView);
        storeThumbnailIv = (ImageView) rootView.findViewById(R.id.storeDetails_thumbnail_imageView);
        addressTv = (TextView) rootView.findViewById(R.id.storeDetails_address_textView);
        phoneNumberTv = (TextView) rootView.findViewById(R.id.storeDetails_phoneNumber_textView);
        goHereIb = (ImageButton) rootView.findViewById(R.id.storeDetails_goHere_imageButton);
        mMasterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes staffList, which matches the adapter because the whole list is
                // handed to it at once.
                StaffEntity staffEntity = staffList.get(position);
                TempEntity.setStaffId(staffEntity.getId());
                Intent intent = new Intent(getActivity(), StoreSelectTimeActivity.class);
                intent.putExtra(STORE_DETAIL_FRAGMENT_STAFF, staffEntity);
                // storeEntity is still null if a row is tapped before the store response has
                // arrived.
                intent.putExtra(STORE_DETAIL_FRAGMENT_STORE, storeEntity);

                startActivity(intent);
            }
        });
        adapter = new StaffAdapter(getActivity());
        mMasterListView.setAdapter(adapter);
        storeApi = new StoreApi(AppContext.getInstance());
        // Both handlers must exist before getStoreDetail, because each request is given its
        // handler.
        initSimpleHandler();
        getStoreDetail();

    }


    private void getStoreDetail() {
        try {
            new JSONObject().put("", "");
            // The two requests are sent back to back and answered independently, so either
            // response may arrive first.
            storeApi.getStoreIndex(storeId, simpleHandler);
            // This is the only staff request; no paging follows, so the list holds just what this
            // response returns.
            storeApi.getStoreStaff(1, 50, storeId, 1, staffSimpleHandler);
        } catch (HttpException | JSONException e) {

        }
    }

    private void initSimpleHandler() {
        staffSimpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                // Each element of "staff_list" is serialised back to a string and bound to
                // StaffEntity by fastjson.
                JSONArray entityList = jsonObject.getJSONArray("staff_list");
                for (int i = 0; i < entityList.size(); i++) {
                    JSONObject entityJson = entityList.getJSONObject(i);
                    StaffEntity entity = JSON.parseObject(entityJson.toJSONString(), StaffEntity.class);
                    staffList.add(entity);
                }
                // The complete staffList is handed to the adapter in one call, keeping row
                // positions equal to staffList indexes.
                adapter.setList(staffList, true);
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {

            }
        };

        simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                JSONObject storeJson = jsonObject.getJSONObject("index");
                Log.i("xyz"," store detail"+ jsonObject.toString());
                // The store entity is taken from the response's "index" object and kept for the
                // click listeners below.
                storeEntity = JSON.parseObject(storeJson.toJSONString(), StoreEntity.class);
                String imageUrl = storeEntity.getCoverImage();
                String headUrl = storeEntity.getHeadImage();
                // The cover image is stored as a JSON array string. The banner uses its first
                // element and is loaded only when the value parses to a non-empty array.
                JSONArray covers = JSON.parseArray(imageUrl);
                if (covers != null && covers.size() > 0) {
                    imageUrl = JSON.parseArray(storeEntity.getCoverImage()).get(0).toString();
                    Picasso.with(context).load(imageUrl)
                            .into(bannerIv);
                }
                if (headUrl != null) {
                    // A fixed processing suffix is appended to the head image URL; a null head
                    // image leaves the thumbnail view empty.
                    String  thumbnailUrl= headUrl + "?imageView2/1/w/200/h/200/interlace/1";
                    Picasso.with(context).load(thumbnailUrl)
                            .into(storeThumbnailIv);
                }
                // City, district and street are joined with single spaces; by Java string
                // concatenation, any null field appears as the text "null".
                String address = storeEntity.getCity() + " " + storeEntity.getDistrict() + " " + storeEntity.getAddress();
                addressTv.setText(address);
                phoneNumberTv.setText("电话：" + storeEntity.getPhone());
                // The dial and map listeners are attached only here, so taps before the store
                // response do nothing.
                phoneNumberTv.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri number = Uri.parse("tel:" + storeEntity.getPhone());
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                                startActivity(intent);
                            }
                        });

                goHereIb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(getActivity(), BMapActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole store entity goes to the map screen as a Parcelable under
                        // "public_id_store_entity".
                        bundle.putParcelable("public_id_store_entity", storeEntity);
                        i.putExtras(bundle);
                        startActivity(i);
                        // Called right after startActivity, so the slide and fade animations apply
                        // to this transition.
                        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out_time);
                    }
                });


            }


            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {

            }
        };
    }
}
