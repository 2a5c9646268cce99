/*
 * Builds the sheet in two phases: builder() inflates the layout and creates the Dialog,
 * addSheetItem() only records items, and show() turns each recorded item into a TextView row, then
 * displays the dialog. builder() must run before setCancelable, setCanceledOnTouchOutside or show,
 * because those use the dialog and the content layout it creates. Each setter returns this, so
 * calls chain.
 */
package com.dorbero.mc3000.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solnofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a list of items and a cancel button. A tapped item closes the sheet and calls
 * its listener with the item's 0-based index.
 */
public class ActionSheetDialog {

    /**
     * Each colour holds a colour resource id, which show() resolves when it paints an item's text.
     */
    public enum SheetItemColor {
        Blue(R.color.actionsheet_blue);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Records one addSheetItem call; the listener may be null, and then a tap only closes the
     * sheet.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayoutContent;
    private List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a new view and creates a new dialog, so it replaces any dialog built
     * before.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayoutContent = view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the sheet; no item listener is called.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width matches the parent and height wraps the rows, so with bottom gravity the sheet
        // spans the screen's bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        SheetItem item = new SheetItem();
        item.name = name;
        item.color = color;
        item.listener = listener;
        sheetItems.add(item);
        return this;
    }

    /**
     * Rows appear in the order the items were added; with no items, only the cancel button shows.
     */
    public void show() {
        int size = sheetItems.size();
        for (int i = 0; i < size; i++) {
            // Index and item are copied into final locals so that each row's click handler keeps
            // its own position.
            final int index = i;
            final SheetItem item = sheetItems.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(item.color.color));
            // Rounded top on the first item, rounded bottom on the last, both when it is alone.
            if (size == 1) {
                textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
            } else if (i == 0) {
                textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
            } else if (i == size - 1) {
                textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
            } else {
                textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            }
            // 45 dp converted to pixels and rounded to the nearest value: at density 2.0, 90 + 0.5
            // truncates to 90; at 1.5, 67.5 + 0.5 gives 68.
            int height = (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs; which is the item's 0-based
                    // position in the order of addition.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(index);
                    }
                }
            });
            lLayoutContent.addView(textView);
        }
        dialog.show();
    }
}
