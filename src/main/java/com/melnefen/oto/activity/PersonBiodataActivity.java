/*
 * Collects a new user's profile fields and an optional avatar, then completes registration by
 * posting them with the phone, password and school details carried in the launching Intent.
 * Tapping the avatar opens a camera-or-gallery dialog whose result arrives in onActivityResult,
 * which records the image in filePath and shows a thumbnail. Tapping submit runs PersonBiodata off
 * the main thread. On a code of 0 it stores the returned id through SessionManager and, when
 * filePath is set, starts ImgTask, which reads that id back to upload the image. Both tasks answer
 * by toast and open LoginActivity on success.
 */
package com.melnefen.oto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.FileUtil;
import com.melnefen.oto.tool.FileUtils;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.PictureUtil;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.widget.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonBiodataActivity extends MyMainActivity implements View.OnClickListener{
    private RoundImageView roundImageView;
    private RelativeLayout personBack;
    private EditText personName,personNiceName,personNumber,personEmaill,personLike;
    private Button personBtn;
    private String userId;
    /**
     * Local path of the chosen avatar. It stays null until a camera or gallery result arrives, and
     * while it is null registration skips the upload.
     */
    private String filePath = null;
    /**
     * Holds the file the camera is told to write to, or the gallery item's URI after a pick. It is
     * kept across recreation so the camera result can still be read.
     */
    private Uri outputFileUri;
    private String files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_biodata);
        bindsView();
        // The activity can be destroyed and rebuilt while the camera app runs, so the capture
        // target is restored here. Without this, onActivityResult would read a null URI for
        // request 0.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same "outputFileUri" key.
        outState.putParcelable("outputFileUri", outputFileUri);
    }

    private void bindsView(){
        roundImageView = (RoundImageView) findViewById(R.id.headIcon);
        personBack = (RelativeLayout) findViewById(R.id.personBack);
        personName = (EditText) findViewById(R.id.personName); //姓名
        personNiceName = (EditText) findViewById(R.id.personNickName);//昵称
        personNumber = (EditText) findViewById(R.id.personNumber);//学号
        personEmaill = (EditText) findViewById(R.id.personEmail);//手机号绑定QQ
        personLike = (EditText) findViewById(R.id.personLike);//兴趣爱好
        personBtn = (Button) findViewById(R.id.personBtn);

        personBack.setOnClickListener(this);
        personBtn.setOnClickListener(this);
        roundImageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.personBack:// 返回
                finish();
                break;
            case R.id.headIcon:// 上传头像
                imageViewSelct();
                break;
            case R.id.personBtn://提交用户信息
                setPersonBiodaaTask();
                break;

        }
    }

    //保存用户信息并注册
    private void setPersonBiodaaTask() {
        //上一页的信息传过来
        Intent intent = getIntent();
        // Fields typed on this screen are merged with the extras the earlier screens put on the
        // Intent. A missing extra comes back as null and is stored as a null value under its key.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userName", personName.getText().toString());
        hashMap.put("userSchoolNumber", personNumber.getText().toString());
        hashMap.put("userQqEmail", personEmaill.getText().toString());
        hashMap.put("userLike", personLike.getText().toString());
        hashMap.put("userTelephone", intent.getStringExtra("userTelephone"));
        hashMap.put("userPwd", intent.getStringExtra("userPwd"));
        hashMap.put("userSchool", intent.getStringExtra("userSchool"));
        hashMap.put("schoolArea", intent.getStringExtra("schoolArea"));
        hashMap.put("schoolBuild", intent.getStringExtra("schoolBuild"));
        hashMap.put("schoolRoom", intent.getStringExtra("schoolRoom"));
        hashMap.put("userNickName", personNiceName.getText().toString());

        Log.e("tag", "---------"+hashMap.keySet().toString());

        new PersonBiodata().execute(hashMap);

    }

    /**
     * Posts the registration map on a background thread and reduces the JSON reply to a Response.
     * errCode -1 stands for no body or unparseable JSON; otherwise errCode, message and result are
     * copied from "code", "message" and "result".
     */
    class PersonBiodata  extends AsyncTask<HashMap<String, String>, Void, Response> {

        /**
         * The dialog is built when the task object is created on the UI thread, and shown in
         * onPreExecute so it covers the whole request.
         */
        private ProgressDialog pDialog = new ProgressDialog(
                PersonBiodataActivity.this,R.style.dialong);

        public PersonBiodata() {
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response doInBackground(HashMap... params) {
            Response response = new Response<>();

            String url = "http://203.0.113.10:8080/xyo/user/register.do";
            String body = HttpHelper.post(url, params[0]);
            // A null return from HttpHelper.post is treated as a network failure.
            if (body == null) {
                response.errCode = -1;

            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    // optInt yields 0 when "code" is absent, so a reply lacking that key counts as
                    // success in onPostExecute.
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    response.result = jsonObject.optString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            pDialog.dismiss();
            // There are three outcomes: -1 shows a network-error toast, 0 is success, and any
            // other code shows the server's message text as it is.
            if (response.errCode == -1) {
                MyToask.getMoask(PersonBiodataActivity.this, "网络错误,请确认网络");
            }else if (response.errCode == 0){
                //保存userId关联session
                SessionManager sessionManager = new SessionManager();
                // The result string is stored as the session id. ImgTask reads it back as the
                // userId for the upload URL, so this save must happen before ImgTask starts.
                sessionManager.saveSessionId(PersonBiodataActivity.this,  (String)response.result);

                Log.e("tag","-------"+filePath);
                //上传头像
                if (filePath!=null) {
                    // The upload runs on its own; the login screen below is started without
                    // waiting for it.
                    new ImgTask().execute();
                }

                MyToask.getMoask(PersonBiodataActivity.this, "注册成功");
                Intent intent = new Intent();
                intent.setClass(PersonBiodataActivity.this, LoginActivity.class);//跳转登录界面
                startActivity(intent);

            }else{

                MyToask.getMoask(PersonBiodataActivity.this, response.message);
            }
        }
    }

    /**
     * Offers the camera (request code 0) or the gallery (request code 1). Both choices first
     * require WRITE_EXTERNAL_STORAGE.
     */
    private void imageViewSelct(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择照片");
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int permissionCheck = ContextCompat.checkSelfPermission(PersonBiodataActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without the permission this only asks for it and returns, so the user has to
                // pick the option again after granting it.
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(PersonBiodataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    return;
                }
                // The photo file is created before launching so its URI can be passed as
                // EXTRA_OUTPUT and kept in outputFileUri for onActivityResult.
                File file = FileUtils.createImageFile();
                outputFileUri = Uri.fromFile(file);
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // If no app handles image capture, nothing is launched, although outputFileUri
                // already points at the new file.
                if (cameraintent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(cameraintent, 0);
                }
            }
        });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int permissionCheck = ContextCompat.checkSelfPermission(PersonBiodataActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(PersonBiodataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    return;
                }
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 1);



            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Request code 0 is the camera. The photo was written to the file URI in outputFileUri,
         // so that path is decoded through PictureUtil.getSmallBitmap with 480 and 800 for display
         // and also kept as the upload source.
         if (resultCode == Activity.RESULT_OK && requestCode == 0) {
             roundImageView.setImageBitmap(PictureUtil.getSmallBitmap(outputFileUri.getPath(), 480, 800));
            filePath = outputFileUri.getPath();

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Request code 1 is the gallery, and data carries a content URI. The thumbnail uses
            // the MediaStore path from getRealPathFromURI. The upload path comes from
            // FileUtil.getPath, which replaces the URI string stored just before.
            outputFileUri = data.getData();
            filePath = data.getData().toString();
            roundImageView.setImageBitmap(PictureUtil.getSmallBitmap(getRealPathFromURI(outputFileUri), 480, 800));

            FileUtil fileUtil = new FileUtil();
            filePath = fileUtil.getPath(this,outputFileUri);


        }
    }

    /**
     * Uploads the avatar as multipart form data to updateImage.do. The session id saved by
     * PersonBiodata serves as userId in both the query string and a form field. The task returns
     * null when the file is absent, the wait is interrupted or the HTTP status is not successful;
     * an IOException or bad JSON gives errCode -1.
     */
    class ImgTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {

            Response response = new Response();
            //获取userId
            SessionManager sessionManager = new SessionManager();
            String userId = sessionManager.getSessionId(PersonBiodataActivity.this);
            String url = "http://203.0.113.10:8080/xyo/user/updateImage.do?userId="+userId;
            File f = new File(filePath);


            // A missing file or an interrupted wait stops the upload with a null Response.
            boolean waitForFileRealSizeMatched = waitForWirtenCompleted(f);
            if(waitForFileRealSizeMatched == false ) {
                return null;
            }


            //创建MultipartBody.Builder(上传文件,必须使用post请求)
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userId",userId)
                    .addFormDataPart("file", "logo-square.png",
                            RequestBody.create(MediaType.parse("image/*"), f))
                    .build();

            //构造Request请求
            //将MultipartBody添加到请求构造方法中
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            // Only the connect timeout is raised, to one minute; the other timeouts stay at
            // OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)//连接超时时长
                    .build();

            try {
                okhttp3.Response okHttpResponse = client.newCall(request).execute();
                boolean isSuccess = okHttpResponse.isSuccessful();
                if (isSuccess == false)
                {
                    // A non-2xx status discards the Response object, and onPostExecute handles
                    // that the same way as a network error.
                    response = null;
                }
                else {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(okHttpResponse.body().string());
                        response.errCode = result.optInt("code");
                        response.message = result.optString("message");
                        response.result = result.optString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response.errCode = -1;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                response.errCode = -1;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // A null response and -1 share the network-error toast. Any other nonzero code shows
            // nothing.
            if (response == null || response.errCode ==-1) {
                MyToask.getMoask(PersonBiodataActivity.this, "网络错误,请确认网络");
            }else if (response.errCode ==0) {
                MyToask.getMoask(PersonBiodataActivity.this, "注册成功");
                Intent intent = new Intent();
                intent.setClass(PersonBiodataActivity.this, LoginActivity.class);
                startActivity(intent);
            }

        }
    }

    // 文件存在时等待3秒,让写入完成
    private boolean waitForWirtenCompleted(File file) {
        // A missing file returns false at once. The sleep blocks ImgTask's worker thread, not the
        // UI. An interrupt restores the thread's flag and returns false, so the upload is skipped.
        if (file.exists() == false) {
            return false;
        }

        file.length();
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }
    /**
     * Looks up the MediaStore DATA column for a content URI. When the resolver returns no cursor,
     * the URI's own path is used instead.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

}
