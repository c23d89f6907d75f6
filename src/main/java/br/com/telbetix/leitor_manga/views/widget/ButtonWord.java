package br.com.telbetix.leitor_manga.views.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * The word of an icon button (CircleButton, AdvancedActionButton): its content description, drawn
 * over the lower part of the button on a plate of the theme's surface colour, so that buttons
 * can be told apart. The text takes the icon's colour for the button's state (enabled, disabled,
 * checked). A long word is set smaller, down to 7sp, and wraps to at most two lines.
 */
public final class ButtonWord {
    private ButtonWord() {
    }

    public static void draw(View button, Canvas canvas, boolean checked) {
        CharSequence word = button.getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        int margin = Utils.dpToPx(button.getContext(), 1);
        int width = button.getWidth() - 2 * margin;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(themeColor(button, checked ? R.attr.iconCheckedColor
                : button.isEnabled() ? R.attr.iconColorEnabled : R.attr.iconColorDisabled));
        StaticLayout lines = null;
        for (float size = 11f; size >= 7f; size -= 0.5f) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, button.getResources().getDisplayMetrics()));
            lines = new StaticLayout(word, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            if (lines.getLineCount() <= 2 && widestWord(word, paint) <= width) {
                break;
            }
        }
        float lineWidth = 0;
        for (int i = 0; i < lines.getLineCount(); i++) {
            lineWidth = Math.max(lineWidth, lines.getLineWidth(i));
        }
        float top = button.getHeight() - lines.getHeight() - margin;
        Paint plate = new Paint(Paint.ANTI_ALIAS_FLAG);
        plate.setColor(themeColor(button, R.attr.colorSurface));
        float left = (button.getWidth() - lineWidth) / 2 - 2 * margin;
        canvas.drawRoundRect(left, top, button.getWidth() - left, top + lines.getHeight(), 3 * margin, 3 * margin, plate);
        canvas.save();
        canvas.translate(margin, top);
        lines.draw(canvas);
        canvas.restore();
    }

    private static float widestWord(CharSequence text, TextPaint paint) {
        float widest = 0;
        for (String part : text.toString().split(" ")) {
            widest = Math.max(widest, paint.measureText(part));
        }
        return widest;
    }

    private static int themeColor(View view, int attr) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
