/*
 * Inflates item_updown_choose; the minus and plus buttons then move value by step, round it to the
 * shown decimals, clamp it, and call changed(), which redraws and tells the listener. Most builder
 * setters store their setting and redraw through show(), but setDefaultStep and isShowZero do not
 * redraw, so they take effect on the next tap or min clamp. setDefaultMinValue consults
 * specificShowOff, so set the off flags before the limits.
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

import java.util.Locale;

/**
 * Minus/plus number picker. The value steps within min..max, is shown with the given decimals and
 * unit, and shows the localized "off" label where the flags say the value means off; callers read
 * that label back as 0.
 */
public class UpDownChooseView extends LinearLayout {

    public interface OnUpDownSelectListener {
        void onUpDown(float f);
    }

    private TextView txtShow;
    private TextView txtUnit;
    private ImageView ivSub;
    private ImageView ivAdd;
    private float value;
    private float min = 0;
    private float max = Float.MAX_VALUE;
    private float step = 1;
    private String digit = "0";
    private String unit = "";
    // 0 shows "off".
    private boolean showOff;
    // 0 is an extra "off" position below the minimum.
    private boolean specificShowOff;
    // The maximum shows "off".
    private boolean maxValueShowOff;
    // False keeps the value above 0.
    private boolean showZero = true;
    private OnUpDownSelectListener listener;

    public UpDownChooseView(Context context) {
        this(context, null);
    }

    public UpDownChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_updown_choose, this, true);
        txtShow = findViewById(R.id.txt_show);
        txtUnit = findViewById(R.id.txt_unit);
        ivSub = findViewById(R.id.zhi_yin_decrease);
        ivAdd = findViewById(R.id.zhi_yin_add);
        ivSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With specificShowOff, minus at or below min lands on 0, the off position under
                // the range. For example, min 5 and value 5 give 0, and pressing minus again keeps
                // 0.
                if (specificShowOff && value <= min) {
                    value = 0;
                } else {
                    // Rounding through format strips float drift from repeated steps such as 0.1;
                    // lowest() then sets the floor.
                    value = Math.max(lowest(), round(value - step));
                }
                changed();
            }
        });
        ivAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the off position jumps straight to min: with min 5 and value 0, plus
                // gives 5, not 0 + step.
                if (specificShowOff && value < min) {
                    value = min;
                } else {
                    value = Math.min(max, round(value + step));
                }
                changed();
            }
        });
        show();
    }

    public UpDownChooseView isShowOff(boolean b) {
        showOff = b;
        show();
        return this;
    }

    public UpDownChooseView isSpecificShowOff(boolean b) {
        specificShowOff = b;
        show();
        return this;
    }

    public UpDownChooseView isMaxValueShowOff(boolean b) {
        maxValueShowOff = b;
        show();
        return this;
    }

    /**
     * Only lowest() reads this, so nothing on screen changes until the next minus tap or
     * setDefaultMinValue.
     */
    public UpDownChooseView isShowZero(boolean b) {
        showZero = b;
        return this;
    }

    /**
     * True disables both buttons; the value is then set only by setDefault.
     */
    public UpDownChooseView isNoClick(boolean b) {
        ivSub.setEnabled(!b);
        ivAdd.setEnabled(!b);
        ivSub.setAlpha(b ? 0.3f : 1f);
        ivAdd.setAlpha(b ? 0.3f : 1f);
        return this;
    }

    public UpDownChooseView addUnit(String s) {
        unit = s;
        show();
        return this;
    }

    /**
     * The number of decimals, as text: "0", "1" or "2".
     */
    public UpDownChooseView showDigit(String s) {
        digit = s;
        show();
        return this;
    }

    public UpDownChooseView setDefault(float f) {
        // Rounded but not clamped: only the limit setters and the buttons keep value inside
        // lowest()..max.
        value = round(f);
        show();
        return this;
    }

    public UpDownChooseView setDefaultMinValue(float f) {
        min = f;
        // A 0 that marks the off position survives a new min; any other value is raised to
        // lowest().
        if (!(specificShowOff && value == 0)) {
            value = Math.max(lowest(), value);
        }
        show();
        return this;
    }

    public UpDownChooseView setDefaultMaxValue(float f) {
        max = f;
        value = Math.min(max, value);
        show();
        return this;
    }

    public UpDownChooseView setDefaultStep(float f) {
        step = f;
        return this;
    }

    public UpDownChooseView setOnUpDownSelectListener(OnUpDownSelectListener l) {
        listener = l;
        return this;
    }

    public UpDownChooseView cancelOnUpDownSelectListener() {
        listener = null;
        return this;
    }

    /**
     * The shown text: the number without unit, or the "off" label.
     */
    public String getCurValue() {
        return txtShow.getText().toString();
    }

    private float lowest() {
        // Without zero, the floor is at least one step: min 0 and step 0.5 give 0.5.
        return showZero ? min : Math.max(min, step);
    }

    private float round(float f) {
        // Locale.ENGLISH in format keeps the decimal point a dot, which Float.valueOf needs. For
        // example, 11.94 with digit "1" comes back as 11.9.
        return Float.valueOf(format(f));
    }

    private String format(float f) {
        // digit is pasted into the pattern, so "1" gives "%.1f"; text that is not a precision
        // makes String.format throw an IllegalFormatException.
        return String.format(Locale.ENGLISH, "%." + digit + "f", f);
    }

    private boolean isOff() {
        return (showOff && value == 0) || (specificShowOff && value < min)
                || (maxValueShowOff && value >= max);
    }

    /**
     * The listener gets the raw value, so an off state arrives as 0 or as max, whatever the label
     * says.
     */
    private void changed() {
        show();
        if (listener != null) {
            listener.onUpDown(value);
        }
    }

    private void show() {
        if (isOff()) {
            // The unit is blanked so the off label stands alone.
            txtShow.setText(R.string.off);
            txtUnit.setText("");
        } else {
            txtShow.setText(format(value));
            txtUnit.setText(unit);
        }
    }
}
