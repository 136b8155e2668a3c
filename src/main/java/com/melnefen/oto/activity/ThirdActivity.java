/*
 * Collects a user's dormitory profile (phone, name, student number, school and a three-level
 * apartment address) and submits it to the server. Creating the screen starts SchoolTask, which
 * fills the school list later shown in a bottom popup. Picking a school there sets schollId, which
 * the apartment request needs. AdaressTask then fetches address rows for that school, and parse
 * groups them into area, building and room lists for a three-column picker; its selection sets
 * schoolArea, schoolBuild and schoolRoom. The submit button checks the three text fields, saves
 * the values locally through SharedHelper, and ModifyTask posts them as one JSON string, opening
 * MainActivity on success.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.SchoolAdapter;
import com.melnefen.oto.entity.School;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SharedHelper;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的宿舍
 */
public class ThirdActivity extends MyMainActivity implements View.OnClickListener{

    private EditText phone,name,number; //手机号，姓名，学号
    private LinearLayout school,address;//我的学校，我的公寓
    private TextView textSchool,textAddress;//选择学校，选择地址
    private RelativeLayout detailsEmailBack;//返回
    /**
     * Starts as the empty list made in bindsView and is replaced only when SchoolTask gets code 0;
     * a popup opened before that shows the empty list.
     */
    private List<School> array;
    private Button btn;//提交

    /**
     * Created once in bindsView and refilled by every parse call, so it always shows the address
     * lists of the last school loaded.
     */
    private OptionsPickerView pvOptions;
    /**
     * Distinct area names in first-seen order; index i here matches index i of dongs and numss.
     */
    private  ArrayList<String> areas = new ArrayList<>();
    /**
     * Area name to its distinct buildings; used only while parse assembles dongs.
     */
    private  Map<String ,ArrayList<String> > dong = new HashMap<>();
    private  ArrayList<ArrayList<String>> dongs = new ArrayList<>();
    /**
     * Keyed by area and building joined as plain text, e.g. area "A" and building "3" give key
     * "A3"; rooms keep row order and duplicates.
     */
    private  Map<String ,ArrayList<String> > nums = new HashMap<>();
    /**
     * Per area, per building, the room list, parallel to dongs so the picker's three indices line
     * up.
     */
    private ArrayList<ArrayList<ArrayList<String>>> numss = new ArrayList<>();


    /**
     * Id of the school chosen in the popup; null until a pick, sent both to the address request
     * and as userSchool.
     */
    private String schollId;

    private String userId;

