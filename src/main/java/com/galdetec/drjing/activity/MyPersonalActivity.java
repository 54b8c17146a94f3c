/*
 * Profile screen that shows the avatar and name passed in the intent, switches into edit mode from
 * its button, and then lets the user pick a new avatar and change the name. A picked image is
 * scaled, saved as a JPEG on external storage, previewed and uploaded; the upload result reaches
 * mHandler as message 1, and the returned fileIndex is kept in imageUrl. Pressing the button in
 * edit mode sends the user id, imageUrl and the name through postData, which closes the screen
 * with result 1005. Outside edit mode a tap on the avatar shows the large image in bigIv, and a
 * tap on that hides it again.
 */
package com.galdetec.drjing.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.CommonApi;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.http.handler.UploadFileListener;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.util.UploadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cz.msebera.android.httpclient.HttpException;

/**
 * 我的资料
 */
public class MyPersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * fileName is the fixed base name of the saved JPEG, so each pick overwrites the same file;
     * avatarBig is the large avatar URL taken from the intent.
     */
    private String fileName = "come_drjing_default_image", avatarBig;
    /**
     * Path of the last saved JPEG. onActivityResult treats a non-null value as a sign that
     * compressImage saved a file, then resets it to null.
     */
    private String filePath;
    private byte[] bytes;
    /**
     * False until the button is first pressed; after that the avatar opens the image picker and
     * the button submits. No code sets it back to false.
     */
    private boolean isEdit;
    private TextView enterButtonTv;
    private ImageView faceIv, bigIv;
    private EditText nameEt;
    private String realname, imageUrl, avatar;

    /**
     * This Handler is created while the activity is constructed, so it runs on the main thread and
     * can update the button when UploadFileListener posts the result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 上传完成
                case 1:
                    handleMessageUploadDone(msg);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void initActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_personal);
        avatar = getIntent().getStringExtra("avatar");
        avatarBig = getIntent().getStringExtra("avatarBig");
        realname = getIntent().getStringExtra("realname");
        //顶部导航条
        findTitleBarById();
        addTitleBarLeftMenu(R.id.menu_mine, R.drawable.icon_mine, "");
        setTitleBarTitle(getString(R.string.title_mine_acout));
        showTitleBar();

        faceIv = (ImageView) findViewById(R.id.myPersonal_face_imageView);
        bigIv = (ImageView) findViewById(R.id.imageView);
        bigIv.setOnClickListener(this);
        nameEt = (EditText) findViewById(R.id.myPersonal_name_editText);

        enterButtonTv = (TextView) findViewById(R.id.myPersonal_enterButton_textView);
        enterButtonTv.setOnClickListener(this);
        faceIv.setOnClickListener(this);
        //设置头像
        if (!StringUtil.isEmpty(avatar)){
            Picasso.with(context).load(avatar).placeholder(R.drawable.flower).into(faceIv);
        }
        nameEt.setText("" + realname);
    }


    @Override
    public void handleTitleBarMenuClickEvent(View view) {

    }

    /**
     * 上传头像
     *
     * @param filePath 本地文件路径
     */
    private void uploadAvatar(String filePath) {

        File file = new File(filePath);
        // If the file is missing, nothing is sent and the button stays as it was. Otherwise the
        // button is disabled with a progress label until handleMessageUploadDone enables it again.
        if (file.exists()) {
            CommonApi commonApi = new CommonApi(context,new UploadFileListener(mHandler));
            commonApi.uploadImage(filePath);
            enterButtonTv.setEnabled(false);
            enterButtonTv.setText("正在上传头像...");
        }
    }

    // 选择图片
    public void addImage() {
        Intent intent = new Intent();
        intent.setType("image/*"); // 开启Pictures画面Type设定为image
        intent.setAction(Intent.ACTION_GET_CONTENT); // 使用Intent.ACTION_GET_CONTENT这个Action
        // Request code 1 is the value onActivityResult matches for the picked image.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code skips the upload and goes straight to the
        // superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择图片
                case 1:
                    Uri photoUri = data.getData();
                    Log.i("xyz", "photoUri is " + photoUri);
                    if (photoUri == null) {
                        Log.i("xyz", "photoUri is null");
                    }
                    Log.e("uri", String.valueOf(photoUri));
                    String picPath = compressImage(photoUri);
                    if (null == filePath) {
                        toastor.showToast("只能上传图片哦");
                        return;
                    }
                    // The reset means the next pick has to save a new file before an upload can
                    // start.
                    filePath = null;
                    uploadAvatar(picPath);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传完成
     */
    private void handleMessageUploadDone(Message msg) {
        // msg.obj carries the server reply as a string and msg.arg1 the response code; both are
        // read below.
        String data = (String) msg.obj;
        Log.e("TAG", "上传图片完成返回数据: " + data);
        try {
            JSONObject json = JSON.parseObject(data);
            JSONObject ret = json == null ? null : json.getJSONObject("ret");
            // The server's fileIndex becomes the avatar sent by postData. It stays null when no
            // new image was uploaded; a reply without one (an empty body, a refusal) is a failure.
            if (ret == null || StringUtil.isEmpty(ret.getString("fileIndex"))) {
                throw new JSONException("no fileIndex");
            }
            imageUrl = ret.getString("fileIndex");
            String text = "响应码：" + msg.arg1 + "\n" + "响应信息：" + data + "\n" + "耗时：" + UploadUtil.getRequestTime() + "秒";
            Log.e("TAG", "上传图片完成响应信息: " + text);
            toastor.showToast("头像上传成功");
            enterButtonTv.setEnabled(true);
            enterButtonTv.setText("完成");
        } catch (JSONException e) {
            // A failed upload still re-enables the button so the user can continue.
            toastor.showLongToast("头像失败");
            enterButtonTv.setEnabled(true);
            enterButtonTv.setText("完成");
        }
    }

    /**
     * Decodes the picked image, scales it so that both sides reach at least 720 pixels while
     * keeping its aspect ratio, previews it in faceIv, and writes it at JPEG quality 100 to the
     * fixed file. Returns the saved path, or null if decoding throws; if writing fails it returns
     * filePath without updating it.
     */
    private String compressImage(Uri uri) {
        ContentResolver cr = getContentResolver();
        FileOutputStream fOS = null;
        Bitmap bitmap = null;
        float width;
        float height;
        // 将所得的原图进行缩放并保存
        try {
            try {

                bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                // 获得图片的宽高
                 width = bitmap.getWidth();
               height = bitmap.getHeight();
                if (null == bitmap) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // 设置想要的大小
            int newWidth = 720;
            int newHeight = 720;
            // 计算缩放比例，取较大者
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // The larger factor is applied to both axes so the shorter side lands on 720. For
            // example, a 1440×2160 image gives 0.5 and 0.333, both become 0.5, and the result is
            // 720×1080; a 360×360 image gives 2.0 and is enlarged to 720×720.
            if (scaleHeight < scaleWidth) {
                scaleHeight = scaleWidth;
            } else {
                scaleWidth = scaleHeight;
            }
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // createBitmap applies the matrix to the whole source image, and the true flag turns
            // on filtering for a smoother scale.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
            faceIv.setImageBitmap(bitmap);
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile()
                    + "/"
                    + fileName + ".jpg");
            fOS = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOS);
            // filePath is only set once the JPEG has been written, which is what onActivityResult
            // checks.
            filePath = file.getAbsolutePath();
            fOS.flush();
            fOS.close();

        } catch (FileNotFoundException e) {
            Log.e("Exception", e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.myPersonal_face_imageView:
                // In edit mode the avatar opens the picker; otherwise it shows the large image,
                // which stays on the placeholder when no large URL was passed.
                if (isEdit) {
                    addImage();
                } else {
                    bigIv.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(avatarBig)) {
                        Picasso.with(context).load(avatarBig).placeholder(R.drawable.flower).into(bigIv);
                    }
                }
                break;

            case R.id.myPersonal_enterButton_textView:
                // The first press only turns on editing and relabels the button; a later press
                // submits the changes.
                if (isEdit) {
                    postData();
                } else {
                    nameEt.setEnabled(true);
                    isEdit = true;
                    enterButtonTv.setText("完成");
                }
                break;

            case R.id.imageView:
                bigIv.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the profile update. A send error is only logged and the screen stays open, while any
     * server reply, success or failure, closes it.
     */
    private void postData() {
        ProjectApi userApi = new ProjectApi(AppContext.getInstance());
        try {
            userApi.update(Integer.parseInt(AppContext.getInstance().getUserId_2()), imageUrl, nameEt.getText().toString(), new SimpleHandler(context) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    // Success and failure both return to the Mine tab that started this screen
                    // for result 1005, which reloads the name and avatar.
                    setResult(1005);
                    finish();
                }

                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    super.updateViewOnFailure(errorcode, msg, jsonObject);
                    setResult(1005);
                    finish();
                }
            });
        } catch (HttpException | org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
