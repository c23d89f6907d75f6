package br.com.telbetix.leitor_manga.views.widget;

import app.reader.ClickHandler;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;

import br.com.telbetix.leitor_manga.utils.Utils;

import androidx.appcompat.widget.TooltipCompat;

// Classe de botão circular personalizado
public class CircleButton extends View {
    public Drawable icon; // Ícone do botão
    public boolean checked; // Se o botão está marcado
    public final String label; // Rótulo do botão
    public final int inset; // Inserção do ícone
    public final int clickAction; // Ação de clique
    public final float height; // Altura do botão
    public final float width; // Largura do botão
    public final Path clipPath; // Caminho para recorte
    public Paint fillPaint; // Pincel para preenchimento
    public RectF bounds; // Limites retangulares
    public int iconResId = -1; // Identificador do recurso do ícone

    /**
     * The context is wrapped with the style theme, and the same style is the default style, so
     * theme attributes resolve against it. Without an AttributeSet, attributes come from a fixed
     * style resource instead.
     */
    public CircleButton(Context context, AttributeSet attributeSet) {
        super(new ContextThemeWrapper(context, 2132017464), attributeSet, 2132017464);
        setFocusable(true); // Define como focável
        setClickable(true); // Define como clicável

        // Carrega atributos personalizados do botão
        TypedArray a = attributeSet != null ? context.obtainStyledAttributes(attributeSet, AttrIds.circleButton) : context.obtainStyledAttributes(2132017477, AttrIds.circleButton);
        // A null label leaves the view without a content description or tooltip.
        label = a.getString(10);
        String shortcut = a.getString(8);
        iconResId = a.getResourceId(7, 2131230961);
        // The inset is cut from every side of the icon in onDraw. With the 46dp defaults and an
        // 11dp inset, the icon gets a 24dp square.
        inset = a.getDimensionPixelSize(5, Utils.dpToPx(context, 11));
        setChecked(a.getBoolean(3, false));
        clickAction = a.getInt(4, 0);

        // Configurações de tamanho do botão
        width = a.getDimension(1, (float) Utils.dpToPx(context, 46));
        height = a.getDimension(2, (float) Utils.dpToPx(context, 46));

        // Read now but applied last, once the icon exists, because setEnabled only tints a loaded
        // icon.
        boolean enabled = a.getBoolean(0, true);

        setClipToOutline(true); // Habilita recorte para o contorno

        // Define descrição do conteúdo e tooltip
        if (this.label != null) {
            setContentDescription(this.label);
            // The shortcut is shown only when the device reports a QWERTY keyboard. For example,
            // label "Next" and shortcut "N" give "Next (N)".
            if (shortcut != null && !shortcut.isEmpty() && getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY) {
                TooltipCompat.setTooltipText(this, this.label + " (" + shortcut + ")");
            }
            else
                TooltipCompat.setTooltipText(this, this.label); // tooltip padrão
        }

        // Define ação de clique
        if (clickAction != 0) {
            // No click listener is attached when the action attribute is 0.
            setOnClickListener(new ClickHandler(9, this));
        }

        // The TypedArray must not be read after recycle, so all attributes are taken above.
        a.recycle(); // Reutilizar os atributos TypedArray

        // Configura o caminho para recorte (forma circular)
        clipPath = new Path();
        // The path is built once from the constructor's width and height, so later layout sizes do
        // not reshape it. 150px exceeds half of the 46dp default at 3x density (138px, half 69).
        float radius = 150.0f; // Define o raio das bordas
        clipPath.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);

        // Carrega o ícone e aplica tint
        icon = ResourcesCompat.getDrawable(getResources(), iconResId, getContext().getTheme());

        if (icon != null) {
            icon = icon.mutate();
            int tintColor = isEnabled() ? resolveColor(2130969200) : resolveColor(2130969201);
            icon.setTint(tintColor); // Aplica o tint com base no estado

        }
        setEnabled(enabled); // Define estado habilitado/desabilitado
    }

    // Resolve cor baseada no atributo da tema
    public final int resolveColor(int resourceID) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(resourceID, typedValue, true);
        return typedValue.data; // Retorna cor resolvida
    }

    public void setIcon(int icon) {
        // The id is stored even when no drawable loads, but a redraw happens only when one does.
        this.iconResId = icon;
        this.icon = ResourcesCompat.getDrawable(getResources(), icon, getContext().getTheme());
        if (this.icon != null) {
            this.icon = this.icon.mutate();
            int tintColor = isEnabled() ? resolveColor(2130969200) : resolveColor(2130969201);
            this.icon.setTint(tintColor); // Aplica o tint com base no estado

            invalidate(); // Redesenha
        }
    }

    public int getIcon() {
        return iconResId;
    }

    /**
     * Without a usable shortcut, or on a non-QWERTY device, the current tooltip is kept.
     */
    public void setShortcut(String shortcut) {
        if (shortcut != null && shortcut.length() != 0 && getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY) {
            TooltipCompat.setTooltipText(this, this.label + " (" + shortcut + ")"); // Atualiza a tooltip
        }
    }

    public void setTint(int str) {
        invalidate();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown colour string.
     */
    public void setTint(String str){
        setTint(Color.parseColor(str));
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Usando o Path do clipPath que tem seu próprio RectF embutido
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    public void setTooltip(int stringResId) {
        TooltipCompat.setTooltipText(this, getResources().getString(stringResId));
        // the button shows its name as its word (ButtonWord)
        setContentDescription(getResources().getString(stringResId));
    }
    public void setTooltip(String str) {
        TooltipCompat.setTooltipText(this, str);
        setContentDescription(str);
    }

    // Método principal de desenho do botão
    @Override
    public final void onDraw(Canvas canvas) {
        // Ajusta o tamanho dos bounds do ícone
        icon.setBounds(inset, inset, (int) (width - inset), (int) (height - inset));
        if (bounds == null) {
            bounds = new RectF(0, 0, width, height); // Inicializa os bounds se nulo
        }

        // Define a cor de fundo, dependendo do estado
        if (checked) {
            icon.setTint(resolveColor(2130968649)); // Cor do ícone quando marcado
            // Desenha o fundo circular preenchido
            canvas.drawPath(clipPath, fillPaint);
        } else {
            // The tint is reapplied on every unchecked draw, so a change of enabled or checked
            // state shows on the next frame.
            int tintColor = isEnabled() ? resolveColor(2130969200) : resolveColor(2130969201);
            icon.setTint(tintColor); // Aplica o tint com base no estado
        }
        icon.draw(canvas);
        ButtonWord.draw(this, canvas, checked);
    }

    // Define o estado de checked e ajusta o pincel
    public void setChecked(boolean checked) {
        this.checked = checked;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 0xAAAAAA has an alpha of 0, so it is fully transparent. onDraw paints the fill only when
        // checked anyway.
        this.fillPaint.setColor(checked ? 1152035498 : 0xAAAAAA); // Define a cor de preenchimento
        this.fillPaint.setStyle(Paint.Style.FILL); // Define o estilo como preenchimento
        invalidate(); // Redesenha o botão
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Super runs first so isEnabled already matches when the tint is picked.
        super.setEnabled(enabled); // Chama o método setEnabled da View principal
        // Aplica no ícone o tint correspondente ao estado
        if (icon != null) {
            int tintColor = enabled ? resolveColor(2130969200) : resolveColor(2130969201);
            icon.setTint(tintColor); // Aplica o tint com base no estado
        }
    }

    public void setProgress(float currentProgress) {
        invalidate(); // Redesenha ao mudar o progresso
    }
}