    /**
     * Set only by the picker selection listener, so each stays null until an address is picked.
     */
    private String schoolArea,schoolBuild,schoolRoom;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Window features must be requested before the content view is added, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_third );
        bindsView();
    }

    private void bindsView(){
        array=new ArrayList();
        pvOptions = new OptionsPickerView(this);

        phone=(EditText)findViewById(R.id.phone);
        name=(EditText)findViewById(R.id.name);
        number=(EditText)findViewById(R.id.number);
        school=(LinearLayout)findViewById(R.id.school);
        address=(LinearLayout)findViewById(R.id.address);
        btn=(Button)findViewById(R.id.btn);
        textSchool=(TextView)findViewById(R.id.textSchool);
        textAddress=(TextView)findViewById(R.id.textAddress);
        detailsEmailBack=(RelativeLayout)findViewById(R.id.detailsEmailBack);
        detailsEmailBack.setOnClickListener( this );
        school.setOnClickListener( this );
        address.setOnClickListener( this );
        btn.setOnClickListener( this );

        // Null if the starting intent has no "userId" extra.
        userId = getIntent().getStringExtra( "userId" );

        // The load is asynchronous; array is filled later in SchoolTask.onPostExecute.
        new SchoolTask().execute();
    }

    /**
     * parent is only the anchor whose window the popup attaches to.
     */
    private void goPopSchool(Context mContext, View parent){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_school, null); //得到视图要弹出菜单
        ListView listView= (ListView) view.findViewById(R.id.listSchool);
        int height =700;
        // Height is a fixed pixel value; the final true makes the popup focusable.
        PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, height, true);
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setTouchable(true);
        // Returning false lets touches go on to the popup's own views, so list clicks still work.
        window.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        window.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // Outside-touch dismissal relies on a background drawable being set on the popup.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // A new adapter is filled with whatever array holds at the moment the popup opens.
        final SchoolAdapter adapter=new SchoolAdapter();
        listView.setAdapter(adapter);

        adapter.replaceList(array);

        // Picking a school updates the label and id but leaves the popup open until it is
        // dismissed from outside.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                School student = (School) parent.getItemAtPosition(position);
                textSchool.setText(student.getSchoolName());
                schollId=student.getSchoolId();
            }
        });


    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()){
            case R.id.detailsEmailBack://返回
                finish();
                break;
            case R.id.school://选择我的学校
                goPopSchool(this,v);
                break;
            case R.id.address://选择我的公寓
                setAddressTask();
                break;
            case R.id.btn://提交
                // Sent as a single entry, "userVO", holding the whole profile as JSON text.
                HashMap<String,String> hashMap=new HashMap();
                // Checks run in order phone, name, number; the first empty field shows its message
                // and nothing is sent. School and address are not checked here.
                if(phone.getText().toString().isEmpty()){
                    MyToask.getMoask(this,"\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                }else{
                    if(name.getText().toString().isEmpty()){
                        MyToask.getMoask(this,"\u8bf7\u8f93\u5165\u59d3\u540d");
                    }else{
                        if(number.getText().toString().isEmpty()){
                            MyToask.getMoask(this,"\u8bf7\u8f93\u5165\u5b66\u53f7");
                        }else{

                            JSONObject jsonObject=new JSONObject();
                            Map<String,Object> map=new HashMap<>();

                            try {
                                // JSONObject.put with a null value drops the key, so any school or
                                // address part not yet picked is left out of userVO.
                                jsonObject.put("schoolArea",schoolArea);
                                jsonObject.put("schoolBuild",schoolBuild);
                                jsonObject.put("schoolRoom",schoolRoom);
                                jsonObject.put("userSchoolNumber",number.getText().toString());
                                jsonObject.put("userTelephone",phone.getText().toString());
                                jsonObject.put("userName",name.getText().toString());
                                jsonObject.put("userId",userId);
                                jsonObject.put("userSchool",schollId);
                                hashMap.put("userVO",jsonObject.toString());
                                // Saved locally before the request runs, so these values stay
                                // stored even if submission fails; the null slots are values this
                                // screen does not collect.
                                SharedHelper helper=new SharedHelper(this);
                                helper.save(name.getText().toString(),
                                        phone.getText().toString(),
                                        null,
                                        number.getText().toString(),
                                        textAddress.getText().toString(),
                                        textSchool.getText().toString(),
                                        null,
                                        null,
                                        null,
                                        null,
                                        schollId
                                        );
                                // The post runs off the UI thread; the outcome is handled in
                                // ModifyTask.onPostExecute.
                                new ModifyTask().execute(hashMap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                break;

        }
    }

    /**
     * Only the shown school text is checked, not schollId itself.
     */
    private void setAddressTask() {
        if(textSchool.length()==0){
            MyToask.getMoask(this,"\u8bf7\u9009\u62e9\u5b66\u6821");
        }else{
            HashMap<String,String> hashMap=new HashMap();
            hashMap.put("school",schollId);
            new AdaressTask().execute(hashMap);

        }
    }

    /**
     * 加载学校名称
     */
    class SchoolTask extends AsyncTask<HashMap<String, String>, Void, Response<List<School>>>{
        /**
         * Shown before the load and dismissed in onPostExecute whatever the outcome.
         */
        private ProgressDialog pDialog;

        public SchoolTask(){
            pDialog = new ProgressDialog(ThirdActivity.this, R.style.dialong);
            pDialog.setMessage("\u52a0\u8f7d\u4e2d...");
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pDialog.show();
        }


        @Override
        protected Response<List<School>> doInBackground(HashMap<String, String>[] params){
            Response<List<School>> response = new Response();
            String str = HttpHelper.post("http://203.0.113.1:8080/xyo/goods/getSchools.do", null);
            // A null reply from HttpHelper.post is treated as a network failure with errCode -1.
            if(str == null){
                response.errCode = -1;
                response.message = "\u7f51\u7edc\u9519\u8bef";
            }
            else {
                try {
                    JSONObject jsonObj = new JSONObject(str);

                    // optInt returns 0 when "code" is missing, so a reply without it counts as
                    // success.
                    response.errCode = jsonObj.optInt("code");
                    response.message = jsonObj.optString("message");
                    Gson gson = new Gson();
                    // optString yields an empty string when "result" is missing, and Gson turns
                    // empty input into null.
                    response.result = gson.fromJson(jsonObj.optString("result"),
                            new TypeToken<List<School>>() {}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                    response.message = "\u7f51\u7edc\u9519\u8bef";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute( Response<List<School>> schoolList){
            super.onPostExecute( schoolList );

                pDialog.dismiss();
                // Codes other than -1 and 0 do nothing, so array keeps its earlier value.
                if(schoolList.errCode == -1){
                    MyToask.getMoask(ThirdActivity.this,"\u7f51\u7edc\u9519\u8bef,\u8bf7\u786e\u8ba4\u7f51\u7edc");
                }else if( schoolList.errCode == 0){
                   array=schoolList.result;
                }

        }


    }



    /**
     * Posts the profile map built in onClick; the result is kept as the raw "result" string.
     */
    class ModifyTask extends AsyncTask<HashMap<String,String>, Void, Response>{

        @Override
        protected Response doInBackground( HashMap<String, String>[] params) {

            Response response = new Response();
            String str = HttpHelper.post("http://203.0.113.1:8080/xyo/user/updateUser.do", params[0]);
            // On failure message is left unset; only errCode is read afterwards.
            if (str == null) {
                response.errCode = -1;
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    response.errCode = jsonObj.optInt("code");
                    response.message = jsonObj.optString("message");
                    response.result = jsonObj.optString("result");

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }

            }
            return response;
        }

        @Override
        protected void onPostExecute( Response response) {
            super.onPostExecute( response );

            // Code -1 shows the network message, 0 shows success, opens MainActivity and closes
            // this screen, and any other code keeps the user here with no message.
            if (response.errCode == -1) {
                MyToask.getMoask( ThirdActivity.this, "\u7f51\u7edc\u9519\u8bef,\u8bf7\u786e\u8ba4\u7f51\u7edc" );
            } else if (response.errCode == 0) {
                MyToask.getMoask(ThirdActivity.this,"\u63d0\u4ea4\u6210\u529f");
                Intent intent = new Intent(ThirdActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }


    }

    /**
     * 加载学校公寓地址
     */
    class AdaressTask extends AsyncTask<HashMap<String, String>, Void, Response<List<School>>>{

        /**
         * Fetches the address rows of schollId; each School row carries an area, a building and a
         * remark used as the room.
         */
        @Override
        protected Response<List<School>> doInBackground(HashMap<String, String>... params){
            Response<List<School>> response = new Response();
            List<School> enterpriseList2 = new ArrayList<School>();
          String str = HttpHelper.post("http://203.0.113.1:8080/xyo/goods/getAdress.do", params[0]);
            if(str == null){
                response.errCode = -1;
            }
            else {
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    response.errCode = jsonObj.optInt("code");
                    response.message = jsonObj.optString("message");
                    Gson gson = new Gson();
                    response.result = gson.fromJson(jsonObj.optString("result"),
                            new TypeToken<List<School>>() {}.getType());

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode = -1;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute( Response<List<School>> list) {
            super.onPostExecute( list );
            if(list.errCode == -1){
                MyToask.getMoask( ThirdActivity.this, "\u7f51\u7edc\u9519\u8bef,\u8bf7\u786e\u8ba4\u7f51\u7edc" );
            }
            else if(list.errCode == 0){
                // A null or empty list shows a message instead of opening the picker.
                if (list.result != null && list.result.size()>0){
                  parse(list.result);

                }else{
                    MyToask.getMoask(ThirdActivity.this,"\u5b66\u6821\u5730\u5740\u672a\u5f55\u5165,\u8bf7\u8054\u7cfb\u5ba2\u670d");
                }

            }

        }
    }
    /**
     * 解析学校公寓地址（区域、楼栋、房间）并弹出选择器
     */
    private void parse(final List<School> list){
        // Called from onPostExecute, already on the UI thread, so runOnUiThread runs this at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All five collections are cleared so a reload for another school does not mix in
                // earlier rows.
                areas.clear();
                dongs.clear();
                numss.clear();
                dong.clear();
                nums.clear();
                // First pass collects distinct areas: rows (A,1,101), (B,2,201), (A,3,301) give
                // areas [A, B].
                for (School school:list){
                    String dDong = school.getAdrBuild();
                    String dAreas = school.getAdrArea();
                    if (!areas.contains(dAreas)) {
                        areas.add(dAreas);
                    }
                }

                // Second pass collects distinct buildings per area: the same rows give A to [1, 3]
                // and B to [2].
                for (School school:list){

                    String dDong = school.getAdrBuild();
                    String dAreas = school.getAdrArea();
                    String dNum = school.getAdrRemark();
                    if (dong.containsKey(dAreas)){
                        if (!dong.get(dAreas).contains(dDong)) {
                            dong.get(dAreas).add(dDong);
                        }
                    }else {
                        ArrayList<String> strings = new ArrayList<>();
                        strings.add(dDong);
                        dong.put(dAreas,strings);
                        for (int i = 0 ;i<dong.size();i++){
                            Log.e("tag","dong--"+dong.get(i));
                        }
                    }
                }

                // Third pass collects rooms per area and building: "A1" to [101], "A3" to [301],
                // "B2" to [201].
                for (School school:list){
                    String dAreas = school.getAdrArea();
                    String dDong = school.getAdrBuild();
                    String dNum = school.getAdrRemark();
                    if (nums.containsKey(dAreas+dDong)){
                        nums.get(dAreas+dDong).add(dNum);
                    }else {
                        ArrayList<String> string = new ArrayList<>();
                        string.add(dNum);
                        nums.put(dAreas+dDong,string);
                    }
                }


                // Builds the parallel lists in area order: dongs becomes [[1, 3], [2]] and numss
                // becomes [[[101], [301]], [[201]]].
                for (String area : areas) {
                    ArrayList<String> ds = dong.get(area);
                    dongs.add(ds);
                    ArrayList<ArrayList<String>> nn = new ArrayList<>();
                    for (String dong : ds) {
                        ArrayList<String> ee = nums.get(area + dong);
                        nn.add(ee);
                    }
                    numss.add(nn);
                }

                pvOptions.setPicker(areas, dongs, numss, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pvOptions.show();
                    }
                });
            }
        });

        // The listener reads the collections at selection time; with the example rows, options
        // (0,1,0) give area A, building 3 and room 301, shown as "A3301".
        pvOptions.setOnoptionsSelectListener( new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = areas.get(options1).toString()
                        + dongs.get(options1).get(options2)
                        + numss.get(options1).get(options2).get(options3).toString();
                // These three fields go into the JSON built on submit.
                schoolArea=areas.get(options1).toString();
                schoolBuild=dongs.get(options1).get(options2).toString();
                schoolRoom=numss.get(options1).get(options2).get(options3).toString();
                textAddress.setText(tx);
            }
        } );


    }







}
