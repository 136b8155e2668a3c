/*
 * Lists the current user's messages fetched from the server and lets the user open or delete one.
 * bindsView starts MessageTask, which posts the session's user id, parses the JSON reply into a
 * Response holding a list of Message, and on code 0 fills the ListView through a new
 * MessageAdapter. Tapping a row opens MessageDetailsActivity with that row's title, and a long
 * press asks for confirmation in setDialog before running MessageDelete with the row's news id. A
 * successful delete runs MessageTask again, so the list reloads from the server.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.MessageAdapter;
import com.melnefen.oto.entity.Message;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHomeActivity extends MyMainActivity implements View.OnClickListener {
    private RelativeLayout   messageBack;
    /**
     * Both this and builder are overwritten on every long press by setDialog; they only hold the
     * latest confirmation dialog.
     */
    private android.support.v7.app.AlertDialog dialog;
    private AlertDialog.Builder builder;
    private ListView messageListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_home);
        bindsView();
    }

    private void bindsView() {
        messageBack = (RelativeLayout) findViewById(R.id.systemMessageBack);
        messageListView = (ListView) findViewById(R.id.messageSetListView);
        messageBack.setOnClickListener(this);
        setMessageTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.systemMessageBack:
                finish();
                break;
        }

    }

    private void setMessageTask() {
        HashMap<String, String> parmas = new HashMap<String, String>();
        // The session id stored by SessionManager is sent as the userId form field.
        parmas.put("userId", new SessionManager().getSessionId(this));
        new MessageTask().execute(parmas);
    }

    class MessageTask extends AsyncTask<HashMap<String, String>, Void, Response<List<Message>>> {
        /**
         * Each task instance gets its own spinner, so every reload, including the one after a
         * delete, shows a loading dialog.
         */
        private ProgressDialog pDialog = new ProgressDialog(MessageHomeActivity.this, R.style.dialong);

        public MessageTask() {
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        /**
         * Runs off the UI thread. errCode -1 marks both a null reply from HttpHelper.post and a
         * reply that is not a JSON object; otherwise code and message are copied from the reply. A
         * reply with no code field yields 0 from optInt and is treated as success.
         */
        protected Response<List<Message>> doInBackground(HashMap<String, String>... params) {
            Response<List<Message>> result = new Response<List<Message>>();
            List<Message> messageList = new ArrayList<Message>();
            String url = "http://203.0.113.10:8080/xyo/user/getNews.do";
            String res = HttpHelper.post(url, params[0]);
            Log.e("tag", "---------" + res);
            if (res == null) {
                result.errCode = -1;
            } else {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(res);
                    result.errCode = jobj.optInt("code");
                    result.message = jobj.optString("message");
                    Gson gson = new Gson();
                    // When "result" is a JSON array, optString returns its JSON text, for example
                    // [{"newsId":"7"}], which Gson reads back into a List<Message> using the
                    // TypeToken's generic type.
                    List<Message> array = gson.fromJson(jobj.optString("result"), new TypeToken<List<Message>>() {
                    }.getType());
                    result.result = array;
                } catch (JSONException e) {
                    result.errCode = -1;
                    e.printStackTrace();
                }
            }
            return result;

        }

        @Override
        protected void onPostExecute(Response<List<Message>> result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so the spinner closes whatever the outcome.
            pDialog.dismiss();
            // Only -1 shows the network toast; any other nonzero code from the server leaves the
            // list unchanged and shows nothing.
            if( result.errCode == -1 ){
                //网络链接错误
                MyToask.getMoask(MessageHomeActivity.this, "网络错误,请确认网络");
            }
            if (result.errCode == 0) {
                // A fresh adapter on every successful load, so after a delete the list holds only
                // the reloaded results.
                MessageAdapter adapter = new MessageAdapter();
                messageListView.setAdapter(adapter);
                List<Message> messages=result.result;
                adapter.replaceList(messages);
                messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItemAtPosition returns the adapter's item for that row, which is cast
                        // to Message.
                        Message message = (Message) parent
                                .getItemAtPosition(position);
                        Intent intent=new Intent();
                        intent.putExtra("message", message.getMessageTitle());
                        intent.setClass(MessageHomeActivity.this, MessageDetailsActivity.class);
                        startActivity(intent);
                    }
                });
                messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        Message message = (Message) parent.getItemAtPosition(position);
                        setDialog(message.getNewsId());
                        // Returning true consumes the long press, so the item click listener does
                        // not also open the detail screen.
                        return true;
                    }
                });

            }
        }

    }

    /**
     * newsId is final so the confirm button's listener can capture it. The neutral button starts
     * the delete, and the negative button only dismisses.
     */
    private void setDialog(final String newsId){
        builder = new AlertDialog.Builder(this);
        dialog=builder.setTitle("提示")
                .setMessage("是否删除当前条目")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String,String> params=new HashMap<String, String>();
                        params.put("newsId",newsId);
                        new MessageDelete().execute(params);
                    }
                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();

    }

    /**
     * Uses the raw Response type: the "result" field is stored as a plain string, and no progress
     * dialog is shown while deleting.
     */
    class MessageDelete extends AsyncTask<HashMap<String,String>,Void,Response> {

        @Override
        protected Response doInBackground(HashMap<String, String>... hashMaps) {
            Response  result = new Response();
             String  neUrl="http://203.0.113.10:8080/xyo/user/deleteNews.do";
              String res = HttpHelper.post(neUrl,hashMaps[0]);
            if( res == null ){
                result.errCode = -1;
            }else{
                JSONObject json;
                try {
                    json = new JSONObject(res);
                    result.errCode = json.optInt("code");
                    result.message = json.optString("message");
                    result.result = json.optString("result");
                } catch (JSONException e) {
                    result.errCode = -1;
                    e.printStackTrace();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            if( result.errCode == -1 ){
                //网络链接错误
                MyToask.getMoask(MessageHomeActivity.this, "网络错误,请确认网络");
            }
            // On success the whole list is fetched again rather than removing the row locally, so
            // what is shown matches the server.
            if( result.errCode == 0 ){
                setMessageTask();
                MyToask.getMoask(MessageHomeActivity.this, "删除成功");
            }
        }
    }
}
