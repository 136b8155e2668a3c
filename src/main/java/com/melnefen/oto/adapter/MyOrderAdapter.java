/*
 * Binds MyOrder records to one of two row layouts, chosen by the order type. Type "0", and any
 * type other than "1", uses the super-order layout. That layout shows up to three goods lines, the
 * amount, the first good's photo and two action buttons. Type "1" uses the flow-order layout with
 * contact details and its own buttons. getItemViewType drives getConvertView, bindViewHolder and
 * setView, so for any position the layout, the holder class and the binding branch always agree.
 * Order status "1" to "4" picks the labels and which buttons show. Each button either starts an
 * activity with the order id or the goods JSON, or passes the order number to the listener set by
 * setOnCheck.
 */
package com.melnefen.oto.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.BuyDetailsActivity;
import com.melnefen.oto.activity.EvaluatActivity;
import com.melnefen.oto.activity.LookEvaluatActivity;
import com.melnefen.oto.activity.NextBuyShopDetailsActivity;
import com.melnefen.oto.entity.MyOrder;
import com.melnefen.oto.net.HttpHelper;
import com.melnefen.oto.net.Response;
import com.melnefen.oto.tool.NetBuff;
import com.melnefen.oto.tool.NetTool;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends AdapterBase<MyOrder, MyOrderAdapter.Holder> {
    /**
     * Receives the order number when a confirm-receipt button is clicked in either layout, so it
     * must be set through setOnCheck before rows can be clicked.
     */
    OnOrderOperationListener onCheck;

    /**
     * Creates the holder that matches the row's view type: TwoHolder for type 0 and OneHolder for
     * type 1. The view passed in must be inflated from the layout getConvertView picked for the
     * same position, or the holder's findViewById lookups come back null.
     */
    @Override
    public Holder bindViewHolder(int position, View parent) {
        Holder holder = null;
        switch (getItemViewType(position)) {
            case 0:
                holder = new TwoHolder(parent);
                break;
            case 1:
                holder = new OneHolder(parent);
                break;
            default:
                holder = new OneHolder(parent);
                break;
        }

        return holder;
    }


    /**
     * Picks the row layout: the super-order layout for type 0 and the flow-order layout for every
     * other type, which here can only be type 1.
     */
    @Override
    public int getConvertView(int position) {
        int layout = R.layout.list_flow_item;
        switch (getItemViewType(position)) {
            case 0:
                layout = R.layout.list_super_item;
                break;
            default:
                break;
        }
        return layout;
    }


    /**
     * Maps the order type string to a view type: "0" gives 0, "1" gives 1, and anything else gives
     * 0. Because equals is called on the literals, a null type also falls back to 0; for example,
     * an order typed "5" is drawn as a super order.
     */
    @Override
    public int getItemViewType(int position) {
        String temp = getItem(position).getOrderType();
        if ("0".equals(temp)) {
            return 0;
        } else if ("1".equals(temp)) {
            return 1;
        }
        return 0;
    }

    /**
     * Android list adapters need every value returned by getItemViewType to be below this count,
     * so adding a third type means raising it.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * Fills one row, branching on the same view type that chose its holder, so the casts to
     * TwoHolder and OneHolder match. Each click listener captures this order and the parent view
     * group, so a click acts on the order bound last to that row and starts activities from the
     * parent's context.
     */
    @Override
    public void setView(Holder holder, int position, final ViewGroup parent) {
        final MyOrder order = getItem(position);
        switch (getItemViewType(position)) {
            case 0: {
                final TwoHolder twoHolder = (TwoHolder) holder;
                // n counts only goods with a non-null name and picks which of the three
                // name-and-count slots receives each one; goods with a null name use no slot.
                int n = 0;
                List<String> shopName = new ArrayList<>();
                List<String> shopCount = new ArrayList<>();
                if (order.getGoodsList().size()>0){
                    for (int i = 0; i < order.getGoodsList().size(); i++) {
                        if(order.getGoodsList().get(i).getGsName()!=null){
                            shopName.add(order.getGoodsList().get(i).getGsName());
                            shopCount.add(order.getGoodsList().get(i).getGsSellCount());
                            if (shopName.size() > n) {
                                // Only n values 0, 1 and 2 have slots, so named goods past the
                                // third are collected but not shown. For example, goods named A,
                                // null, B put A with "x" plus its count in slot one and B in slot
                                // two, and slot three stays hidden. Filling the first slot also
                                // hides slots two and three, so a reused row shows one line again.
                                if (n == 0) {
                                    twoHolder.ShopNameOne.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameTwo.setVisibility(View.GONE);
                                    twoHolder.ShopNameThree.setVisibility(View.GONE);
                                    twoHolder.ShopNameOne.setText(shopName.get(n));
                                    twoHolder.ShopNameOneNumber.setText("x"+shopCount.get(n));
                                    twoHolder.ShopNameTwoNumber.setVisibility(View.GONE);
                                    twoHolder.ShopNameThreeNumber.setVisibility(View.GONE);
                                }
                                if (n == 1) {
                                    twoHolder.ShopNameOne.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameTwo.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameThree.setVisibility(View.GONE);
                                    twoHolder.ShopNameThreeNumber.setVisibility(View.GONE);
                                    twoHolder.ShopNameThreeNumber.setVisibility(View.GONE);
                                    twoHolder.ShopNameTwoNumber.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameTwo.setText(shopName.get(n));
                                    twoHolder.ShopNameTwoNumber.setText("x"+shopCount.get(n));
                                }
                                // The third slot turns all three name lines visible.
                                if (n == 2) {
                                    twoHolder.ShopNameThree.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameOne.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameTwo.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameThree.setText(shopName.get(n));
                                    twoHolder.ShopNameThreeNumber.setText("x"+shopCount.get(n));
                                    twoHolder.ShopNameThreeNumber.setVisibility(View.VISIBLE);
                                    twoHolder.ShopNameTwoNumber.setVisibility(View.VISIBLE);
                                }
                            }
                            n++;
                        }
                    }
                }

                twoHolder.orderMoney.setText(order.getOrderAmount());
                twoHolder.superName.setText(order.getOrderNumber());
                // Only the first good's picture is shown, its path appended to the server base
                // address.
                if (order.getGoodsList().size() > 0) {
                    //判断实现网络加载
                    NetBuff netBuff = new NetBuff();
                    NetTool netTool = new NetTool();
                    // Loads the photo when Wi-Fi is connected or NetBuff.getSessionId returns "1".
                    // Without Wi-Fi, a value of "2" shows the bundled placeholder instead, and any
                    // other value leaves the image view as it was. getSessionId must not return
                    // null, since equals is called on its result.
                    boolean shouldLoadPhoto = netTool.isWifiConnected(parent.getContext());
                    if(shouldLoadPhoto ||netBuff.getSessionId(parent.getContext()).equals("1")){
                        Glide.with(parent.getContext())
                                .load("http://203.0.113.10:8080" + order.getGoodsList().get(0).getGsPicture())
                                .into(twoHolder.superOrderImg);
                    }else if (!shouldLoadPhoto&&netBuff.getSessionId(parent.getContext()).equals("2")){
                        twoHolder.superOrderImg.setImageResource(R.mipmap.pic);
                    }

                }
                if (shopName.size() > 0) twoHolder.ShopNameOne.setText(shopName.get(0));


                // Status must be non-null. "1" (awaiting payment) hides both buttons. "2" (in
                // delivery) shows confirm receipt. "3" (awaiting review) shows review and buy
                // again. "4" (completed) shows view review and buy again on a light grey button.
                // Any other status leaves the labels and buttons as the holder last had them.
                if (order.getStatus().equals("1")) {
                    twoHolder.superOrderBuff.setText("待支付");
                    twoHolder.orderBtn.setVisibility(View.GONE);
                    twoHolder.nextBuyShop.setVisibility(View.GONE);
                }
                if (order.getStatus().equals("2")) {
                    twoHolder.superOrderBuff.setText("配送中");
                    twoHolder.orderBtn.setText("确认收货");
                    twoHolder.orderBtn.setVisibility(View.VISIBLE);
                    twoHolder.nextBuyShop.setVisibility(View.GONE);
                }
                if (order.getStatus().equals("3")) {
                    twoHolder.superOrderBuff.setText("待评价");
                    twoHolder.nextBuyShop.setText("再次购买");
                    twoHolder.orderBtn.setText("评价");
                    twoHolder.nextBuyShop.setVisibility(View.VISIBLE);
                    twoHolder.orderBtn.setVisibility(View.VISIBLE);
                }
                if (order.getStatus().equals("4")) {
                    twoHolder.superOrderBuff.setText("已完成");
                    twoHolder.orderBtn.setText("查看评价");
                    twoHolder.nextBuyShop.setText("再次购买");
                    twoHolder.nextBuyShop.setVisibility(View.VISIBLE);
                    twoHolder.orderBtn.setVisibility(View.VISIBLE);
                    twoHolder.orderBtn.setBackgroundColor(Color.rgb(240, 240, 240));
                }

                // The action is chosen by the button's current text, not by the status, so the
                // label strings set above must match these comparisons exactly; changing one
                // without the other makes the click do nothing. Confirm receipt passes the order
                // number to the listener, while review and view review open their activities with
                // the order id.
                twoHolder.orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twoHolder.orderBtn.getText().toString().equals("查看评价")) {
                            Intent intent = new Intent(parent.getContext(), LookEvaluatActivity.class);
                            intent.putExtra("orderId", order.getOrderId());
                            parent.getContext().startActivity(intent);
                        }
                        if (twoHolder.orderBtn.getText().toString().equals("确认收货")) {
                            onCheck.onCheckComment(order.getOrderNumber());
                        }
                        if (twoHolder.orderBtn.getText().toString().equals("评价")) {
                            Intent evaluateIntent = new Intent(parent.getContext(), EvaluatActivity.class);
                            evaluateIntent.putExtra("orderId", order.getOrderId());
                            parent.getContext().startActivity(evaluateIntent);
                        }
                    }
                });

                twoHolder.nextBuyShop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parent.getContext(), NextBuyShopDetailsActivity.class);
                        // The whole goods list is serialized by Gson to a JSON string and sent
                        // under the extra key "arrayBuy".
                        String shopBuyCar = new Gson().toJson(order.getGoodsList());
                        intent.putExtra("arrayBuy", shopBuyCar);
                        parent.getContext().startActivity(intent);
                    }
                });
                break;
            }

            // Type 1 is only returned for order type "1", so the check below holds for every row
            // in this branch. It sets the flow-order label and hides both buttons before the
            // status checks may show them again.
            case 1: {
                final OneHolder oneHolder = (OneHolder) holder;
                oneHolder.superDate.setText(order.getOrderNumber());
                oneHolder.flowDetails.setText(order.getRemark());
                oneHolder.flowPhone.setText(order.getUserCall());
                oneHolder.flowSchool.setText(order.getUserAdress());
                if (order.getOrderType().equals("1")) {
                    oneHolder.superBuff.setText("一波流订单");
                    oneHolder.superBtn.setVisibility(View.GONE);
                    oneHolder.nextBuyShop.setVisibility(View.GONE);

                }
                oneHolder.flowName.setText(order.getUserName());
                oneHolder.flowDetails.setText(order.getRemark());
                // In this layout status "1" means awaiting delivery, with no buttons. Unlike the
                // super layout, statuses "2" to "4" each attach their own listener to superBtn
                // instead of testing the button text.
                if (order.getStatus().equals("1")) {

                    oneHolder.superBuff.setText("待配送");
                    oneHolder.nextBuyShop.setVisibility(View.GONE);
                    oneHolder.superBtn.setVisibility(View.GONE);
                    oneHolder.superBtn.setBackgroundColor(Color.rgb(245, 172, 9));
                }
                if (order.getStatus().equals("2")) {
                    oneHolder.superBuff.setText("配送中");
                    oneHolder.nextBuyShop.setVisibility(View.GONE);
                    oneHolder.superBtn.setText("确认收货");
                    oneHolder.superBtn.setVisibility(View.VISIBLE);
                    oneHolder.superBtn.setBackgroundColor(Color.rgb(245, 172, 9));
                    oneHolder.superBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("tag", "--------"+order.getOrderNumber());
                            // Same callback as the super layout's confirm receipt, keyed by order
                            // number.
                            onCheck.onCheckComment(order.getOrderNumber());
                        }
                    });
                }
                if (order.getStatus().equals("3")) {
                    oneHolder.superBuff.setText("待评价");
                    oneHolder.nextBuyShop.setVisibility(View.VISIBLE);
                    oneHolder.superBtn.setText("评价");
                    oneHolder.superBtn.setVisibility(View.VISIBLE);
                    oneHolder.superBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(parent.getContext(), EvaluatActivity.class);
                            intent.putExtra("orderId", order.getOrderId());
                            parent.getContext().startActivity(intent);
                        }
                    });
                }
                if (order.getStatus().equals("4")) {
                    oneHolder.superBuff.setText("已完成");
                    oneHolder.nextBuyShop.setVisibility(View.VISIBLE);
                    oneHolder.superBtn.setText("查看评价");
                    oneHolder.superBtn.setVisibility(View.VISIBLE);
                    oneHolder.superBtn.setBackgroundColor(Color.rgb(240, 240, 240));
                    oneHolder.superBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(parent.getContext(), LookEvaluatActivity.class);
                            intent.putExtra("orderId", order.getOrderId());
                            parent.getContext().startActivity(intent);
                        }
                    });
                }
                // Buy again here sends the goods JSON under the key "array" to BuyDetailsActivity,
                // a different key and activity from the super-order layout.
                oneHolder.nextBuyShop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parent.getContext(), BuyDetailsActivity.class);
                        String array = new Gson().toJson(order.getGoodsList());
                        intent.putExtra("array", array);
                        parent.getContext().startActivity(intent);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    public OnOrderOperationListener getOnCheck() {
        return onCheck;
    }


    public void setOnCheck(OnOrderOperationListener onCheck) {
        this.onCheck = onCheck;
    }

    /**
     * Callback for the confirm-receipt buttons; it receives the order number, not the order id
     * that the review activities get.
     */
    public interface OnOrderOperationListener {
        public void onCheckComment(String orderNumber);
    }

    /**
     * Holds the super-order row views. superAddress and superPhone are looked up, but setView
     * writes nothing to them.
     */
    class TwoHolder extends Holder {
        private TextView superName;
        private TextView superOrderBuff;
        private TextView ShopNameOne;
        private TextView ShopNameTwo;
        private TextView ShopNameThree;
        private TextView ShopNameOneNumber;
        private TextView ShopNameTwoNumber;
        private TextView ShopNameThreeNumber;
        private TextView orderMoney;
        private TextView orderBtn;
        private ImageView superOrderImg;
        private TextView superAddress;
        private TextView superPhone;
        private TextView nextBuyShop;


        public TwoHolder(View view) {
            super();
            superAddress = (TextView) view.findViewById(R.id.superAddress);
            superName = (TextView) view.findViewById(R.id.superName);
            superPhone = (TextView) view.findViewById(R.id.superPhone);
            superOrderBuff = (TextView) view.findViewById(R.id.superOrderBuff);
            ShopNameOne = (TextView) view.findViewById(R.id.ShopNameOne);
            ShopNameTwo = (TextView) view.findViewById(R.id.ShopNameTwo);
            ShopNameThree = (TextView) view.findViewById(R.id.ShopNameThree);
            ShopNameOneNumber = (TextView) view.findViewById(R.id.ShopNameOneNumber);
            ShopNameTwoNumber = (TextView) view.findViewById(R.id.ShopNameTwoNumber);
            ShopNameThreeNumber = (TextView) view.findViewById(R.id.ShopNameThreeNumber);
            orderMoney = (TextView) view.findViewById(R.id.orderMoney);
            orderBtn = (TextView) view.findViewById(R.id.orderBtn);
            superOrderImg = (ImageView) view.findViewById(R.id.superOrderImg);
            nextBuyShop = (TextView) view.findViewById(R.id.nextBuyShop);//再次购买
            // Starts with all three goods name lines hidden, so setView reveals only the slots it
            // fills.
            setVisibilityText();
        }

        public void setVisibilityText() {
            ShopNameOne.setVisibility(View.GONE);
            ShopNameTwo.setVisibility(View.GONE);
            ShopNameThree.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the flow-order row views; the buttons keep the layout's initial state until setView
     * sets them by status.
     */
    class OneHolder extends Holder {
        private TextView superDate;
        private TextView superBuff;
        private TextView flowName;
        private TextView flowPhone;
        private TextView flowSchool;
        private TextView flowDetails;
        private TextView superBtn;
        private TextView nextBuyShop;//再次购买

        public OneHolder(View view) {
            super();
            superDate = (TextView) view.findViewById(R.id.superDate);
            superBuff = (TextView) view.findViewById(R.id.superBuff);
            flowName = (TextView) view.findViewById(R.id.flowName);
            flowPhone = (TextView) view.findViewById(R.id.flowPhone);
            flowSchool = (TextView) view.findViewById(R.id.flowSchool);
            flowDetails = (TextView) view.findViewById(R.id.flowDetails);
            superBtn = (TextView) view.findViewById(R.id.superBtn);
            nextBuyShop = (TextView) view.findViewById(R.id.nextBuyShop);
        }

    }

    /**
     * Shared base so the adapter's holder type parameter covers both TwoHolder and OneHolder.
     */
    class Holder extends ViewHolder {
    }

    /**
     * Posts one order-update request off the main thread and turns the reply into a Response. Only
     * requestParams[0] is sent, so each execute call should pass exactly one map of form fields.
     */
    class DbOrderTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        @Override
        protected Response doInBackground(HashMap<String, String>... requestParams) {
            Response response = new Response();
            String res = HttpHelper.post("http://203.0.113.10:8080/xyo/goods/updateOrder.do", requestParams[0]);
            // A null reply is treated as a failed request and marked with errCode -1.
            if (res == null) {
                response.errCode = -1;
                return response;
            }

            try {
                JSONObject jsonObject = new JSONObject(res);
                // optInt gives 0 when "code" is missing, so a JSON reply without a code counts as
                // success. optString gives an empty string for a missing message or result.
                response.errCode = jsonObject.optInt("code");
                response.message = jsonObject.optString("message");
                response.result = jsonObject.optString("result");
            } catch (JSONException e) {
                e.printStackTrace();
                response.errCode = -1;
            }

            return response;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            // Runs on the main thread. Only errCode 0 redraws the rows, while -1 and any other
            // server code are ignored. The list data itself is left unchanged.
            if (result.errCode != -1) {
                if (result.errCode == 0) {
                    MyOrderAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }
}
