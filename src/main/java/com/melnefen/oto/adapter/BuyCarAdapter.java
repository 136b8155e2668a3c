/*
 * Shopping-cart list adapter that lets the user tick items and change quantities, reporting
 * results through a Handler. Selection is kept in two places: a static position-to-Boolean map
 * shared by every instance, and each BuyCar's own selected flag. A checkbox change updates both,
 * then sends message 11 with the all-selected state when it differs from lastAllSelectState, and
 * message 10 with the selected total. The plus and minus controls change the item's count string
 * and also send message 10. Rows can be bound only after the list constructor has filled the map
 * and set the handler.
 */
package com.melnefen.oto.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.BuyCar;
import com.melnefen.oto.tool.MyToask;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车适配器
 */
public class BuyCarAdapter extends AdapterBase<BuyCar, BuyCarAdapter.Holder> {
    /**
     * Static, so one map is shared by all instances and is replaced whenever the list constructor
     * or setSelected runs. Keys are row positions and values say whether that row is ticked.
     */
    private static HashMap<Integer, Boolean> Selected;
    private Handler mHandler;
    /**
     * The all-selected state last reported through message 11, so the message is sent only when
     * that state flips. setLastAllSelectState lets the owner resync it.
     */
    boolean lastAllSelectState = false;

    public BuyCarAdapter(List<BuyCar> list, Handler mHandler) {
        this.mHandler = mHandler;
        this.list = list;
        Selected = new HashMap<>();
        // Gives every position an initial false entry, because setView unboxes the map value for
        // its position and a missing key would throw.
        initDate();
    }

    public BuyCarAdapter() {
    }

    @Override
    public Holder bindViewHolder(int position, View view) {
        return new Holder(view);
    }

    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getSelected().put(i, false);
        }
    }

    public void setSelected(HashMap<Integer, Boolean> selected) {
        Selected = selected;
    }

    /**
     * Static so callers can read the shared selection map without a reference to the adapter.
     */
    public static HashMap<Integer, Boolean> getSelected() {
        return Selected;
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_buycar_shop;
    }

    public void setLastAllSelectState(boolean lastAllSelectState) {
        this.lastAllSelectState = lastAllSelectState;
    }

    @Override
    public void setView(Holder h, final int position, final ViewGroup parent) {
        final BuyCar shop = getItem(position);
        NetBuff netBuff = new NetBuff();
        new NetTool();
        boolean net = NetTool.isWifiConnected(parent.getContext());
        // The picture is loaded when on Wi-Fi or when the stored session value is "1". Off Wi-Fi
        // with "2", a placeholder is set, and any other value leaves the image view untouched.
        if (net || netBuff.getSessionId(parent.getContext()).equals("1")) {
            Glide.with(parent.getContext())
                    .load("http://203.0.113.1:8080" + shop.getGsPicture())
                    .into(h.shopImageView);
        } else if (!net && netBuff.getSessionId(parent.getContext()).equals("2")) {
            //只是不加载或显示一张别的图片
            h.shopImageView.setImageResource(R.mipmap.pic);
        }
        h.shopName.setText(shop.getGsName());
        h.shopPrice.setText("¥" + shop.getGsPrice());
        h.shopNumber.setText(shop.getGsCount());
        // The tag is set before setChecked because setChecked can fire the listener left from this
        // view's previous binding, which reads its position from the tag and so writes to the new
        // row.
        h.shopCheck.setTag((Integer) position);
        h.shopCheck.setChecked(getSelected().get(position));

        h.shopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Position comes from the tag, so the listener follows whatever row the recycled
                // view currently shows.
                int position = (Integer) buttonView.getTag();
                getSelected().put(position, isChecked);
                BuyCar bean = list.get(position);
                bean.setSelected(isChecked);
                getSelectBuyCars();
                // Example: with three items, ticking the last unticked one makes isAllSelected
                // true while lastAllSelectState is false, so message 11 carries true once and the
                // field is updated. Later ticks that leave the state unchanged send nothing.
                if (isAllSelected() != lastAllSelectState) {
                    mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
                    lastAllSelectState = isAllSelected();
                }
                mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
            }
        });

        h.addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is stored as a string, so it is parsed, incremented and written back;
                // for example, "3" becomes "4". A non-integer string throws NumberFormatException.
                shop.setGsCount(String.valueOf(Integer.valueOf(shop.getGsCount()) + 1));
                h.shopNumber.setText(shop.getGsCount());

                mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
            }
        });

        h.muinsPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements only above 1, so this control never takes the count below 1. At 1,
                // the warning text goes to MyToask.getMoask instead.
                if (Integer.valueOf(shop.getGsCount()) > 1) {
                    shop.setGsCount(String.valueOf(Integer.valueOf(shop.getGsCount()) - 1));
                    h.shopNumber.setText(shop.getGsCount());

                    mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                } else
                    MyToask.getMoask(parent.getContext(), "商品数必须大于1");
            }
        });
    }

    /**
     * Collects items by their own selected flag, in list order. An empty list gives an empty
     * result.
     */
    public ArrayList<BuyCar> getSelectBuyCars() {
        ArrayList<BuyCar> buyCars = new ArrayList<>();
        for (BuyCar buyCar : list) {
            if (buyCar.isSelected()) {
                buyCars.add(buyCar);
            }
        }
        return buyCars;
    }

    /***
     * 获取选中商品总价格
     */
    private float getTotalPrice() {
        float price = 0;
        for (int i = 0; i < list.size(); i++) {
            BuyCar bean = list.get(i);
            if (bean.isSelected()) {
                if (bean.getGsPrice() != null && bean.getGsCount() != null) {
                    // Adds price times count for each selected item whose strings are both
                    // non-null, after trimming. For example, price "12.5" with count "2" adds
                    // 25.0. A blank or non-numeric string throws NumberFormatException.
                    price += Float.valueOf(bean.getGsPrice().trim()) * Float.valueOf(bean.getGsCount().trim());
                }
            }
        }
        return price;
    }

    /**
     * 判断是否全选
     */
    private boolean isAllSelected() {
        // An empty list counts as all selected, because the loop never runs.
        boolean isAll = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSelected()) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    /**
     * Caches the row's views once per inflated view. The layout's priceNumber view holds the count
     * text, and addPrice and muinsPrice are the plus and minus controls.
     */
    class Holder extends ViewHolder {

        private ImageView shopImageView;
        private TextView shopName;
        private TextView shopPrice;
        private TextView shopNumber;
        private CheckBox shopCheck;
        private ImageView addCount;
        private ImageView muinsPrice;

        public Holder(View view) {
            super(view);
            shopImageView = (ImageView) view.findViewById(R.id.shopImageView);
            shopName = (TextView) view.findViewById(R.id.shopName);
            shopPrice = (TextView) view.findViewById(R.id.shopPrice);
            shopNumber = (TextView) view.findViewById(R.id.priceNumber);
            shopCheck = (CheckBox) view.findViewById(R.id.shopCheck);
            addCount = (ImageView) view.findViewById(R.id.addPrice);
            muinsPrice = (ImageView) view.findViewById(R.id.muinsPrice);
        }
    }
}
