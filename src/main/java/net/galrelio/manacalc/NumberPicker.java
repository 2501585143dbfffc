/*
 * Provides a compound numeric input: a LinearLayout holding a minus button, an editable number
 * field and a plus button, laid out according to its orientation. The Integer `value` field is the
 * shared state. Button clicks, the press-and-hold repeater (RepetetiveUpdater posted on a
 * Handler), the text watcher and setValue all change it and notify the OnValueChangedListener.
 * Clicks and repeats move by `step` and refuse to pass minimum or maximum. Typed text is checked
 * only against maximum, and setValue clamps to maximum and ignores negative input.
 */
package net.galrelio.manacalc;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.ifxshop.R;

public class NumberPicker extends LinearLayout {

    Button increment;
    Button decrement;
    public Integer value;
    public EditText valueText;
    /**
     * Milliseconds between repeated steps while a button is held, which works out to about 20
     * steps per second.
     */
    private final long REPEAT_DELAY = 50;

    /**
     * Sizes in dp, converted to pixels with DisplayUtil.dipToPixel in the constructor.
     */
    private final int ELEMENT_HEIGHT = 50;//dp
    private final int ELEMENT_WIDTH = 50;//dp
    private final int TEXT_SIZE = 22;

    /**
     * Inclusive bounds, 0..999 by default, enforced by increment and decrement.
     */
    private int minimum = 0;
    private int maximum = 999;
    private int step = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so repeats
     * run on that thread.
     */
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Set by a long click and cleared on touch up or cancel; RepetetiveUpdater keeps rescheduling
     * itself while either flag is set.
     */
    private boolean autoIncrement = false;
    private boolean autoDecrement = false;

    private OnValueChangedListener valueChangedListener;

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    /**
     * Each run does one step and posts a fresh instance after REPEAT_DELAY. Once both flags are
     * false, the next run posts nothing, which ends the chain.
     */
    class RepetetiveUpdater implements Runnable {
        public void run() {
            if (autoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            } else if (autoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            }
        }
    }

    /**
     * getOrientation reflects the orientation attribute applied by the super constructor, so a
     * vertical picker puts plus on top. Buttons get a fixed elWidth × elHeight; the text field
     * wraps its width but never drops below elWidth.
     */
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        int elWidth = DisplayUtil.dipToPixel(context, ELEMENT_WIDTH);
        int elHeight = DisplayUtil.dipToPixel(context, ELEMENT_HEIGHT);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(elWidth, elHeight);
        LinearLayout.LayoutParams txtParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, elHeight);
        initDecrementButton(context);
        // Must run before setMinWidth below, because this call creates valueText.
        initValueEditText(context);
        initIncrementButton(context);

        valueText.setMinWidth(elWidth);

        if (getOrientation() == LinearLayout.VERTICAL) {
            addView(increment, btnParams);
            addView(valueText, txtParams);
            addView(decrement, btnParams);
        } else {
            addView(decrement, btnParams);
            addView(valueText, txtParams);
            addView(increment, btnParams);
        }
    }

    private void initIncrementButton(final Context context) {
        increment = new Button(context);
        increment.setBackgroundResource(R.drawable.btn_default);
        increment.setTextSize(TEXT_SIZE);
        increment.setText("+");
        increment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                increment();
            }
        });

        increment.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                autoIncrement = true;
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });

        increment.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) && autoIncrement) {
                    autoIncrement = false;
                }
                // Returning false lets the normal click and long-click handling still run; this
                // only watches for ACTION_UP and ACTION_CANCEL.
                return false;
            }
        });
    }

    private void initValueEditText(Context context) {
        value = new Integer(0);
        valueText = new EditText(context);
        valueText.setTextSize(TEXT_SIZE);
        valueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unparseable text, such as an empty field after deleting every digit, keeps the
                // previous value. Text above maximum is reverted, with the cursor moved to the
                // end: at maximum 999 and value 999, typing another 9 gives 9999, which is
                // rejected, and the field shows 999 again. Values below minimum are accepted here.
                int oldValue = value;
                try {
                    value = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    value = oldValue;
                }
                // increment, decrement and setValue update `value` before calling setText, so the
                // watcher parses an equal number and does not notify the listener a second time.
                if (value.intValue() != oldValue) {
                    if (value > maximum) {
                        value = oldValue;
                        String strValue = String.valueOf(value);
                        valueText.setText(strValue);
                        valueText.setSelection(strValue.length());
                    }

                    if (valueChangedListener != null) {
                        valueChangedListener.onValueChanged(value);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        valueText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Selecting everything on focus means the first keystroke replaces the whole
                // number.
                if (hasFocus)
                    ((EditText) v).selectAll();
            }
        });

        valueText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        valueText.setText(value.toString());
        // Plain numeric input with no signed flag accepts digits only, so a minus sign cannot be
        // typed.
        valueText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void initDecrementButton(Context context) {
        decrement = new Button(context);
        decrement.setBackgroundResource(R.drawable.btn_default);
        decrement.setTextSize(TEXT_SIZE);
        decrement.setText("-");

        decrement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                decrement();
            }
        });

        decrement.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                autoDecrement = true;
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });

        decrement.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) && autoDecrement) {
                    autoDecrement = false;
                }
                return false;
            }
        });
    }

    public void increment() {
        // A step that would pass maximum is refused rather than clamped: at value 998, step 5 and
        // maximum 999, 1003 is too large, so the value stays 998.
        if (!(value + step > maximum)) {
            value = value + step;
            valueText.setText(value.toString());
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(value);
            }
        }
    }

    public void decrement() {
        // Likewise, a step below minimum leaves the value unchanged instead of stopping at
        // minimum.
        if (!(value - step < minimum)) {
            value = value - step;
            valueText.setText(value.toString());
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(value);
            }
        }
    }

    public int getValue() {
        return value.intValue();
    }

    /**
     * Clamps to maximum and ignores negative arguments, but never checks minimum: with maximum
     * 999, setValue(1500) gives 999 and setValue(-1) changes nothing.
     */
    public void setValue(int value) {
        if (value > maximum)
            value = maximum;
        if (value >= 0) {
            this.value = value;
            valueText.setText(this.value.toString());
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(value);
            }
        }
    }

    public EditText getEditText() {
        return valueText;
    }

    public int getMinimum() {
        return minimum;
    }

    /**
     * These setters neither validate their argument nor adjust the current value, which may end up
     * outside the new range.
     */
    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }
}
