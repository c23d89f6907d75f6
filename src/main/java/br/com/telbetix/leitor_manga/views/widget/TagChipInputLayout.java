/*
 * Chip-based tag editor. Text typed into the field becomes chips, the chips can be read back as
 * one delimited string, and a change listener is told after typed input is committed. The
 * constructor reads the hint and initial value, inflates the layout, builds chips from the value,
 * and only then attaches focus, editor-action, key and text listeners. The chip group's bottom
 * margin is animated as the field gains or loses focus.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.comic.editor.TagFieldBinder;

import app.ui.AttrIds;

import app.ui2.ActionClickListener;

import app.ui4.KeyHandler;


import tags.TagChangeNotifier;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ChipTextWatcher;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import app.ui5.ClickDispatcher;
import app.ui5.EditorActionListener;
import app.ui5.FocusChangeListener;
import app.ui5.MarginAnimationListener;

import java.util.ArrayList;

/**
 * Text field plus a chip group. The value is the chip labels joined by ", ", with literal commas
 * inside a label stored as "&comma;".
 */
public class TagChipInputLayout extends ConstraintLayout {

    public final EditText inputField;
    public final ChipGroup chipGroup;
    public String text;
    @Nullable
    public TagChangeNotifier changeListener;

    public TagChipInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Without XML attributes, the Widget_Comic_ChipInputLayout style supplies the hint at
        // index 1 and the initial value at index 0.
        TypedArray a;
        if(attrs != null) {
            a = context.obtainStyledAttributes(attrs, AttrIds.attrIdsChipInput);
        } else {
            a = context.obtainStyledAttributes(R.style.Widget_Comic_ChipInputLayout, AttrIds.attrIdsChipInput);
        }

        String hint = a.getString(1);
        text = a.getString(0);

        int chipHeight = Utils.dpToPx(context, 22);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_input_chip, this, true);

        TextInputLayout layout = findViewById(R.id.chip_input_title);
        if (hint != null) {
            layout.setHint(hint);
        }

        inputField = layout.getEditText();
        chipGroup = findViewById(R.id.chip_input_chipgroup);

        // Runs before the listeners below are attached, so building the initial chips and setting
        // the field text reaches none of them.
        setTextImpl(text);

        // The line view's parent must use FrameLayout params for this cast to work. The line is
        // pinned to the bottom.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) layout.findViewById(R.id.chip_input_line).getLayoutParams();
        p.gravity = Gravity.BOTTOM;

        layout.findViewById(R.id.chip_input_line).setLayoutParams(p);


        // A TextInputLayout without an EditText gets no listeners, and setTextImpl has already
        // returned early for it.
        if (inputField != null) {
            inputField.setOnFocusChangeListener(switch (0) { default -> new FocusChangeListener(this, 0); });
            inputField.setOnEditorActionListener(switch (0) { default -> new EditorActionListener(this, 0); });
            inputField.setOnKeyListener(switch (1) { default -> new KeyHandler(1, this); });
            inputField.addTextChangedListener(switch (2) { default -> new ChipTextWatcher(2, this); });
        }
    }

    public static void commitInput(TagChipInputLayout layout) {
        // Input escaped as \, becomes &comma; before splitting on commas. Typing a\,b, c yields
        // the parts a&comma;b and c, shown as chips a,b and c. Empty parts, such as from a,,b, are
        // skipped.
        String text = layout.inputField.getText().toString().trim();

        text = text != null ? text.replace("\\,", "&comma;") : "";
        for (String part : Utils.splitString(text, ',')) {
            part = part.trim();
            if (!part.isEmpty()) {
                layout.addChip(part);
            }
        }

        // The field is cleared even when no chip was added.
        layout.inputField.getText().clear();

        // The listener's target must be a TagFieldBinder. It receives the full joined value, not
        // only the new chips.
        if (layout.changeListener != null) {
            String data = layout.getText();
            TagFieldBinder events = (TagFieldBinder) layout.changeListener.target;
            events.I(data);
        }
    }

    public final void addChip(String text) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Chip chip = (Chip) inflater.inflate(R.layout.item_chip, chipGroup, false);
        // A fresh id for each chip keeps ids unique within the group.
        chip.setId(View.generateViewId());

        // The label shows real commas, while the click listener keeps the escaped text.
        chip.setText(text.replace("&comma;", ","));

        chip.setOnCloseIconClickListener(switch (2) { default -> new ClickDispatcher(this, 2, chip); });
        chip.setOnClickListener(switch (6) { default -> new ActionClickListener(this, text, chip, 6); });
        chipGroup.addView(chip);
    }

    public final void animateInputMargin() {
        boolean isFocused = inputField.isFocused();

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) chipGroup.getLayoutParams();

        int start = layoutParams.bottomMargin;
        // 32 dp when focused and 6 dp otherwise, animated from the current margin over 200 ms.
        int end = Utils.dpToPx(getContext(), isFocused ? 32 : 6);

        ValueAnimator animatorMargin = ValueAnimator.ofInt(start, end);
        animatorMargin.addUpdateListener(switch (0) { default -> new MarginAnimationListener(this, 0, layoutParams); });

        animatorMargin.setDuration(200);
        animatorMargin.start();
    }

    private void setTextImpl(@Nullable String text) {
        // Null text or a missing field adds nothing and also skips the margin animation.
        if (text == null || inputField == null) {
            return;
        }

        for (String part : Utils.splitString(text, ',')) {
            part = part.trim();
            if (!part.isEmpty()) {
                addChip(part);
            }
        }

        // Counts every child of the group, not just chips. When any child is present, the field
        // gets a single space.
        if(chipGroup.getChildCount() != 0)
            inputField.setText(" ");

        animateInputMargin();
    }

    /**
     * Joins trimmed, non-empty chip labels and skips non-Chip children. Chips "a, b" and "c" give
     * "a&comma; b, c", which setText splits back into the same chips.
     */
    public String getText() {
        final StringBuilder text = new StringBuilder();
        final int count = chipGroup.getChildCount();
        if (count != 0) {
            for (int index = 0; index < count; index++) {
                View child = chipGroup.getChildAt(index);
                if (child instanceof Chip) {
                    String value = ((Chip) child).getText().toString().trim();
                    value = value.replace(",", "&comma;");
                    if (!value.isEmpty()) {
                        if (text.length() != 0) {
                            text.append(", ");
                        }
                        text.append(value);
                    }
                }
            }
        }
        Log.d("TAG", "getText: " + text.toString());
        return text.toString();
    }

    public void setText(String string) {
        // Stored as given. getText rebuilds the value from the chips and does not read this field.
        this.text = string;
        // Walks backward so removing a chip does not shift the indices still to visit. Non-Chip
        // children stay, and changeListener is not called.
        for (int i = chipGroup.getChildCount() - 1; i >= 0; i--) {
            if (chipGroup.getChildAt(i) instanceof Chip) {
                chipGroup.removeViewAt(i);
            }
        }
        this.setTextImpl(string);
    }
}
