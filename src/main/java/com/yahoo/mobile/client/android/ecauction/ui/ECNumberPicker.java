package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucNumberPickerBinding;

/**
 * Quantity picker with down/up buttons around an editable number. The value is kept within
 * minValue..maxValue; an empty field is reported to the listener as empty.
 */
public class ECNumberPicker extends LinearLayout {

    public interface IECNumberPickerListener {
        void isEmpty(boolean isEmpty);
    }

    /**
     * Told of each number that stands in the field, and of a typed number above the maximum
     * (before it is lowered to the maximum).
     */
    public interface NumberChangeListener {
        void onNumberChanged(int number);

        void onExceedMaxValue();
    }

    private static final int DEFAULT_MINIMUM = 1;
    private static final int DEFAULT_MAXIMUM = 999;

    private final AucNumberPickerBinding binding;
    private IECNumberPickerListener listener;
    private NumberChangeListener numberChangeListener;
    private int minValue = DEFAULT_MINIMUM;
    private int maxValue = DEFAULT_MAXIMUM;

    public ECNumberPicker(Context context) {
        this(context, null);
    }

    public ECNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        boolean enabled = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ECNumberPicker, 0, 0);
            try {
                minValue = a.getInteger(R.styleable.ECNumberPicker_auc_minValue, DEFAULT_MINIMUM);
                maxValue = a.getInteger(R.styleable.ECNumberPicker_auc_maxValue, DEFAULT_MAXIMUM);
                enabled = a.getBoolean(R.styleable.ECNumberPicker_android_enabled, true);
            } finally {
                a.recycle();
            }
        }
        binding = AucNumberPickerBinding.inflate(LayoutInflater.from(context), this);

        binding.numberBtnDown.setOnClickListener(v -> setValue(getValue() - 1));
        binding.numberBtnUp.setOnClickListener(v -> setValue(getValue() + 1));
        binding.numpickerInput.setText(String.valueOf(minValue));
        binding.numpickerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = TextUtils.isEmpty(s);
                if (!isEmpty) {
                    int number = parse(s.toString());
                    // Typed values outside the range are rewritten, which re-enters this watcher
                    // with the clamped number.
                    if (number != clamp(number)) {
                        if (number > maxValue && numberChangeListener != null) {
                            numberChangeListener.onExceedMaxValue();
                        }
                        setValue(number);
                        return;
                    }
                    if (numberChangeListener != null) {
                        numberChangeListener.onNumberChanged(number);
                    }
                }
                updateButtons();
                if (listener != null) {
                    listener.isEmpty(isEmpty);
                }
            }
        });
        setEnabled(enabled);
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int clamp(int value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private void updateButtons() {
        int value = getValue();
        binding.numberBtnDown.setEnabled(isEnabled() && value > minValue);
        binding.numberBtnUp.setEnabled(isEnabled() && value < maxValue);
    }

    public void setNumberPickerListener(IECNumberPickerListener listener) {
        this.listener = listener;
    }

    public void setNumberChangeListener(NumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    /**
     * 0 while the field is empty.
     */
    public int getValue() {
        Editable text = binding.numpickerInput.getText();
        return text == null || text.length() == 0 ? 0 : parse(text.toString());
    }

    public void setValue(int value) {
        String text = String.valueOf(clamp(value));
        binding.numpickerInput.setText(text);
        binding.numpickerInput.setSelection(text.length());
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * The current value is not re-clamped; callers lower it themselves when needed.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateButtons();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        updateButtons();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        binding.numpickerInput.setEnabled(enabled);
        updateButtons();
    }
}
