package buttons;

import android.view.View;

import br.com.telbetix.leitor_manga.flex_layout.BaseReaderFragment;

/**
 * The two close buttons of a library screen's detail panel (kind 15, target the screen): a tap
 * closes the sliding panel, which tablets do not have.
 */
public final class PanelClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PanelClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        ((BaseReaderFragment) this.target).collapseSlideView();
    }
}
