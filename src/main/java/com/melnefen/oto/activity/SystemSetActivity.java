/*
 * Settings screen. It shows the current cache size, clears the cache on request, opens
 * GuanyuActivity, and keeps a switch in step with a flag that NetBuff stores as the session id
 * value "1" or "2". The back row finishes the screen.
 */
package com.melnefen.oto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.melnefen.oto.R;
import com.melnefen.oto.tool.CacheUtil;
import com.melnefen.oto.tool.NetBuff;

/**
 * 设置
 */
public class SystemSetActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout systemSetBack, systemHelp, systemMe, systemClean, systemPush, systemWifi;
    private Switch systemSwitch;
    private TextView systemCleanNumber;
    private NetBuff buff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_set);
        bindsView();
    }

    private void bindsView() {
        buff = new NetBuff();
        systemSetBack = (RelativeLayout) this.findViewById(R.id.systemSetBack);
        systemHelp = (RelativeLayout) this.findViewById(R.id.systemHelp);
        systemMe = (RelativeLayout) this.findViewById(R.id.systemMe);
        systemClean = (RelativeLayout) this.findViewById(R.id.systemClean);
        systemPush = (RelativeLayout) this.findViewById(R.id.systemPush);
        systemWifi = (RelativeLayout) this.findViewById(R.id.systemWifi);
        systemCleanNumber = (TextView) this.findViewById(R.id.systemCleanNumber);
        systemSwitch = (Switch) this.findViewById(R.id.systemSwitch);
        systemSetBack.setOnClickListener(this);
        systemHelp.setOnClickListener(this);
        systemMe.setOnClickListener(this);
        systemClean.setOnClickListener(this);
        systemPush.setOnClickListener(this);
        systemWifi.setOnClickListener(this);
        systemSwitch.setOnClickListener(this);
        // A stored "1" checks the switch and "2" unchecks it. Any other value leaves the switch as
        // the layout set it.
        String sessionId = buff.getSessionId(this);
        if(sessionId.equals("1")){
            systemSwitch.setChecked(true);
        }else if(sessionId.equals("2")){
            systemSwitch.setChecked(false);
        }
        // The change listener is attached only after the initial setChecked, so restoring the
        // saved state does not write it back. After that, each user toggle saves "1" for on and
        // "2" for off.
        systemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buff.saveSessionId(SystemSetActivity.this,"1");
                }else if(!isChecked){
                    buff.saveSessionId(SystemSetActivity.this,"2");
                }
            }
        });
        // If reading the cache size throws, the error is only printed and the label keeps its
        // layout text.
        try {
            systemCleanNumber.setText(CacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on systemHelp, systemPush, systemWifi and the switch itself reach the default
        // case and do nothing here.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.systemSetBack:
                this.finish();
                break;
            case R.id.systemMe:
                intent.setClass(this, GuanyuActivity.class);
                startActivity(intent);
                break;
            // After clearing, the cache size is read again so the label shows what remains.
            case R.id.systemClean:
                CacheUtil.clearAllCache(this);
                Toast.makeText(this, "缓存已清理", Toast.LENGTH_SHORT).show();
                try {
                    systemCleanNumber.setText(CacheUtil.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
