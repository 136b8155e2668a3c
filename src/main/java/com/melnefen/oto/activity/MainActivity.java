/*
 * Hosts a bottom bar of four text tabs that swap fragments into the single container
 * R.id.homeFramgent. bindsView makes this activity the click listener of every tab, and onClick
 * clears all selection states through stateClick, marks the tapped tab, and replaces the container
 * with that tab's fragment. Each fragment is created on first use and then kept in a field, so
 * later taps reuse it. onCreate starts on the home tab and switches to a buy-car fragment when the
 * launching intent carries id "1". onNewIntent opens the login screen and closes this activity.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.fragment.BuyCarFragment;
import com.melnefen.oto.fragment.HomeFragment;
import com.melnefen.oto.fragment.LotteryFragment;
import com.melnefen.oto.fragment.MeFragment;

public class MainActivity extends MyMainActivity implements View.OnClickListener {
    private FrameLayout frameLayout;
    private HomeFragment homeFragment;
    private LotteryFragment lotteryFragment;
    private BuyCarFragment buyCarFragment;
    private MeFragment meFragment;
    private TextView textHome, textLottery, textCar, textMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //除掉系统自带的标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindsView();
        // Runs the home branch of onClick, so the first screen and its highlighted tab come from
        // the same code as a user tap; bindsView must already have attached the listener.
        textHome.performClick();
        String id=getIntent().getStringExtra("id");
        // The null check comes first, so a launch without the extra stays on home. The
        // BuyCarFragment built here is a local, separate from the buyCarFragment field, so a later
        // car-tab tap creates another instance.
        if(id!=null&&id.equals("1")) {
            textCar.setSelected(true);
            textHome.setSelected(false);
            BuyCarFragment buyCarFragment = new BuyCarFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.homeFramgent, buyCarFragment).commit();
        }
    }

    //关于选中文本颜色的布尔值
    private void stateClick() {
        // Resetting all four tabs first means only the tab that an onClick branch then selects is
        // highlighted.
        textHome.setSelected(false);
        textLottery.setSelected(false);
        textCar.setSelected(false);
        textMe.setSelected(false);
    }

    private void bindsView() {
        textHome = (TextView) findViewById(R.id.textHome);
        textLottery = (TextView) findViewById(R.id.textLottery);
        textCar = (TextView) findViewById(R.id.textCar);
        textMe = (TextView) findViewById(R.id.textMe);
        frameLayout = (FrameLayout) findViewById(R.id.homeFramgent);
        textHome.setOnClickListener(this);
        textLottery.setOnClickListener(this);
        textCar.setOnClickListener(this);
        textMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new transaction is begun per click and committed once in each branch; a view id that
        // matches no case leaves it uncommitted.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.textHome:
                stateClick();
                textHome.setSelected(true);
                // Lazily created and then kept, so repeated taps on home replace the container
                // with the same instance.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                ft.replace(R.id.homeFramgent, homeFragment)
                        .commit();
                break;
            case R.id.textLottery:
                if (lotteryFragment == null)
                    lotteryFragment = new LotteryFragment();
                ft.replace(R.id.homeFramgent, lotteryFragment).commit();
                stateClick();
                textLottery.setSelected(true);
                break;
            case R.id.textCar:
                stateClick();
                textCar.setSelected(true);
                if (buyCarFragment == null)
                    buyCarFragment = new BuyCarFragment();
                ft.replace(R.id.homeFramgent, buyCarFragment).commit();
                break;
            case R.id.textMe:
                if (meFragment == null)
                    meFragment = new MeFragment();
                ft.replace(R.id.homeFramgent, meFragment).commit();
                stateClick();
                textMe.setSelected(true);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called with an intent for an instance that is already running: instead of handling the
        // extras, it starts LoginActivity and finishes this one.
        startActivity(new Intent(MainActivity.this,LoginActivity.class));
        finish();
    }
}
