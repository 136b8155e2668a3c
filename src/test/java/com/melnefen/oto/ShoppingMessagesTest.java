package com.melnefen.oto;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.MessageDetailsActivity;
import com.melnefen.oto.activity.MessageHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.melnefen.oto.ShoppingHomeTest.rowNames;
import static org.junit.Assert.assertEquals;

/** The user's messages, their details, and deleting one with a long press. */
public class ShoppingMessagesTest extends AppTest {

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    @Test
    public void messagesShowOpenAndDelete() {
        MainActivity main = login();
        click(main, R.id.homeMessage);
        MessageHomeActivity messages = next(MessageHomeActivity.class);
        ListView list = messages.findViewById(R.id.messageSetListView);
        assertEquals(Arrays.asList("欢迎使用校园购物,新用户首单立减2元。", "您的订单 2024050100002 已发货,请注意查收。",
                "本周抽奖活动已开始,快来参加吧。"), rowNames(list, R.id.messageDatails));
        assertEquals(Arrays.asList(date(1714521600000L), date(1714608000000L), date(1714694400000L)),
                rowNames(list, R.id.messageData));

        list.performItemClick(null, 1, 1);
        MessageDetailsActivity details = next(MessageDetailsActivity.class);
        assertEquals("您的订单 2024050100002 已发货,请注意查收。", text(details, R.id.text));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(Arrays.asList("您的订单 2024050100002 已发货,请注意查收。", "本周抽奖活动已开始,快来参加吧。"),
                rowNames(list, R.id.messageDatails));

        // the Me tab opens the messages anew from the server
        click(main, R.id.textMe);
        click(main, R.id.meMessageLayout);
        MessageHomeActivity again = next(MessageHomeActivity.class);
        assertEquals(Arrays.asList("您的订单 2024050100002 已发货,请注意查收。", "本周抽奖活动已开始,快来参加吧。"),
                rowNames(again.findViewById(R.id.messageSetListView), R.id.messageDatails));
    }
}
