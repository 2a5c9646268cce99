/*
 * Uses the same layout as UpDownChooseView but keeps an int index: the buttons move it by step
 * within min..max, then changed() redraws and passes it to the listener as a float. The
 * constructor never calls show(), so the text stays as inflated until a setter runs. max starts at
 * 0, so plus does nothing until setDefaultMaxValue raises it.
 */
package com.dorbero.mc3000.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solnofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Minus/plus picker over a list of labels. The value is the index of the shown label and steps
 * within min..max.
 */
public class UpDownChooseView1 extends LinearLayout {

    public interface OnUpDownSelectListener {
        void onUpDown(float v);
    }

    private TextView txtShow;
    private List<String> list = new ArrayList<>();
    private int value;
    private int min = 0;
    private int max = 0;
    private int step = 1;
    private OnUpDownSelectListener listener;

    public UpDownChooseView1(Context context) {
        this(context, null);
    }

    public UpDownChooseView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_updown_choose, this, true);
        txtShow = findViewById(R.id.txt_show);
        ImageView ivSub = findViewById(R.id.zhi_yin_decrease);
        ImageView ivAdd = findViewById(R.id.zhi_yin_add);
        ivSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to min; with the default min 0, minus at index 0 stays at 0.
                value = Math.max(min, value - step);
                changed();
            }
        });
        ivAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                value = Math.min(max, value + step);
                changed();
            }
        });
    }

    public UpDownChooseView1 setList(List<String> l) {
        // Stores the caller's list object itself, so later edits to it appear at the next redraw;
        // a null list makes show() throw NullPointerException.
        list = l;
        show();
        return this;
    }

    public UpDownChooseView1 setDefault(int v) {
        // Not clamped; an index outside the list shows as blank text.
        value = v;
        show();
        return this;
    }

    public UpDownChooseView1 setDefaultMinValue(int v) {
        min = v;
        value = Math.max(min, value);
        show();
        return this;
    }

    public UpDownChooseView1 setDefaultMaxValue(int v) {
        max = v;
        value = Math.min(max, value);
        show();
        return this;
    }

    public UpDownChooseView1 setDefaultStep(int v) {
        step = v;
        return this;
    }

    public UpDownChooseView1 setOnUpDownSelectListener(OnUpDownSelectListener l) {
        listener = l;
        return this;
    }

    /**
     * The index of the shown label.
     */
    public int getCurValue() {
        return value;
    }

    private void changed() {
        show();
        if (listener != null) {
            listener.onUpDown(value);
        }
    }

    private void show() {
        // The bounds check keeps a stray index, such as 5 in a three-label list, from throwing
        // IndexOutOfBoundsException.
        txtShow.setText(value >= 0 && value < list.size() ? list.get(value) : "");
    }
}
