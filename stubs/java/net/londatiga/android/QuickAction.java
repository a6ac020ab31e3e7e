// Stand-in for the QuickAction popup library, which no registry here serves: a popup anchored to a
// view, one row per ActionItem with its icon and title; tapping a row tells the listener and closes.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final PopupWindow popup;
    private final LinearLayout rows;
    private final List<ActionItem> items = new ArrayList<>();
    private OnActionItemClickListener listener;

    /** orientation is LinearLayout's: 1 lays the rows out one under another. */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        rows = new LinearLayout(context);
        rows.setOrientation(orientation);
        popup = new PopupWindow(rows, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem item) {
        final int pos = items.size();
        items.add(item);
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.BLACK);
        row.setPadding(24, 16, 24, 16);
        row.setCompoundDrawablePadding(16);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, items.get(pos).getActionId());
                }
            }
        });
        rows.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
