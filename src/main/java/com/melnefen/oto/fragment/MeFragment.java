/*
 * Shows the signed-in user's profile summary and opens the detail, order, message and settings
 * screens. UserDetailsTask posts the session user id, maps the result to UserDetails, saves its
 * fields through SharedHelper, and then reads them back to fill the avatar, name, sex icon and the
 * school-plus-address line. The request is started from bindsView and again from each onResume, so
 * both the stored profile and the views are refreshed whenever the fragment comes back to the
 * foreground.
 */
package com.melnefen.oto.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.MeDetailsActivity;
import com.melnefen.oto.activity.MessageHomeActivity;
import com.melnefen.oto.activity.MyOrderActivity;
import com.melnefen.oto.activity.SystemSetActivity;
import com.melnefen.oto.entity.UserDetails;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.widget.RoundImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends MyMainFragment implements View.OnClickListener {

    private View view;
    private RoundImageView meRoundImageView;//头像
    private TextView meName;
    private ImageView imageSex;//性别
    private TextView meAddress;//地址
    private RelativeLayout meOrderLayout;//我的订单
    private RelativeLayout meMessageLayout;//我的消息
    private RelativeLayout systemMessageLayout;//系统设置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused; bindsView still runs on each call and starts
        // the request.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_me, container, false);
        }
        bindsView(view);
        return view;
    }

    private void bindsView(View view){
        imageSex = (ImageView) view.findViewById(R.id.imageSix);
        meRoundImageView = (RoundImageView) view.findViewById(R.id.meRoundImageView);
        meName = (TextView) view.findViewById(R.id.meName);
        meAddress = (TextView) view.findViewById(R.id.meAddress);
        meOrderLayout = (RelativeLayout) view.findViewById(R.id.meOrderLayout);
        meMessageLayout = (RelativeLayout) view.findViewById(R.id.meMessageLayout);
        systemMessageLayout = (RelativeLayout) view.findViewById(R.id.systemMessageLayout);
        meRoundImageView.setOnClickListener(this);
        meOrderLayout.setOnClickListener(this);
        meMessageLayout.setOnClickListener(this);
        systemMessageLayout.setOnClickListener(this);
        //开启子线程获信息
        setTask();
    }

    /**
     * Reloads the profile on every resume; on first display the request therefore runs twice, once
     * from bindsView and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTask();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every case, and each case only sets the target class. Clicks on
        // any other view match no case and start nothing.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.meRoundImageView: //头像
                intent.setClass(getActivity(), MeDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.meOrderLayout: //我的订单
                intent.setClass(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.meMessageLayout: //我的消息
                intent.setClass(getActivity(),MessageHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.systemMessageLayout: //系统设置
                intent.setClass(getActivity(), SystemSetActivity.class);
                startActivity(intent);
                break;
        }
    }

    //设置网络请求
    private void setTask(){
        // The session id from SessionManager is sent as userId.
        SessionManager sessionManager = new SessionManager();
        HashMap<String,String> stringStringHashMap = new HashMap<String, String>();
        stringStringHashMap.put("userId",sessionManager.getSessionId(getActivity()));
        new UserDetailsTask().execute(stringStringHashMap);
    }





    //个人详细信息
    class UserDetailsTask extends AsyncTask<HashMap<String,String>,Void,Response<UserDetails>>{
        /**
         * A null body or invalid JSON gives errCode -1; otherwise Gson maps the result field to
         * UserDetails.
         */
        @Override
        protected Response<UserDetails> doInBackground(HashMap<String, String>... params) {
            Response<UserDetails> response = new Response<UserDetails>();
            String url = "http://203.0.113.10:8080/xyo/user/getUser.do";
            String result = HttpHelper.post(url,params[0]);
            if(result == null){
                response.errCode = -1;
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    response.errCode = jsonObject.optInt("code");
                    response.message = jsonObject.optString("message");
                    Gson gson = new Gson();
                    UserDetails arrays  = gson.fromJson(jsonObject.optString("result"),new TypeToken<UserDetails>(){}.getType());
                    response.result = arrays;

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<UserDetails> response) {
            super.onPostExecute(response);
            if(getActivity() != null) {
                if (response.errCode == -1) {
                    MyToask.getMoask(getActivity(), "网络错误,请确认网络");
                } else if (response.errCode == 0) {
                    // The response is written to SharedHelper first, and the views are then filled
                    // from sharedHelper.read() rather than from array, so they show what was
                    // stored.
                    UserDetails array = response.result;
                    SharedHelper sharedHelper = new SharedHelper(getActivity());
                    sharedHelper.save(array.getUserName(), array.getUserTelephone(), array.getUserSex(), array.getUserSchoolNumber(),
                            array.getUserAdress(), array.getUserSchool(), array.getUserQqEmail(), array.getUserHeadIcm(), array.getUserNickName(),
                            array.getUserLike(), array.getSchoolId());
                    Map<String, String> dataSoure = sharedHelper.read();
                    String userHeadIcm = dataSoure.get("userHeadIcm");  //头像
                    // Avatar source: an empty value uses the bundled icon, a value containing http
                    // is loaded as it is, and any other value is treated as a path and prefixed
                    // with the server's host and port.
                    if (userHeadIcm.length() == 0) {
                        meRoundImageView.setImageResource(R.mipmap.icon);
                    } else if (userHeadIcm.contains("http")) {
                        Glide.with(getActivity()).load(userHeadIcm).into(meRoundImageView);
                    } else {
                        Glide.with(getActivity()).load("http://203.0.113.20:8080" + dataSoure.get("userHeadIcm")).into(meRoundImageView);
                    }
                    meName.setText(dataSoure.get("userName"));
                    String sex = dataSoure.get("userSex");
                    // Only the exact values 男 and 女 set an icon; any other value leaves the
                    // current background in place.
                    if (sex.equals("男")) {
                        imageSex.setBackgroundResource(R.mipmap.me_man);
                    }
                    if (sex.equals("女")) {
                        imageSex.setBackgroundResource(R.mipmap.woman);
                    }
                    String school = dataSoure.get("userSchool");
                    String area = dataSoure.get("userAdress");
                    // The school and address are joined with a single space.
                    meAddress.setText(school + " " + area);
                }
            }
        }
    }
}
