/*
 * Shows the signed-in user's profile page: a changeable background, the avatar, the score and rows
 * that lead to messages, membership, coupons, addresses and about. When the view is built,
 * getPoints fetches the user record and fills the name, avatar, score and unread dots, keeping
 * realname and the avatar URLs for the avatar tap. A background tap runs addImage, whose picked
 * image returns through onActivityResult to compressImage, which scales it, shows it and writes it
 * as JPEG to PublicId.BG_IMAGE. The static PublicId.isBgImageReturn flag links these: onStart
 * reloads the saved file only while it is false, restore-default sets it true and saving a picture
 * sets it false.
 */
package com.galdetec.drjing.fragment.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.galdetec.android.common.utils.DialogUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.LoginActivity;
import com.galdetec.drjing.activity.MyCouponActivity;
import com.galdetec.drjing.activity.MyMsgActivity;
import com.galdetec.drjing.activity.MyPersonalActivity;
import com.galdetec.drjing.activity.MyVipActivity;
import com.galdetec.drjing.app.DrJingUserPreferences;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.PublicId;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.moudle.personalcenter.activity.MyAboutActivity_;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mBgIv, mFaceIv;
    private TextView mMsgTv, mVipTv, mPointsTv, mCouponTv, mAddressTv, mAboutTv;
    private TextView scoreTv;
    /**
     * Filled by the getPoints reply and passed to MyPersonalActivity on an avatar tap, so a tap
     * before the reply sends nulls; avatar is set only when avatarBig is non-empty.
     */
    private String avatarBig, avatar, realname;
    /**
     * Static and reassigned on every view inflation; getPoints shows it when msgnum2 is above 0
     * and a message-row tap hides it, each time together with MainActivity.redPoint.
     */
    public static ImageView redPoint;
    /**
     * Set to the PublicId.BG_IMAGE file by compressImage and restore-default, or to null when
     * compressImage cannot decode the picked image.
     */
    private File imageFile;


    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_old, null);
        mBgIv = (ImageView) rootView.findViewById(R.id.mine_bg);
        mFaceIv = (ImageView) rootView.findViewById(R.id.mine_face_imageView);
        mMsgTv = (TextView) rootView.findViewById(R.id.mine_msg_textView);
        mVipTv = (TextView) rootView.findViewById(R.id.mine_vip_textView);
        mPointsTv = (TextView) rootView.findViewById(R.id.mine_points_textView);
        mCouponTv = (TextView) rootView.findViewById(R.id.mine_coupon_textView);
        mAddressTv = (TextView) rootView.findViewById(R.id.mine_address_textView);
        mAboutTv = (TextView) rootView.findViewById(R.id.mine_about_textView);
        scoreTv = (TextView) rootView.findViewById(R.id.points_textView);
        redPoint = (ImageView) rootView.findViewById(R.id.red_point);

        mBgIv.setOnClickListener(this);
        mFaceIv.setOnClickListener(this);
        mMsgTv.setOnClickListener(this);
        mVipTv.setOnClickListener(this);
        mPointsTv.setOnClickListener(this);
        mCouponTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);
        mAboutTv.setOnClickListener(this);
        // getPoints is called only here, so the score and dots refresh when the view is rebuilt,
        // not on each onStart.
        getPoints();
        return rootView;
    }

    @Override
    public void onStart() {
        // The saved background loads only while no restore-default has happened since the last
        // saved picture; bg_personal shows while it loads.
        if (!PublicId.isBgImageReturn) {
            Picasso.with(getActivity()).load(new File(PublicId.BG_IMAGE)).placeholder(R.drawable.bg_personal).into(mBgIv);
        }
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Logged out, the rows that show the user's own data open the login screen instead.
        if (StringUtil.isEmpty(application.getUserId_2()) && v != mBgIv && v != mPointsTv && v != mAboutTv) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.mine_bg:
                // 图片获取
                addImage();
                break;
            case R.id.mine_face_imageView:
                Intent intent = new Intent(getActivity(), MyPersonalActivity.class);
                intent.putExtra("avatarBig", avatarBig);
                intent.putExtra("avatar", avatar);
                intent.putExtra("realname", realname);
                startActivity(intent);
                break;
            case R.id.mine_msg_textView:
                // 消息小红点
                if (MainActivity.redPoint != null) {
                    MainActivity.redPoint.setVisibility(View.GONE);
                }

                if (redPoint != null) {
                    redPoint.setVisibility(View.GONE);
                }

                startActivity(new Intent(getActivity(), MyMsgActivity.class));
                break;
            case R.id.mine_vip_textView:
                startActivity(new Intent(getActivity(), MyVipActivity.class));
                break;
            case R.id.mine_points_textView:
                toastor.showToast("敬请期待");
                break;
            case R.id.mine_coupon_textView:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.mine_address_textView:
                startActivity(new Intent(getActivity(), CommonAddressSelect_.class));
                break;
            case R.id.mine_about_textView:
                startActivity(new Intent(getActivity(), MyAboutActivity_.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id from application to MineCenterApi; the anonymous SimpleHandler writes
     * straight into the bound views on success. HttpException or JSONException thrown while
     * sending is only printed, leaving the placeholders on screen.
     */
    private void getPoints() {
        MineCenterApi userApi = new MineCenterApi(AppContext.getInstance());
        try {
            userApi.getUserMsg(application.getUserId_2(), new SimpleHandler(getActivity()) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", "ahah" + jsonObject);
                    // realname is kept both in the field, for the avatar tap, and in
                    // DrJingUserPreferences.
                    realname = jsonObject.getJSONObject("user").getString("realname");
                    DrJingUserPreferences.getInstance(context).setRealname(realname);
                    avatarBig = jsonObject.getJSONObject("user").getString("avatar");
                    if (!StringUtil.isEmpty(avatarBig)) {
                        // An empty avatar string skips the load, so mFaceIv keeps its image and
                        // avatar keeps its previous value.
                        avatar = avatarBig + "?imageView2/1/w/200/h/200/interlace/1";
                        Picasso.with(context).load(avatar).placeholder(R.drawable.icon730_196).into(mFaceIv);
                    }
                    // getIntValue gives 0 when score is absent, so the row then shows 0.
                    scoreTv.setText("积分：" + jsonObject.getJSONObject("user").getIntValue("score"));
                    // msgnum2: the unread messages of the message list.
                    int badge = jsonObject.getIntValue("msgnum2") > 0 ? View.VISIBLE : View.GONE;
                    redPoint.setVisibility(badge);
                    MainActivity.redPoint.setVisibility(badge);
                }
            });
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }

    }

    //压缩裁剪图片
    private File compressImage(Uri uri) {
        // Returns null when opening or decoding the stream fails, including a null Uri or a
        // non-image, which onActivityResult turns into a toast; a write failure is only logged and
        // the file object is still returned.
        ContentResolver cr = getActivity().getContentResolver();

        Bitmap bitmap ;
        float width;
        float height;
        try {
            try {
                bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                width=bitmap.getWidth();
                height=bitmap.getHeight();
                if (bitmap==null){
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            Matrix matrix = new Matrix();
            // Both axes use one factor, the larger of 1080/width and 254/height, so the result is
            // at least 1080 wide and 254 tall with its aspect ratio kept. For 2160x1080 the
            // factors are 0.5 and about 0.235, giving 1080x540; for 540x100 they are 2 and 2.54,
            // giving about 1372x254.
            float scaleWidth = 1080/ width;

            //此处设为图片高度凑够254
            float  scaleHeight=254/ height;
            if(scaleHeight<scaleWidth){
                scaleHeight=scaleWidth;
            }
            matrix.postScale(scaleHeight, scaleHeight);

            Bitmap newBitmap= Bitmap.createBitmap(bitmap, 0,0, (int)width, (int)height, matrix, true);


            mBgIv.setImageBitmap(newBitmap);
            // Clearing the flag makes the next onStart reload this saved file.
            PublicId.isBgImageReturn = false;
            imageFile=new File(PublicId.BG_IMAGE);
            FileOutputStream fOS = new FileOutputStream(imageFile);
            // JPEG at quality 100 overwrites any earlier background at the same path.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOS);
            fOS.flush();
            fOS.close();
        } catch (FileNotFoundException e) {
            Log.e("Exception",e.getMessage(),e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * The pick is sent with request code 1, which is the code onActivityResult handles.
     */
    public void addImage() {
        AlertDialog.Builder builder = DialogUtil.dialogBuilder(getActivity(),"更换背景图","您可以自定义背景啦～");
        builder.setPositiveButton("选择图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
        builder.setNegativeButton("恢复默认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restoring deletes the saved file and sets the flag, so onStart no longer tries
                // to load it.
                imageFile=new File(PublicId.BG_IMAGE);
                imageFile.delete();
                Picasso.with(getActivity()).load(R.drawable.bg_personal).into(mBgIv);
                PublicId.isBgImageReturn = true;
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity currentActivity = getActivity();
        if (resultCode == currentActivity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri photoUri = data.getData();
                    Log.i("xyz", "photoUri is " + photoUri);
                    if (photoUri == null){
                        Log.i("xyz", "photoUri is null");
                    }
                    Log.e("uri",String.valueOf(photoUri));
                    // A null Uri is only logged and still passed on; compressImage then returns
                    // null and the toast shows.
                    imageFile=compressImage(photoUri);
                    if (imageFile==null){
                        toastor.showToast("只能上传图片哦");
                        return;
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
