package app.guess;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralazo.guess.tinyredpacket.TinyRedPack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar's tiny red packs. The server counts the packs waiting for the user and gives each
 * its need_time (red_notify_info.small_wait_count and small_wait_list, read by UserAccount); the
 * server refuses a pack not yet due. show() lists them in a popup under the anchor, and a tap
 * claims one through TaskApi.requestExtractData, which refreshes the user and shows the reward
 * dialog.
 */
public class TinyRedPackManager {

    private static TinyRedPackManager instance;

    private final List<TinyRedPack> redPacks = new ArrayList<>();
    private PopupWindow popupWindow;

    public static TinyRedPackManager getInstance() {
        if (instance == null) {
            instance = new TinyRedPackManager();
        }
        return instance;
    }

    public int getCount() {
        return redPacks.size();
    }

    public List<TinyRedPack> getRedPacks() {
        return redPacks;
    }

    /**
     * Rebuilds the pack list from the waiting count and shows it under anchor. With autoClaim the
     * first pack is claimed at once instead.
     */
    public void show(Context context, View anchor, boolean autoClaim) {
        redPacks.clear();
        for (int i = 0; i < UserAccount.getInstance().smallWaitCount; i++) {
            redPacks.add(new Gson().fromJson(UserAccount.getInstance().smallWaitList.optString(i), TinyRedPack.class));
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (autoClaim && !redPacks.isEmpty()) {
            claim(0);
            return;
        }
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad);
        list.setBackground(bg);
        if (redPacks.isEmpty()) {
            list.addView(row(context, "暂无可领取的红包", pad));
        }
        for (int i = 0; i < redPacks.size(); i++) {
            final int index = i;
            TextView row = row(context, "红包" + (i + 1) + "  点击领取", pad);
            row.setTextColor(Color.parseColor("#FC4721"));
            row.setOnClickListener(v -> claim(index));
            list.addView(row);
        }
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    private TextView row(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(Color.DKGRAY);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }

    /**
     * Claims the pack at this position; once the server grants it, it leaves the list.
     */
    private void claim(int index) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        TaskApi.requestExtractData(index, result -> {
            if (index < redPacks.size()) {
                redPacks.remove(index);
            }
        });
    }
}
