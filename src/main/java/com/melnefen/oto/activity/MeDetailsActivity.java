/*
 * Shows the signed-in user's profile and sends each edit to the server. Fields are first filled
 * from values read through SharedHelper. Each row tap then does one of three things: opens an
 * editing screen, shows a chooser, or starts a background task that posts the change. Profile
 * edits go through ModifyTask as a JSON string under the "userVO" key, and a new avatar is
 * uploaded as multipart form data by ImgTask after a camera or gallery result. The school list is
 * fetched at startup into the shared array field that the school popup later reads, and parse
 * fills shared address lists that the picker's selection listener indexes back into.
 */
package com.melnefen.oto.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.SchoolAdapter;
import com.melnefen.oto.entity.School;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.FileUtil;
import com.melnefen.oto.tool.FileUtils;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.PictureUtil;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.tool.UserLogin;
import com.melnefen.oto.widget.ActionSheetDialog;
import com.melnefen.oto.widget.RoundImageView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every row, the logout button and the header menu
 * button, so a single switch on the view id routes all taps.
 */
public class MeDetailsActivity extends MyMainActivity implements View.OnClickListener {
    private RelativeLayout detailsBack, detailsKownPasswd, detailsIconLayout,
            detailsNameLayout, detailsSixLayout, detailsEmailLayout,
            detailsPhoneLayout, detailsSchoolLayout, detailsAddressLayout,newShopMenuBtn;
    private RoundImageView detailsImageView; //头像
    private Button detailsBtn;
    private TextView detailsName, detailsSix, detailsEmail, detailsPhone,
            detailsSchool, detailsAddress;
    /**
     * Holds the camera's target file Uri before capture (request 0) or the picked image Uri
     * (request 1). It is kept in the saved instance state so a camera result still finds its file
     * if the activity was recreated meanwhile.
     */
    private Uri outputFileUri;
    private Bitmap myBitmap;
    private byte[] mContent;
    /**
     * Local path of the image to upload; onActivityResult sets it before ImgTask starts, and
     * ImgTask reads it on its background thread.
     */
    private String fileName;
    /**
     * School list shown by the school popup; it starts empty in bindsView and is replaced by
     * SchoolTask's result once that arrives.
     */
    private List<School> array;
    /**
     * userId holds the session id and goes into every update JSON as "userId"; schoolId is the
     * school last picked in the popup.
     */
    private String userId, schoolId;
    private OptionsPickerView pvOptions;
    /**
     * Maps an area to its distinct buildings, in first-seen order.
     */
    private Map<String, ArrayList<String>> dong = new HashMap<>();
    /**
     * One list per area, in the same order as areas; each holds that area's buildings, and the
     * picker's second level indexes into it.
     */
    private ArrayList<ArrayList<String>> dongs = new ArrayList<>();
    /**
     * Maps the area string concatenated with the building string (for example "A" + "1" = "A1") to
     * the rooms listed for that building.
     */
    private Map<String, ArrayList<String>> nums = new HashMap<>();
    /**
     * Distinct areas in first-seen order; its positions are the picker's first-level indexes.
     */
    private ArrayList<String> areas = new ArrayList<>();
    /**
     * Third picker level, so numss.get(i).get(j) is the room list of building j in area i,
     * matching dongs.get(i).get(j).
     */
    private ArrayList<ArrayList<ArrayList<String>>> numss = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this runs ahead
        // of super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_details);
        bindsView();
        // Restores the camera target saved below, because a camera result that arrives after
        // recreation is resolved through outputFileUri.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera Uri; Uri is Parcelable, so it fits in the bundle directly.
        outState.putParcelable("outputFileUri", outputFileUri);
    }


    /**
     * 组件和服务声明
     */
    private void bindsView() {
        // Initialised before SchoolTask runs, so the school popup gets an empty list rather than
        // null if it is opened before loading finishes.
        array = new ArrayList<School>();
        // The session id read once here is reused by all profile updates made from this screen.
        userId = new SessionManager().getSessionId(this);//读取sessionId
        pvOptions = new OptionsPickerView(this);
        newShopMenuBtn = (RelativeLayout) findViewById(R.id.newShopMenuBtn);
        detailsIconLayout = (RelativeLayout) findViewById(R.id.detailsIconLayout);//头像框
        detailsNameLayout = (RelativeLayout) findViewById(R.id.detailsNameLayout);//昵称
        detailsSixLayout = (RelativeLayout) findViewById(R.id.detailsSixLayout);//性别
        detailsEmailLayout = (RelativeLayout) findViewById(R.id.detailsEmailLayout);//邮箱
        detailsPhoneLayout = (RelativeLayout) findViewById(R.id.detailsPhoneLayout);//手机号码
        detailsSchoolLayout = (RelativeLayout) findViewById(R.id.detailsSchoolLayout);//学校
        detailsAddressLayout = (RelativeLayout) findViewById(R.id.detailsAddressLayout);//收货地址
        detailsKownPasswd = (RelativeLayout) findViewById(R.id.detailsKownPasswd);//忘记密码
        detailsImageView = (RoundImageView) findViewById(R.id.detailsImageView);//头像
        detailsName = (TextView) findViewById(R.id.detailsName);
        detailsSix = (TextView) findViewById(R.id.detailsSix);
        detailsEmail = (TextView) findViewById(R.id.detailsEmail);
        detailsPhone = (TextView) findViewById(R.id.detailsPhone);
        detailsSchool = (TextView) findViewById(R.id.detailsSchool);
        detailsAddress = (TextView) findViewById(R.id.detailsAddress);
        detailsBack = (RelativeLayout) findViewById(R.id.detailsBack);
        detailsBtn = (Button) findViewById(R.id.detailsBtn);
        //设置监听事件
        detailsBack.setOnClickListener(this);
        detailsNameLayout.setOnClickListener(this);
        detailsIconLayout.setOnClickListener(this);
        detailsSixLayout.setOnClickListener(this);
        detailsEmailLayout.setOnClickListener(this);
        detailsPhoneLayout.setOnClickListener(this);
        detailsSchoolLayout.setOnClickListener(this);
        detailsAddressLayout.setOnClickListener(this);
        detailsKownPasswd.setOnClickListener(this);
        detailsBtn.setOnClickListener(this);
        newShopMenuBtn.setOnClickListener(this);
       // Reads the locally stored profile; the keys read below ("userHeadIcm", "userName" and the
       // rest) fill the avatar and text fields.
       SharedHelper helper  =  new SharedHelper(this);
       Map<String,String> map  = helper.read();
        newShopMenuBtn.setOnClickListener(this);

            // An avatar value containing "http" is loaded as a full URL; any other value is
            // treated as a server-relative path and prefixed with the server base address.
            String img = map.get("userHeadIcm");
        if (img.contains("http")) {
            Glide.with(this).
                    load(img).into(detailsImageView);
        } else {
            Glide.with(this).
                    load("http://203.0.113.10:8080" + img).into(detailsImageView);
        }
        // An empty avatar value falls back to the bundled placeholder image.
        if (img.length() == 0) {
            detailsImageView.setImageResource(R.mipmap.pic);
        }
        detailsName.setText(map.get("userName"));
        detailsSix.setText(map.get("userSex"));
        detailsEmail.setText(map.get("userQqEmail"));
        detailsPhone.setText(map.get("userPhone"));
        detailsAddress.setText(map.get("userAdress"));
        detailsSchool.setText(map.get("userSchool"));
        // Starts loading the school list in the background; the progress dialog stays up until the
        // response arrives.
        setSchoolTask();
    }


    @Override
    public void onClick(View v) {
        // One Intent serves every branch that opens a screen. Name and email use request codes 3
        // and 4, and their returned values are picked up in onActivityResult by result codes 3 and
        // 4.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.detailsBack:
                finish();
                break;
            case R.id.newShopMenuBtn:
              GoPopCheek(this,v);
                break;
            case R.id.detailsIconLayout://头像修改
                imageViewSelct();
                break;
            case R.id.detailsNameLayout://名字修改
                intent.setClass(this, DetailsNameActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.detailsSixLayout://性别修改
                sexPop();
                break;
            case R.id.detailsEmailLayout://邮箱修改
                intent.setClass(this, DetailsEmailActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.detailsSchoolLayout://学校修改
                goPopSchool(this, v);
                break;
            case R.id.detailsAddressLayout://收货地址修改
                // The address row does not open the picker directly: it fetches address data
                // first, and the picker only appears after AdaressTask's response has been parsed.
                setAddressTask();
                break;
            case R.id.detailsKownPasswd://忘记密码找回
                intent.setClass(this, NoKownPasswdActivity.class);
                startActivity(intent);
                break;
            case R.id.detailsBtn:
                setDialog();
                break;
        }
    }

    /**
     * 获取收货地址数据
     */
    private void setAddressTask() {
        // Sends the stored school id under the key "school", so the addresses fetched belong to
        // the school picked earlier in the school popup.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedHelper helper = new SharedHelper(this);
        Map<String, String> map = helper.read();
        hashMap.put("school", map.get("schoolId"));
        new AdaressTask().execute(hashMap);
    }
    //头部选择PopUpWindow
    public void GoPopCheek(final Context context ,View v) {
        View popupWindow_view = LayoutInflater.from(context).inflate(
                R.layout.item_pop, null);
        TextView goHome = (TextView) popupWindow_view.findViewById(R.id.goHome);
        TextView goMessage = (TextView) popupWindow_view.findViewById(R.id.goMessage);
        TextView goBuyCar = (TextView) popupWindow_view.findViewById(R.id.goBuyCar);
        // Passing true makes the popup focusable, so it takes input focus while it is shown.
        PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);// 设置动画
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        // A fully transparent background drawable gives the popup a background without any visible
        // colour.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAsDropDown(v, 50, 0);
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
            }
        });
        goMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MessageHomeActivity.class);
                context.startActivity(intent);
            }
        });
        goBuyCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id","1");
                context.startActivity(intent);
            }
        });
    }
    /**
     * 退出功能dialog
     */
    private void setDialog() {
        // Cancel only dismisses the dialog. Confirm clears the local login data, posts a logout
        // request carrying the session id, and returns to MainActivity.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("确定要退出登录吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserLogin userLogin = new UserLogin(MeDetailsActivity.this);
                        userLogin.clearData(MeDetailsActivity.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userId", new SessionManager().getSessionId(MeDetailsActivity.this));
                        new OutSystem().execute(params);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance in
                        // the task and removes the activities above it, this screen included.
                        startActivity(new Intent(MeDetailsActivity.this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }).create();//返回个alertdialog的引用地址
        dialog.show();
    }
    /**
     * 选中如何性别
     */
    private void sexPop() {
        // Both choices update the label at once and then submit the same JSON shape with a
        // different "userSex" value, so the label shows the new value before the server answers.
        new ActionSheetDialog(this).builder().setTitle("请选择性别")
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                detailsSix.setText("男");
                                HashMap<String, String> hashMap = new HashMap<>();
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("userId", userId);
                                    object.put("userSex", "男");
                                    hashMap.put("userVO", object.toString());
                                    new ModifyTask().execute(hashMap);//性别修改提交
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                detailsSix.setText("女");
                                HashMap<String, String> hashMap = new HashMap<>();
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("userId", userId);
                                    object.put("userSex", "女");
                                    hashMap.put("userVO", object.toString());
                                    new ModifyTask().execute(hashMap);//性别修改提交
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }

    /**
     * 修改头像
     */
    private void imageViewSelct() {
        // Both sources need WRITE_EXTERNAL_STORAGE. When it is missing, the tap only requests it
        // under code 0 and opens nothing, so the user has to tap again after granting it.
        new ActionSheetDialog(this).builder()
                .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (ContextCompat.checkSelfPermission(MeDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(MeDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                } else {
                                    // The output Uri is stored before launching the camera,
                                    // because the camera writes to that file and the result intent
                                    // is not read for the image location.
                                    File file = FileUtils.createImageFile();
                                    outputFileUri = Uri.fromFile(file);
                                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                    // resolveActivity returns null when no app can handle image
                                    // capture; in that case nothing is launched.
                                    if (takePicture.resolveActivity(getPackageManager()) != null) {
                                        startActivityForResult(takePicture, 0);
                                    }
                                }

                            }
                        })
                .addSheetItem("从手机相册选取", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (ContextCompat.checkSelfPermission(MeDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(MeDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                } else {
                                    // Gallery picks come back under request code 1 with the chosen
                                    // image Uri in the result data.
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, 1);
                                }

                            }
                        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the file Uri's path is both the preview source and the upload path.
        // PictureUtil.getSmallBitmap receives the values 240 and 400 to produce a reduced preview
        // bitmap.
        if (resultCode == RESULT_OK && requestCode == 0) {
            detailsImageView.setImageBitmap(PictureUtil.getSmallBitmap(outputFileUri.getPath(), 240, 400));
            fileName = outputFileUri.getPath();
            new ImgTask().execute();

        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // Gallery result: the preview path comes from getRealPathFromURI, while the upload
            // path comes from FileUtil.getPath, which overwrites the Uri string assigned to
            // fileName just before.
            outputFileUri = data.getData();
            fileName = (data.getData()).toString();
            Log.e("tag", "-*-------" + outputFileUri);
            detailsImageView.setImageBitmap(PictureUtil.getSmallBitmap(getRealPathFromURI(outputFileUri), 240, 400));
            FileUtil fileUtil = new FileUtil();
            fileName = fileUtil.getPath(this, outputFileUri);
            new ImgTask().execute();  //文件上传通道

        }
        //邮箱信息返回
        if (resultCode == 4) {
            String email = data.getStringExtra("email");
            detailsEmail.setText(email);
        }
        //昵称信息返回
        if (resultCode == 3) {
            String name = data.getStringExtra("name");
            detailsName.setText(name);
        }
    }

    /**
     * 检测文件是否读写结束
     * @param file
     */
    private boolean waitForWirtenCompleted(File file) {
        // Returns false when the file does not exist. Otherwise it sleeps a fixed 3 seconds and
        // returns true, without inspecting the file's contents. It blocks its caller, so it is
        // called only from ImgTask's background thread.
        if (!file.exists()) {
            return false;
        }
        long expectedLength = file.length();
        try {
            //等待3秒让文件写完
            Thread.sleep(3000);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Re-sets the interrupt flag that the caught exception cleared, so code higher up the
            // thread can still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }


    /**
     * 用MediaStore.Images.Media.DATA获取图片的绝对路径
     *
     * @param contentUri
     * @return
     */
    private String getRealPathFromURI(Uri contentUri) {
        // When the content resolver returns no cursor, the Uri's own path is used. Otherwise the
        // DATA column of the first row is read and the cursor is closed.
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (null == cursor) {
            res = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }

    /**
     * 学校地址选择PopupWindow
     *
     * @param context
     * @param v
     */
    private void goPopSchool(Context context, View v) {
        // Opens a full-width popup at the bottom of the screen listing the schools loaded so far.
        // Picking one updates the label, stores the school id locally and posts the change.
        View popupWindow_view = LayoutInflater.from(context).inflate(
                R.layout.pop_school, null);
        ListView listSchool = (ListView) popupWindow_view.findViewById(R.id.listSchool);
        PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);// 设置动画
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        // 点击PopuWindow之外的地方消失
        popupWindow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, giving the popup a background drawable is what lets a
        // tap outside it dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        SchoolAdapter adapter = new SchoolAdapter();
        listSchool.setAdapter(adapter);
        // The adapter gets the current contents of array, so the list is empty until SchoolTask
        // has completed successfully.
        adapter.replaceList(array);
        listSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                School school = (School) parent.getItemAtPosition(position);
                detailsSchool.setText(school.getSchoolName());//控件显示学校名字
                schoolId = school.getSchoolId();
                HashMap<String, String> map = new HashMap<>();
                try {
                    JSONObject object = new JSONObject();
                    object.put("userId", userId);
                    object.put("userSchool", schoolId);
                    SharedHelper helper = new SharedHelper(MeDetailsActivity.this);
                    // Only the last argument carries a value, the chosen school id; setAddressTask
                    // later reads a "schoolId" entry through the same helper class.
                    helper.save(null, null, null, null, null, null, null, null, null, null, schoolId);//暂时存储sharedPrefences
                    map.put("userVO", object.toString());
                    new ModifyTask().execute(map);//Task数据提交
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setSchoolTask() {
        new SchoolTask().execute();
    }

    /**
     * 获取学校信息task
     */
    class SchoolTask extends AsyncTask<HashMap<String, String>, Void, Response<List<School>>> {

        /**
         * Created in the constructor, so it exists before onPreExecute shows it and is the same
         * dialog that onPostExecute dismisses.
         */
        private ProgressDialog pDialog;

        public SchoolTask() {
            pDialog = new ProgressDialog(MeDetailsActivity.this, R.style.dialong);
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();//进度条框弹出
        }

        /**
         * Posts with no parameters. A null reply or unparsable JSON gives errCode -1 with a
         * network-error message. Otherwise code and message are copied and the "result" string is
         * turned into a School list with Gson.
         */
        @Override
        protected Response<List<School>> doInBackground(HashMap<String, String>... params) {
            Response<List<School>> response = new Response<List<School>>();
            List<School> lis = new ArrayList<School>();
            String url = "http://203.0.113.10:8080/xyo/goods/getSchools.do";
            String json = HttpHelper.post(url, null);
            if (json == null) {
                response.errCode = -1;
                response.message = "网络错误";
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(json);
                    response.errCode = object.optInt("code");
                    response.message = object.optString("message");
                    Gson gson = new Gson();
                    List<School> list = gson.fromJson(object.optString("result"), new TypeToken<List<School>>() {
                    }.getType());
                    response.result = list;
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                    response.message = "网络错误";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<School>> response) {
            super.onPostExecute(response);
            pDialog.dismiss();
            // Only -1 counts as failure here; any other code, including a non-zero server code,
            // replaces array with the parsed result.
            if (response.errCode == -1) {
                MyToask.getMoask(MeDetailsActivity.this, "网络错误,请确认网络");
            } else {
                array = response.result;
            }
        }
    }

    /**
     * 学校信息获取后的详细解析方法
     *
     * @param list
     */
    private void parse(final List<School> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing all five collections first keeps a second tap on the address row from
                // appending duplicates to the picker data.
                areas.clear();
                dongs.clear();
                numss.clear();
                dong.clear();
                nums.clear();
                for (School school : list) {//遍历list
                    String build = school.getAdrBuild();//获取楼号
                    String area = school.getAdrArea();//获取区号
                    // First pass: collects each area once, keeping the order of first appearance,
                    // which fixes the picker's first-level positions.
                    if (!areas.contains(area)) {//判断是否有该组数据,如果有就跳过添加
                        areas.add(area);
                    }
                }
                for (School school : list) {
                    String build = school.getAdrBuild();
                    String area = school.getAdrArea();
                    String remark = school.getAdrRemark();
                    // Second pass: adds each building to its area's list once; in the example,
                    // area A gets [1,2].
                    if (dong.containsKey(area)) {//如果存在区号就只添加栋号
                        if (!dong.get(area).contains(build))//判断是否有该组数据,如果有就跳过添加
                            dong.get(area).add(build);
                    } else {
                        ArrayList<String> buildList = new ArrayList<String>();
                        buildList.add(build);
                        dong.put(area, buildList);//如果没有就添加该组数据
                        for (int i = 0; i < dong.size(); i++) {
                        }

                    }
                }
                //这里构建楼栋号和房间号结合
                for (School school : list) {
                    String area = school.getAdrArea();
                    String build = school.getAdrBuild();
                    String remark = school.getAdrRemark();
                    // Third pass: rooms are appended without a duplicate check, so a repeated
                    // record appears twice in that building's room list.
                    if (nums.containsKey(area + build)) {//如果存在该区楼栋就只添加房间号
                        nums.get(area + build).add(remark);
                    } else {//如果没有就添加该组数据
                        ArrayList<String> remarksList = new ArrayList<String>();
                        remarksList.add(remark);
                        nums.put(area + build, remarksList);
                    }
                }
                //组合成三级联动
                for (String ms : areas) {//构建每个区对应的楼栋结构
                    ArrayList<String> list = dong.get(ms);
                    dongs.add(list);
                    ArrayList<ArrayList<String>> levelTwoMenu = new ArrayList<ArrayList<String>>();
                    for (String bs : list) {//构建每栋对应的房间结构
                        ArrayList<String> levelThereMenu = nums.get(ms + bs);
                        levelTwoMenu.add(levelThereMenu);
                    }
                    numss.add(levelTwoMenu);
                }

                //将数据添加到pvOptions
                pvOptions.setPicker(areas, dongs, numss, true);
                // The show call is posted again, so it runs after this runnable has finished
                // setting the picker data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pvOptions.show();//窗口显示
                    }
                });
            }
        });
        // Registered directly, outside the runnable, and it reads the shared lists only when a
        // selection is made. With the example, selecting (0,1,0) displays "A2201" and posts
        // schoolArea "A", schoolBuild "2" and schoolRoom "201".
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                String adress = areas.get(options1).toString() +
                        dongs.get(options1).get(options2) +
                        numss.get(options1).get(options2).get(options3).toString();
                detailsAddress.setText(adress);
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    JSONObject object = new JSONObject();
                    object.put("userId", userId);
                    object.put("schoolArea", areas.get(options1).toString());
                    object.put("schoolBuild", dongs.get(options1).get(options2).toString());
                    object.put("schoolRoom", numss.get(options1).get(options2).get(options3).toString());
                    map.put("userVO", object.toString());
                    new ModifyTask().execute(map);//Task数据提交
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取学校收货地址
     */
    class AdaressTask extends AsyncTask<HashMap<String, String>, Void, Response<List<School>>> {

        /**
         * map[0] is the parameter map built in setAddressTask; a null reply or unparsable JSON
         * sets errCode to -1.
         */
        @Override
        protected Response<List<School>> doInBackground(HashMap<String, String>... map) {
            Response<List<School>> response = new Response<>();
            List<School> list = new ArrayList<>();
            String url = "http://203.0.113.10:8080/xyo/goods/getAdress.do";
            String json = HttpHelper.post(url, map[0]);
            if (json == null) {
                response.errCode = -1;
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    Gson gson = new Gson();
                    List<School> li = gson.fromJson(jsonObject.optString("result"), new TypeToken<List<School>>() {
                    }.getType());
                    response.result = li;
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }

            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<School>> response) {
            super.onPostExecute(response);
            // -1 shows a network toast. Code 0 with at least one record builds the picker, and
            // code 0 with no records shows a message instead. Any other code shows nothing.
            if (response.errCode == -1) {
                MyToask.getMoask(MeDetailsActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                if (response.result != null && response.result.size() > 0) {//数据填充taks
                    parse(response.result);//数据填充pop初始化
                } else {
                    MyToask.getMoask(MeDetailsActivity.this, "学校地址未录入,请联系客服");
                }
            }
        }
    }

    /**
     * 头像上传task
     */
    class ImgTask extends AsyncTask<HashMap<String, String>, Void, Response> {//通过okhttp进行文件服务器的上传
        /**
         * The dialog stays shown from onPreExecute until onPostExecute, covering the 3-second wait
         * and the upload.
         */
        private ProgressDialog pDialog;

        public ImgTask() {
            pDialog = new ProgressDialog(MeDetailsActivity.this, R.style.dialong);
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();//弹出框弹出
        }


        /**
         * Takes no parameters and reads the fileName field. The session id is sent twice, as the
         * userId query parameter and as a form field.
         */
        @Override
        protected Response doInBackground(HashMap<String, String>[] params) {
            Response response = new Response();
            SessionManager manager = new SessionManager();
            String sessionId = manager.getSessionId(MeDetailsActivity.this);
            String url = "http://203.0.113.10:8080/xyo/user/updateImage.do?userId=" + sessionId;
            File file = new File(fileName);
            boolean bool = waitForWirtenCompleted(file);//检测文件是否结束读写
            // A null return reaches onPostExecute, which treats it the same as a network error.
            if (!bool) {//文件不存在
                return null;
            }
            final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userId", sessionId)
                    .addFormDataPart("file", "logo-square.png", RequestBody.create(MEDIA_TYPE_PNG, file))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // A new client is built for each upload, with a one-minute connect timeout.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .build();
            try {
                okhttp3.Response res = client.newCall(request).execute();
                // A non-2xx HTTP status returns null, which is reported as a network error, the
                // same as a missing file.
                if (!res.isSuccessful()) {
                    return null;
                }
                JSONObject object = null;
                try {
                    // The response body can be read only once, so its string is parsed right away
                    // into code, message and result.
                    object = new JSONObject(res.body().string());
                    response.errCode = object.optInt("code");
                    response.message = object.optString("message");
                    response.result = object.optString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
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
            pDialog.dismiss();
            // Null or -1 gives the network-error toast and 0 gives the upload-success toast; any
            // other code leaves the user without a message.
            if (response == null || response.errCode == -1) {
                MyToask.getMoask(MeDetailsActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                MyToask.getMoask(MeDetailsActivity.this, "头像上传成功");
            }
        }

    }


    /**
     * 提交修改数据时候使用
     */
    class ModifyTask extends AsyncTask<HashMap<String, String>, Void, Response> {

        /**
         * Shared by the sex, school and address edits; params[0] always holds a single "userVO"
         * entry containing a JSON string.
         */
        @Override
        protected Response doInBackground(HashMap<String, String>[] params) {
            Response response = new Response();
            String url = "http://203.0.113.10:8080/xyo/user/updateUser.do";
            String json = HttpHelper.post(url, params[0]);
            if (json == null) {
                response.errCode = -1;
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(json);
                    response.errCode = object.optInt("code");
                    response.message = object.optString("message");
                    response.result = object.optString("result");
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
            // As in the other tasks, only -1 and 0 produce a toast; other server codes are silent.
            if (response.errCode == -1) {
                MyToask.getMoask(MeDetailsActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                MyToask.getMoask(MeDetailsActivity.this, "修改成功");
            }
        }
    }

    /**
     * 退出模块的控制
     */
    class OutSystem extends AsyncTask<HashMap<String, String>, Void, Response> {

        /**
         * Posts the map built in the logout dialog; a null reply or bad JSON sets errCode to -1.
         */
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();
            String url = "http://203.0.113.10:8080/xyo/user/logout.do";
            String json = HttpHelper.post(url, params[0]);
            if (json == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject object = new JSONObject(json);
                    response.errCode = object.optInt("code");
                    response.result = object.optString("result");
                    response.message = object.optString("message");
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
            if (response.errCode == -1) {
                MyToask.getMoask(MeDetailsActivity.this, "网络错误，请确认网络");
            } else if (response.errCode == 0 && response.result.equals("1")) {
                MyToask.getMoask(MeDetailsActivity.this, "系统退出成功");
            }
        }
    }

}
