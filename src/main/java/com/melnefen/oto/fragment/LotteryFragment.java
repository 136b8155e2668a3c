/*
 * Shows one lottery item for the user's school and lets the user sign up for it or open the
 * matching shop detail screen. Binding the view starts two background requests: LotteryTask loads
 * the item by the stored schoolId, fills the image, remark and time, and keeps the Lottery in
 * array and its id in cjId; LatteryApplyTask asks whether the session user has already applied and
 * disables the sign-up button if so. The sign-up button opens a form dialog whose confirm button
 * posts name, student number, phone and cjId through MyLottery. On success the form is closed and
 * a finish dialog is shown. Both dialogs are held in the shared dialog field, which the form's
 * cancel button and MyLottery's success path dismiss.
 */
package com.melnefen.oto.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.entity.Lottery;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.DateTime;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryFragment extends  MyMainFragment  implements View.OnClickListener {

    private View view;
    private ImageView lotteryImageView; //抽奖图片
    private TextView lotteryEvent; //抽奖活动
    private TextView lotteryData;  //有效时间
    private Button myLottery;  //想要抽奖
    private Button myBuy;  //我要买
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * The item loaded by LotteryTask; it stays null until a successful response arrives, and the
     * buy button does nothing while it is null.
     */
    private Lottery array;
    /**
     * Set from array.getCjId() after a successful load and sent with each sign-up; it is still
     * null if the form is submitted before the item has loaded.
     */
    private String cjId;  //活动的id


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls, so it is inflated only the first time; bindsView still
        // runs on every call, finding the widgets again and restarting both requests.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_lottery, container, false);
        }
        bindsView(view);
        return view;
    }

    private void bindsView(View view){
        lotteryImageView = (ImageView) view.findViewById(R.id.lotteryImageView);
        lotteryEvent = (TextView) view.findViewById(R.id.lotteryEvent);
        lotteryData = (TextView) view.findViewById(R.id.lotteryData);
        myLottery = (Button) view.findViewById(R.id.myLottery);
        myBuy = (Button) view.findViewById(R.id.myBuy);
        myLottery.setOnClickListener(this);
        myBuy.setOnClickListener(this);
        // schoolId is read from the profile stored through SharedHelper and sent to the server as
        // schId.
        SharedHelper sharedHelper = new SharedHelper(getActivity());
        Map<String,String> dataSource = sharedHelper.read();
        HashMap<String,String> mapSource = new HashMap<String, String>();
        mapSource.put("schId",dataSource.get("schoolId"));
        // The result of this request fills the views and sets array and cjId.
        new LotteryTask().execute(mapSource);

        // This second request is independent of the first and is keyed by the session user id; its
        // result only changes the sign-up button's state.
        SessionManager sessionManager = new SessionManager();
        HashMap<String,String> latterrMap = new HashMap<String, String>();
        latterrMap.put("userId",sessionManager.getSessionId(getActivity()));
        new LatteryApplyTask().execute(latterrMap);

    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.myLottery:
                 //弹出dialog
                 setDialog();
                 break;
             case R.id.myBuy:
                 // Taps are ignored until LotteryTask has delivered an item, because gsId is taken
                 // from it.
                 if(array == null) return;
                 Intent intent = new Intent(getActivity(), DetailsShopActivity.class);
                 intent.putExtra("gsId",array.getGsId());
                 startActivity(intent);
                 break;
         }
    }

    /**
     * Builds the sign-up form from poplottery and stores the shown dialog in the dialog field, so
     * the form buttons and MyLottery can close it.
     */
    private void setDialog(){
        builder = new AlertDialog.Builder(getActivity());
        Window window = builder.create().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The offsets come from the full screen size in pixels: for a 1080 by 1920 screen, x = 540
        // and y = 1920 / 2 - 500 = 460.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels; //得到宽度
        int hight = Resources.getSystem().getDisplayMetrics().heightPixels;
        params.x = width / 2;
        params.y = hight / 2 - 500;
        builder.create().onWindowAttributesChanged(params);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.poplottery,null);
        View v = createPopView(view);
        // setView followed by show builds and displays a new dialog, and this is the instance that
        // is later dismissed.
        dialog = builder.setView(v).show();
    }

    //自定义编辑框
    private View createPopView(View view){
        // The fields are final so that the confirm listener below can read them when it is tapped.
        final EditText popStudentName = (EditText) view.findViewById(R.id.popStudentName);
        final EditText popStudentNumber = (EditText) view.findViewById(R.id.popStudentNumber);
        final EditText popStudentPhone = (EditText) view.findViewById(R.id.popStudentPhone);
        Button popStudentCancel = (Button) view.findViewById(R.id.popStudentCancel);
        Button popStudentEnsure = (Button) view.findViewById(R.id.popStudentEnsure);
        popStudentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form without sending anything.
                dialog.dismiss();
            }
        });

        popStudentEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each tap, because an AsyncTask instance can only execute
                // once.
                MyLottery myLottery = new MyLottery();
                SessionManager sessionManager = new SessionManager();
                HashMap<String,String> stringStringHashMap = new HashMap<String, String>();
                stringStringHashMap.put("userId",sessionManager.getSessionId(getActivity()));
                // The fields are checked in the order name, number, phone; the first empty one
                // shows a toast and stops, so nothing is sent until all three are non-empty. Input
                // made only of spaces still counts as filled.
                if(popStudentName.getText().length() == 0){
                    MyToask.getMoask(getActivity(),"请输入姓名");
                }else if(popStudentNumber.getText().length() == 0){
                    MyToask.getMoask(getActivity(),"请输入学号");
                }else if(popStudentPhone.getText().length() == 0){
                    MyToask.getMoask(getActivity(),"请输入手机号码");
                }else{
                    stringStringHashMap.put("userName",popStudentName.getText().toString());
                    stringStringHashMap.put("userSchoolNumber",popStudentNumber.getText().toString());
                    stringStringHashMap.put("userTelephone",popStudentPhone.getText().toString());
                    // cjId is the id of the item loaded by LotteryTask.
                    stringStringHashMap.put("cjId",cjId);
                    myLottery.execute(stringStringHashMap);
                }
            }
        });


        return view;
    }
    //提示结束的dialog
    private void setLotteryFinsh(){
        // After a successful sign-up, the popview confirmation replaces the form in the dialog
        // field; MyLottery dismisses the form first because its reference is overwritten here.
        builder = new AlertDialog.Builder(getActivity());
        Window window = builder.create().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed offsets of -2 are used here instead of the screen-based ones used for the form.
        params.x = -2;
        params.y = -2;
        builder.create().onWindowAttributesChanged(params);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.popview,null);
        dialog = builder.setView(view).show();
    }




    //申请抽奖
    class MyLottery extends AsyncTask<HashMap<String,String>,Void,Response>{
        /**
         * Returns errCode -1 when HttpHelper.post gives null or the body is not JSON; otherwise it
         * copies code, message and result, and optInt yields 0 when code is absent, so a reply
         * with no code counts as success.
         */
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response= new Response();
            String url = "http://203.0.113.10:8080/xyo/goods/addCjPerson.do";
            String result = HttpHelper.post(url,params[0]);
            if(result == null){
                response.errCode = -1;
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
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
            // Stops when the fragment is no longer attached, since the toasts and dialogs need the
            // activity.
            if(getActivity() == null) return;
            if(response.errCode == -1){
                MyToask.getMoask(getActivity(),"网络错误,请确认网络");
            }else if(response.errCode == 0){
                dialog.dismiss();
                setLotteryFinsh();
            }else{
                MyToask.getMoask(getActivity(),response.message);
            }
        }
    }


    //查询是否已申请抽奖
    class LatteryApplyTask extends AsyncTask<HashMap<String,String>,Void,Response>{
        /**
         * Parses the reply the same way as MyLottery: a null body or invalid JSON becomes -1.
         */
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response= new Response();
            String url = "http://203.0.113.10:8080/xyo/goods/getCjPerson.do";
            String result = HttpHelper.post(url,params[0]);
            if(result == null){
                response.errCode = -1;
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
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
            // Errors are ignored here, and the button simply stays enabled.
            if(response.errCode == -1){

            }else if(response.errCode == 0){
                // Only a result equal to "1" greys out and disables the sign-up button; "0" or any
                // other text leaves it enabled.
                if(!String.valueOf(0).equals(response.result)) {
                    if(String.valueOf(1).equals(response.result)) {
                        myLottery.setBackgroundColor(Color.GRAY);
                        myLottery.setEnabled(false);
                    }
                }
            }
        }
    }



    //抽奖商品的界面
    class LotteryTask extends AsyncTask<HashMap<String,String>, Void, Response<Lottery>>{
        /**
         * Gson maps the result field to a Lottery only when its text is longer than two
         * characters. An absent result ("", length 0), "{}" or "[]" (length 2) leaves
         * response.result null.
         */
        @Override
        protected Response<Lottery> doInBackground(HashMap<String, String>... params) {
            Response<Lottery> response = new Response<Lottery>();
            String url = "http://203.0.113.10:8080/xyo/goods/getChoujiang.do";
            String result = HttpHelper.post(url,params[0]);
            if(result == null){
                response.errCode = -1;
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    Gson gson = new Gson();
                    String obj = jsonObject.optString("result");
                    Log.e("tag","----"+obj.length());
                    if(obj.length() > 2) {
                     Lottery array = gson.fromJson(jsonObject.optString("result"), new TypeToken<Lottery>() {
                      }.getType());
                    response.result = array;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<Lottery> response) {
            super.onPostExecute(response);
            if(getActivity() == null) return;
            if(response.errCode == -1){
                MyToask.getMoask(getActivity(),"网络错误,请确认网络");
            }else if(response.errCode == 0){
                 // array is replaced even when the result is null, which disables the buy button
                 // again.
                 array = response.result;

                if(array != null){
                    // The picture path is appended directly after the server's host and port to
                    // form the image URL.
                    Glide.with(getActivity()).load("http://203.0.113.10:8080"+array.getCjPicture()).into(lotteryImageView);
                    lotteryEvent.setText(array.getCjRemark());
                    DateTime dateTime = new DateTime();
                    // The raw getCjTime value is turned into display text by DateTime.getStrTime.
                    lotteryData.setText(dateTime.getStrTime(array.getCjTime()));
                    cjId = array.getCjId();
                }
            }
        }
    }
}
