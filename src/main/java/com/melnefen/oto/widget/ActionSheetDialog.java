/*
 * Builds a bottom-anchored dialog from plain TextView rows stacked in a vertical LinearLayout.
 * builder must be called first, because setTitle, addSheetItem and show all use the layout and
 * dialog it creates. Rows appear in call order. show appends a Cancel row last and then displays
 * the dialog. Each item's index comes from a counter that ignores the title, so the first item is
 * 0 even after a title.
 */
package com.melnefen.oto.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择菜单: 标题(可选) + 选项 + 取消
 * 用法: new ActionSheetDialog(context).builder().setTitle("..")
 *      .addSheetItem("..", SheetItemColor.Black, listener).show();
 * 点击选项时回调 onClick(选项序号, 从 0 开始) 并关闭
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout layout;
    /**
     * Index handed to the next item; title and cancel rows never advance it.
     */
    private int itemCount = 0;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建弹窗的视图
     */
    public ActionSheetDialog builder() {
        // Each call creates a new layout and dialog, so rows added before it are not kept.
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        // Must come before setContentView, as Android does not accept window features once the
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its rows, which makes the menu a strip along the bottom
        // of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // The title row gets a null listener, so tapping it neither dismisses the dialog nor calls
        // anything.
        addRow(title, Color.GRAY, null);
        return this;
    }

    /**
     * @param strItem  选项文字
     * @param color    选项颜色
     * @param listener 点击回调
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The post-increment gives this item the current count, so items are numbered 0, 1 and 2
        // in the order they are added.
        final int which = itemCount++;
        addRow(strItem, color.color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener may open
                // another dialog.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        return this;
    }

    public void show() {
        // Added at show time, so Cancel always sits below every item.
        addRow("取消", Color.parseColor("#037BFF"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addRow(String text, int color, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        // 18 in scaled pixels, the TextView default unit; the 30 in the padding below is raw
        // pixels.
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 30, 0, 30);
        row.setOnClickListener(listener);
        layout.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Wraps a colour int that addSheetItem applies to the row text; Black is the only constant.
     */
    public enum SheetItemColor {
        Black(Color.BLACK);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }
}
