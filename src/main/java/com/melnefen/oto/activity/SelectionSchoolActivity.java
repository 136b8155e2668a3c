/*
 * Lets the user choose a school from a list fetched from the server, then an area, building and
 * room of that school, and forwards the choices to PersonBiodataActivity along with the phone and
 * password extras this screen was started with. bindsView starts SchoolTask at once, and
 * SchoolTask fills array, which the popup list shows. Picking a row sets the school name and
 * schollId. Tapping the address text runs AdaressTask with that id, and parse groups the returned
 * rows into the parallel lists areas, dongs and numss. The picker's selection listener indexes
 * those same lists to set schoolArea, schoolBuild, schoolRoom and the address text.
 */
package com.melnefen.oto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.melnefen.oto.tool.MyToask;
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
 * 自定义选择学校/地区界面
 */
public class SelectionSchoolActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout SchoolLayout;//学校选择区域
    private RelativeLayout schoolBack;//返回按钮
    private TextView textSchool;//显示选择学校
    private TextView textAddress;//显示选择地址
    private Button schoolBtn;//下一步
    private OptionsPickerView<String> pvOptions;//区域，楼栋，房间选择器
    /**
     * 用于获取学校列表
     */
    private List<School> array;
    private Handler handler;
    /**
     * 选定学校id
     */
    private String schollId;
    /**
     * 地址
     */
    private String schoolArea;
    private String schoolBuild;
    private String schoolRoom;
    /**
     * 地址选择
     */
    private ArrayList<String> areas = new ArrayList<String>();//区域
    /**
     * Buildings of each area, keyed by area name, without duplicates and in the order they first
     * appear.
     */
    private Map<String, ArrayList<String>> dong = new HashMap<String, ArrayList<String>>();//区域对应的楼栋
    /**
     * Parallel to areas: index i holds the building list of areas.get(i).
     */
    private ArrayList<ArrayList<String>> dongs = new ArrayList<ArrayList<String>>();//楼栋
    /**
     * The key is the area string joined directly to the building string, so area "East" with
     * building "B2" gives the key "EastB2".
     */
    private Map<String, ArrayList<String>> nums = new HashMap<String, ArrayList<String>>();//区域+楼栋对应的房间号
    /**
     * numss.get(i).get(j) holds the rooms for area areas.get(i) and building dongs.get(i).get(j).
     */
    private ArrayList<ArrayList<ArrayList<String>>> numss = new ArrayList<ArrayList<ArrayList<String>>>();//房间号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_school);
        bindsView();
    }
    private void bindsView() {
        array=new ArrayList<School>();
       handler=new Handler();
        pvOptions=new OptionsPickerView<String>(this);
        SchoolLayout=(RelativeLayout) findViewById(R.id.SchoolLayout);
        schoolBack=(RelativeLayout) findViewById(R.id.schoolBack);
        textSchool=(TextView) findViewById(R.id.textSchool);
        textAddress=(TextView) findViewById(R.id.textAddress);
        schoolBtn=(Button) findViewById(R.id.schoolBtn);
        pvOptions=new OptionsPickerView<String>(this);
        schoolBack.setOnClickListener(this);
        textSchool.setOnClickListener(this);
        textAddress.setOnClickListener(this);
        schoolBtn.setOnClickListener(this);
        SchoolLayout.setOnClickListener(this);
        // The school list starts loading here, so it is usually ready before the user opens the
        // popup; until it arrives the popup shows the empty list created above.
        setSchoolTask();
    }
    @Override
    public void onClick(View v) {
        // Both the school text and its surrounding layout open the same school popup.
        switch(v.getId()){
            case R.id.schoolBack:
                finish();
                break;
            case R.id.textSchool:
                goPopSchool(this, v);
                break;
            case R.id.SchoolLayout:
                goPopSchool(this, v);
                break;
            case R.id.textAddress:
                setAddressTask();
                break;
            case R.id.schoolBtn:
                // Values the user has not chosen yet are passed on as null extras.
                Intent newIntent=new Intent();
                Intent intent=getIntent();
                newIntent.putExtra("userTelephone",intent.getStringExtra("userTelephone"));
                newIntent.putExtra("userPwd",intent.getStringExtra("userPwd"));
                newIntent.putExtra("userSchool",schollId);
                newIntent.putExtra("userAdress",textAddress.getText().toString());
                newIntent.putExtra("schoolArea",schoolArea);
                newIntent.putExtra("schoolBuild",schoolBuild);
                newIntent.putExtra("schoolRoom",schoolRoom);
                newIntent.setClass(this, PersonBiodataActivity.class);
                startActivity(newIntent);
                break;
        }
    }

    /**
     * 获取学校列表
     */
    private void setSchoolTask(){
        SchoolTask schoolTask = new SchoolTask();
        schoolTask.execute();
    }

    /**
     * 获取地址列表
     */
    private void setAddressTask(){
        // The address request is refused while no school name is shown, because it needs schollId
        // as its "school" parameter.
        if(textSchool.length()==0){
            MyToask.getMoask(this,"请选择学校");
        }else{
            HashMap<String,String> map=new HashMap<String, String>();
            map.put("school",schollId);
            AdaressTask task=new AdaressTask();
            task.execute(map);
        }

    }

    /**
     * 解析得到的学校列表中的所有地址
     */
    private void parse(final List<School> schools){
        // parse is called from onPostExecute, which already runs on the UI thread, so
        // runOnUiThread runs this block immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All five collections are cleared so that a repeated tap rebuilds the lists
                // instead of appending to the old ones.
                areas.clear();
                dongs.clear();
                numss.clear();
                dong.clear();
                nums.clear();
                //第一个循环，找到所有的区域
                for (School school : schools) {
                    school.getAdrBuild();
                    String area = school.getAdrArea();//区
                    if (!areas.contains(area)) {
                        areas.add(area);
                    }
                }
                //第二个循环，找到每个区域所有的楼栋
                for (School school : schools) {
                    String Build = school.getAdrBuild();
                    String area = school.getAdrArea();//区
                    String Remark = school.getAdrRemark();
                    if (dong.containsKey(area)) {
                        if (!dong.get(area).contains(Build)) {
                            dong.get(area).add(Build);
                        }
                    } else {
                        ArrayList<String> ary = new ArrayList<String>();
                        ary.add(Build);
                        dong.put(area, ary);
                        for (int j = 0; j < dong.size(); j++) {
                        }
                    }
                }
                //第三个循环，找到每个区域楼栋所有的房间号
                for (School school : schools) {
                    String area = school.getAdrArea();
                    String Build = school.getAdrBuild();
                    String Remark = school.getAdrRemark();
                    if (nums.containsKey(area + Build)) {
                        nums.get(area + Build).add(Remark);
                    } else {
                        ArrayList<String> ary = new ArrayList<String>();
                        ary.add(Remark);
                        nums.put(area + Build, ary);
                    }
                }

                //按区域顺序组装楼栋和房间号列表
                for (String areaSelect : areas) {
                    ArrayList<String> list1 = dong.get(areaSelect);
                    dongs.add(list1);
                    ArrayList<ArrayList<String>> areaOne = new ArrayList<ArrayList<String>>();
                    for (String selectBuildAre : list1) {
                        ArrayList<String> s = nums.get(areaSelect + selectBuildAre);
                        areaOne.add(s);
                    }
                    numss.add(areaOne);
                }
                // The final true argument turns on linkage, so the second and third wheels follow
                // the option chosen on the first.
                pvOptions.setPicker(areas, dongs, numss, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pvOptions.show();
                    }
                });

            }
        });
        //三级联动效果
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
               String tx = areas.get(options1).toString() +
                        dongs.get(options1).get(option2) +
                        numss.get(options1).get(option2).get(options3).toString();
                schoolArea=areas.get(options1).toString();
                schoolBuild=dongs.get(options1).get(option2).toString();
                schoolRoom=numss.get(options1).get(option2).get(options3).toString();
                textAddress.setText(tx);

            }
        });
    }

    /**
     * 选择学校弹出框
     */
    private void goPopSchool(Context cont, View view) {
        //显示一个Pop 信息窗体
        View popView = LayoutInflater.from(cont).inflate(R.layout.pop_school, null);
        ListView listSchool = (ListView) popView.findViewById(R.id.listSchool);
        // The popup spans the screen width. The true argument makes it focusable, so it takes
        // input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own handling.
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        final SchoolAdapter adapter=new SchoolAdapter ();
        listSchool.setAdapter(adapter);
        // The popup shows whatever array holds when it opens. SchoolTask replaces that reference
        // on success, so a popup opened later shows the loaded list.
        adapter.replaceList(array);
        listSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick updates the name and id but does not close the popup.
                School scho= (School) parent.getItemAtPosition(position);
                textSchool.setText(scho.getSchoolName());
                schollId=scho.getSchoolId();
            }
        });
    }

    /**
     * Runs with no parameters and posts a null body. The ProgressDialog is created in the
     * constructor, shown in onPreExecute and dismissed in onPostExecute.
     */
    class SchoolTask extends AsyncTask<HashMap<String, String>, Void, Response<List<School>>>{

        private ProgressDialog pDialog;
        public SchoolTask(){
            pDialog=new ProgressDialog(SelectionSchoolActivity.this,R.style.dialong);
            pDialog.setMessage("加载中...");
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<School>> doInBackground(HashMap<String, String>... maps) {
            Response<List<School>> response=new Response<List<School>>();
            List<School> arrayList=new ArrayList<School>();
            String path="http://203.0.113.10:8080/xyo/goods/getSchools.do";
            String result= HttpHelper.post(path, null);
            // A null reply from HttpHelper is reported as errCode -1, the same code used for
            // unparsable JSON.
            if(result==null){
                response.errCode=-1;
                response.message="网络错误";
            }
            else{
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // optInt yields 0 when "code" is absent, so a reply without a code is treated
                    // like code 0.
                    response.errCode=jsonObject.optInt("code");
                    response.message=jsonObject.optString("message");
                    Gson gson=new Gson();
                    arrayList= gson.fromJson(jsonObject.optString("result"),
                            new TypeToken<List<School>>(){}.getType());
                   response.result=arrayList;

                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode=-1;
                    response.message="网络错误";
                }

            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<School>> response) {
            super.onPostExecute(response);
            pDialog.dismiss();
            // Every code other than -1, including nonzero server codes, replaces array with the
            // parsed result.
            if(response.errCode==-1){
                MyToask.getMoask(SelectionSchoolActivity.this,"网络错误,请确认网络");
            }
            else {
                array=response.result;
            }
        }
    }

    /**
     * Expects maps[0] to be the map holding the "school" id. Unlike SchoolTask, it shows no
     * progress dialog.
     */
    class AdaressTask extends AsyncTask<HashMap<String,String>,Void,Response<List<School>>>{

        @Override
        protected Response<List<School>> doInBackground(HashMap<String,String>... maps) {
            Response<List<School>> response=new Response<List<School>>();
            List<School> sa=new ArrayList<School>();
            String path="http://203.0.113.10:8080/xyo/goods/getAdress.do";
            String re=HttpHelper.post(path, maps[0]);
            if(re==null){
                response.errCode=-1;
            }
            else {
                try {
                    JSONObject jsonObject=new JSONObject(re);
                    response.errCode=jsonObject.optInt("code");
                    response.message=jsonObject.optString("message");
                    Gson gson=new Gson();
                  sa= gson.fromJson(jsonObject.optString("result"),new TypeToken<List<School>>(){}.getType());
                    response.result=sa;
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.errCode=-1;
                }

            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<School>> response) {
            super.onPostExecute(response);
            // Code -1 shows the network toast. Code 0 with rows opens the picker, code 0 with no
            // rows shows a message, and any other code is silently ignored.
            if(response.errCode==-1){
                MyToask.getMoask(SelectionSchoolActivity.this,"网络错误,请确认网络");
            }
            if(response.errCode==0){
                if(response.result!=null&&response.result.size()>0){
                    parse(response.result);
                }else{
                    MyToask.getMoask(SelectionSchoolActivity.this,"学校地址未录入,请联系客服");
                }
            }
        }
    }
}
