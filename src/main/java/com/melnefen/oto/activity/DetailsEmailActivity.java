/*
 * Lets the user edit an email value and save it to the server. bindsView wires the back and save
 * controls to onClick, and the save control runs setTask. setTask wraps the session id and the
 * typed text in a JSON object and sends it as the single form field "userVO". ModifyTask posts
 * that field off the main thread. On a zero result code the activity returns the typed text to its
 * caller under the "email" extra with result code 4 and closes.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsEmailActivity extends MyMainActivity implements View.OnClickListener{
    /**
     * Back and save controls; both report to this activity's onClick, which tells them apart by
     * view id.
     */
    private RelativeLayout detailsEmailBack,detailsEmailSave;
    private EditText detailsEmailEdTextView;//填写信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_email);
        bindsView();
    }

    private void bindsView() {
        detailsEmailBack = (RelativeLayout)findViewById(R.id.detailsEmailBack);
        detailsEmailSave = (RelativeLayout) findViewById(R.id.detailsEmilSave);
        detailsEmailEdTextView = (EditText)findViewById(R.id.deatilsEmailEditText);

        detailsEmailBack.setOnClickListener(this);
        detailsEmailSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detailsEmailBack://返回
                finish();
                break;
            case R.id.detailsEmilSave://完成
                setTask();
                break;
        }
    }

    /**
     * Builds the request from the current session id and the raw EditText text, with no trimming
     * or checks, so an empty field is sent as an empty string. If building the JSON throws, the
     * error is only printed and no request starts.
     */
    private void setTask() {
        /*传递访问任务参数*/
        HashMap<String,String> hashMap = new HashMap<>();
        SessionManager session = new SessionManager();
        //获得sessionId
        String sessionId = session.getSessionId(DetailsEmailActivity.this);
        String email = detailsEmailEdTextView.getText().toString();
        try {
            JSONObject object = new JSONObject();
            object.put("userId", sessionId);
            object.put("userQqEmail",email);
            hashMap.put("userVO",object.toString());
            /*执行任务*/
            new ModifyTask().execute(hashMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*异步任务*/
    class ModifyTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        /**
         * Runs on a background thread and posts the first map. A null body from HttpHelper.post
         * becomes errCode -1, as does a body that is not valid JSON. Otherwise code, message and
         * result are copied, and optInt yields 0 when "code" is absent.
         */
        @Override
        protected Response doInBackground(HashMap<String, String>... params) {
            Response response = new Response();
            String url = "http://203.0.113.1:8080/xyo/user/updateUser.do";
            String body = HttpHelper.post(url, params[0]);
            //如果没有返回值,显示网络错误
            if (body == null) {
                response.errCode = -1;
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(body);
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

        /*反馈结果*/
        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // Only -1 and 0 produce feedback; any other code leaves the screen open with no
            // message. The text is read from the EditText again here, so it is whatever the field
            // holds when the reply arrives.
            if (response.errCode == -1) {
                MyToask.getMoask(DetailsEmailActivity.this, "网络错误,请确认网络");
            } else if (response.errCode == 0) {
                MyToask.getMoask(DetailsEmailActivity.this,"修改成功");
                Intent intent = new Intent();
                intent.putExtra("email",detailsEmailEdTextView.getText().toString());
                setResult(4,intent);
                finish();
            }
        }
    }
    }
