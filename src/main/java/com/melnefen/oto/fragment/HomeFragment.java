/*
 * Home screen with an advert banner as the list header, a goods-class list below it, and buttons
 * for search, messages and two category screens. onCreateView inflates and binds once; bindsView
 * adds the banner layout as a list header, shows the stored school name and starts setTask.
 * onResume repeats the school label and setTask, so both lists are fetched again whenever the
 * fragment resumes. setTask starts two independent AsyncTasks: HomeTitleTask loads adverts behind
 * a progress dialog and configures the ADViewPager, and HomeTask loads the class list into a
 * HomeFragmentAdapter. onClick routes four buttons, but the two image buttons in the header are
 * wired only after adverts load successfully.
 */
package com.melnefen.oto.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.AdDateilsActivity;
import com.melnefen.oto.activity.DetailsShopActivity;
import com.melnefen.oto.activity.ExperienceShopActivity;
import com.melnefen.oto.activity.FruitActivity;
import com.melnefen.oto.activity.MessageHomeActivity;
import com.melnefen.oto.activity.SeachShopActivity;
import com.melnefen.oto.adapter.HomeFragmentAdapter;
import com.melnefen.oto.entity.Adverts;
import com.melnefen.oto.entity.ListHome;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.SharedHelper;
import com.melnefen.oto.widget.ADViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends MyMainFragment implements View.OnClickListener {
    private View view;
    private ListView homeListView;
    private ADViewPager homeViewPager;
    private TextView homeSchool;
    /**
     * Header layout inflated once in bindsView; it holds the banner pager and the imageFood and
     * imageStore buttons.
     */
    private View viewPager;
    private RelativeLayout homeSearch;
    private RelativeLayout homeMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            bindsView(view);
        }
        return view;
    }

    private void bindsView(View view) {
        homeListView = (ListView) view.findViewById(R.id.homeListView);
        homeSchool = (TextView) view.findViewById(R.id.homeSchool);
        homeSearch = (RelativeLayout) view.findViewById(R.id.homeSeach);
        homeMessage = (RelativeLayout) view.findViewById(R.id.homeMessage);

        SharedHelper sharedHelper = new SharedHelper(getActivity());
        homeSchool.setText(sharedHelper.read().get("userSchool"));

        viewPager = LayoutInflater.from(getActivity()).inflate(R.layout.activity_view_pager, null);
        // The header is added before any adapter is set, and the null adapter lets the header show
        // until HomeTask installs the real one.
        homeListView.addHeaderView(viewPager);
        homeListView.setAdapter(null);
        homeViewPager = (ADViewPager) viewPager.findViewById(R.id.homeViewPager);

        homeSchool.setOnClickListener(this);
        homeSearch.setOnClickListener(this);
        homeMessage.setOnClickListener(this);

        setTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored school name each time the fragment resumes; on first display this
        // comes right after bindsView has already set it and started a fetch.
        SharedHelper sharedHelper = new SharedHelper(getActivity());
        homeSchool.setText(sharedHelper.read().get("userSchool"));
        // Starts both requests again, so on first display each list is requested twice.
        setTask();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; a view whose id matches no case starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            // imageFood and imageStore live in the header and get this listener only in
            // HomeTitleTask.onPostExecute.
            case R.id.imageFood:
                intent.setClass(getActivity(), FruitActivity.class);
                startActivity(intent);
                break;
            case R.id.imageStore:
                intent.setClass(getActivity(), ExperienceShopActivity.class);
                startActivity(intent);
                break;
            case R.id.homeSeach:
                intent.setClass(getContext(), SeachShopActivity.class);
                startActivity(intent);
                break;
            case R.id.homeMessage:
                intent.setClass(getContext(), MessageHomeActivity.class);
                startActivity(intent);
                break;
        }
    }

    //联网加载数据
    private void setTask() {
        SharedHelper sharedHelper = new SharedHelper(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "0");
        // Both requests carry the same stored schoolId; type "0" and gsClass "2" are fixed values.
        map.put("schId", sharedHelper.read().get("schoolId"));
        new HomeTitleTask().execute(map);

        HashMap<String, String> map1 = new HashMap<>();
        map1.put("gsClass", "2");
        map1.put("schId", sharedHelper.read().get("schoolId"));
        // HomeTask runs independently of HomeTitleTask, so either list can appear first or fail
        // alone.
        new HomeTask().execute(map1);
    }

    class HomeTitleTask extends AsyncTask<HashMap<String, String>, Void, Response<List<Adverts>>> {
        /**
         * Built from getActivity() when the task is created, so setTask must run while the
         * fragment is attached.
         */
        private ProgressDialog pDialog = new ProgressDialog(getActivity(), R.style.dialong);// 进度条

        public HomeTitleTask() {
            pDialog.setMessage("加载中...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Response<List<Adverts>> doInBackground(HashMap<String, String>... params) {
            Response<List<Adverts>> response = new Response<>();
            List<Adverts> arrayList = new ArrayList<>();

            String url = "http://203.0.113.10:8080/xyo/goods/getAdverts.do";
            String json = HttpHelper.post(url, params[0]);

            if (json == null) {
                response.errCode = -1;
                response.message = "网络错误";
                return response;
            }
            try {
                JSONObject job = new JSONObject(json);
                response.errCode = job.optInt("code");
                response.message = job.optString("message");
                Gson gson = new Gson();
                arrayList = gson.fromJson(job.optString("result"), new TypeToken<List<Adverts>>() {
                }.getType());
                response.result = arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                response.errCode = -1;
                response.message = "网络错误";
            }

            return response;

        }


        @Override
        protected void onPostExecute(Response<List<Adverts>> adversResponse) {
            super.onPostExecute(adversResponse);

            // Once MainActivity is destroyed (backed out, or recreated by a rotation) its dialog's window is gone.
            if (pDialog.getWindow().getDecorView().isShown()) pDialog.dismiss();
            // The dialog is dismissed before this check, so it closes even when the fragment has
            // detached.
            if (getActivity() == null) return;
            if (adversResponse.errCode == -1) {
                MyToask.getMoask(getActivity(), "网络错误,请确认网络");
            } else if (adversResponse.errCode == 0) {
                // A missing result becomes an empty list, so the banner gets zero-length image and
                // link arrays instead of a null.
                List<Adverts> arrayList = adversResponse.result != null ? adversResponse.result : new ArrayList<Adverts>();
                final String[] imgUrl = new String[arrayList.size()];
                String[] url = new String[arrayList.size()];

                for (int i = 0; i < arrayList.size(); i++) {
                    // advPicture is a path on the server, so it is prefixed with the server's base
                    // address to form a full image URL.
                    imgUrl[i] = "http://203.0.113.10:8080" + arrayList.get(i).getAdvPicture();
                    // imgUrl and url share index i, so the i-th banner image pairs with the i-th
                    // advert's link.
                    url[i] = arrayList.get(i).getAdvLink();
                }

                homeViewPager.setIndicatorDrawableChecked(R.drawable.shape_dot_checked)
                        .setIndicatorDrawableUnchecked(R.drawable.shape_dot_unchecked)
                        .setAutoPlay(true)
                        .setDisplayIndicator(true)
                        .setIndicatorGravity(Gravity.CENTER)
                        .setImageUri(imgUrl)
                        .startPlay();
                // Passes the links in the same order as the images, together with
                // AdDateilsActivity as the target screen.
                homeViewPager.setBannerHref(url).setTargetActivity(AdDateilsActivity.class);

                ImageView imageFood = (ImageView) viewPager.findViewById(R.id.imageFood);
                ImageView imageStore = (ImageView) viewPager.findViewById(R.id.imageStore);
                // Re-wired on each successful advert load; until the first one succeeds, these
                // buttons have no listener.
                imageFood.setOnClickListener(HomeFragment.this);
                imageStore.setOnClickListener(HomeFragment.this);
            }

        }
    }

    /**
     * Runs without a progress dialog, and any failure is silent: onPostExecute only acts on code 0
     * with a non-null result.
     */
    class HomeTask extends AsyncTask<HashMap<String, String>, Void, Response<List<ListHome>>> {
        @Override
        protected Response<List<ListHome>> doInBackground(HashMap<String, String>... params) {
            Response<List<ListHome>> response = new Response<>();
            List<ListHome> arrayList = new ArrayList<>();

            String url = "http://203.0.113.10:8080/xyo/goods/getGoodClass.do";
            String json = HttpHelper.post(url, params[0]);

            if (json == null) {
                response.errCode = -1;
                return response;
            }
            try {
                JSONObject job = new JSONObject(json);
                response.errCode = job.optInt("code");
                response.message = job.optString("message");
                Gson gson = new Gson();

                arrayList = gson.fromJson(job.optString("result"), new TypeToken<List<ListHome>>() {
                }.getType());
                response.result = arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                response.errCode = -1;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response<List<ListHome>> listHomeResponse) {
            super.onPostExecute(listHomeResponse);
            // Any other code or a null result leaves the current list untouched and shows no
            // message.
            if (listHomeResponse.errCode == 0 && listHomeResponse.result != null) {
                List<ListHome> arrayList = listHomeResponse.result;
                final HomeFragmentAdapter adapter = new HomeFragmentAdapter();
                homeListView.setAdapter(adapter);
                adapter.replaceList(arrayList);
                homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions count the header row, and the header was added without data,
                        // so tapping it yields null here and nothing is started.
                        ListHome listHome = (ListHome) parent.getItemAtPosition(position);
                        Intent intent = new Intent();
                        if (listHome != null) {
                            intent.putExtra("gsId", listHome.getGsId());
                            intent.setClass(getActivity(), DetailsShopActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

}
