/*
 * Shows the user's orders as four swipeable pages with matching tabs, plus a back button and a
 * popup menu for moving to other screens. bindsView wires the two buttons and calls init, which
 * builds the tab titles and the four order fragments in the same order and hands both lists to
 * VpAdapter; setupWithViewPager then ties the TabLayout to the pager. GoPopCheek drops a popup
 * under the menu button whose three entries open MainActivity, MessageHomeActivity, or
 * MainActivity with the id "1" extra that makes it show the buy-car tab.
 */
package com.melnefen.oto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.adapter.VpAdapter;
import com.melnefen.oto.fragment.AllOrderFragment;
import com.melnefen.oto.fragment.DBOrderFragment;
import com.melnefen.oto.fragment.EvaluateOrderFragment;
import com.melnefen.oto.fragment.FinishOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends MyMainActivity implements View.OnClickListener {
    private RelativeLayout orderBack, orderMenuBtn;
    //ViewPager
    private ViewPager orderViewPager;
    private TabLayout tabLayout;
    //Fragment
    private AllOrderFragment allOrderFragment;
    private DBOrderFragment dbOrderFragment;
    private EvaluateOrderFragment eOrderFragement;
    private FinishOrderFragment finishOrderFragment;
    /**
     * Index i here pairs with index i of listTitles: page 0 is all orders and its title is the
     * first entry.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> listTitles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        bindsView();
    }

    private void bindsView() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        orderBack = (RelativeLayout) findViewById(R.id.orderBack);
        orderMenuBtn = (RelativeLayout) findViewById(R.id.orderMenuBtn);
        orderViewPager = (ViewPager) findViewById(R.id.orderViewPager);
        orderBack.setOnClickListener(this);
        orderMenuBtn.setOnClickListener(this);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderBack:
                finish();
                break;
            case R.id.orderMenuBtn:
                // Passes this activity as the context and the pressed button as the popup's
                // anchor.
                GoPopCheek(this, v);
                break;
        }
    }

    public void GoPopCheek(final Context context, View v) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
        TextView goHomeText = (TextView) contentView.findViewById(R.id.goHome);
        TextView goMessageText = (TextView) contentView.findViewById(R.id.goMessage);
        TextView goBuyCarText = (TextView) contentView.findViewById(R.id.goBuyCar);
        // The final true makes the popup focusable, so it takes key events such as back while
        // shown.
        PopupWindow mPopupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // ColorDrawable(0) is a fully transparent background; with a background set and the
        // interceptor returning false, taps outside the popup reach it and dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Offsets are in pixels: the popup sits directly below the anchor, shifted 50 pixels right
        // of its left edge.
        int xPos = 50;
        mPopupWindow.showAsDropDown(v, xPos, 0);
        // Unlike the other two entries, this one does not finish, so the order screen stays on the
        // back stack under MainActivity.
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
            }
        });
        goMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MessageHomeActivity.class);
                context.startActivity(intent);
                // Finishing after the start replaces the order screen with the message list, so
                // back from there skips it.
                finish();
            }
        });
        goBuyCarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task; the
                // id "1" extra is what MainActivity.onCreate checks to show the buy-car fragment.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id","1");
                context.startActivity(intent);
                finish();
            }
        });
    }

    private void init() {
        listTitles = new ArrayList<String>();
        listTitles.add("全部");
        listTitles.add("配送中");
        listTitles.add("待评价");
        listTitles.add("已完成");
        // These tabs are temporary: setupWithViewPager below repopulates the TabLayout from the
        // pager's adapter, so the titles given to VpAdapter decide what is shown.
        tabLayout.addTab(tabLayout.newTab().setText(listTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(listTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(listTitles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(listTitles.get(3)));
        allOrderFragment = new AllOrderFragment();
        dbOrderFragment = new DBOrderFragment();
        eOrderFragement = new EvaluateOrderFragment();
        finishOrderFragment = new FinishOrderFragment();
        fragmentList.add(allOrderFragment);
        fragmentList.add(dbOrderFragment);
        fragmentList.add(eOrderFragement);
        fragmentList.add(finishOrderFragment);
        // The support fragment manager owns the pages; both lists must stay the same length and
        // order for titles to match pages.
        VpAdapter vpAdapter=new VpAdapter(getSupportFragmentManager(),fragmentList,listTitles);
        orderViewPager.setAdapter(vpAdapter);
        // Called after setAdapter so the pager already has pages to build tabs from, and swipes
        // and tab taps stay in sync.
        tabLayout.setupWithViewPager(orderViewPager);
        tabLayout.setVerticalScrollbarPosition(3);
    }
}
