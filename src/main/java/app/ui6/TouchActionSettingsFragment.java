/*
 * Wide dialog for editing one touch action, with an enable switch and a radio group of nine
 * actions. newInstance packs the action code and flags into the arguments, onCreate unpacks them,
 * and onViewCreated checks the matching radio button before attaching listeners. Changes go to
 * CheckedChangeDispatcher kind 5 and to CacheLimitListener kind 1, which receives the
 * action-to-radio table; the done button dismisses the dialog through ClickDispatcher kind 2.
 */
package app.ui6;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.ui3.BaseDialogFragment;
import app.ui4.SwitchClickListener;
import br.com.telbetix.leitor_manga.flex_layout.CheckedChangeDispatcher;
import selection.ActionSelectedListener;
import touch.ActionType;

public class TouchActionSettingsFragment extends BaseDialogFragment {
    /**
     * These fields are filled in onCreate only when arguments exist; without them touchAction
     * stays null and both flags stay false.
     */
    public boolean actionEnabled;
    public ActionType touchAction;
    public ActionSelectedListener touchListener;
    public boolean longClick;

    /**
     * Options travel in the arguments bundle and are read back in onCreate. action must not be null,
     * because its code is read here.
     */
    public static TouchActionSettingsFragment newInstance(ActionType action, boolean enabled, boolean longClick) {
        TouchActionSettingsFragment fragment = new TouchActionSettingsFragment();
        // Style 2 is DialogFragment.STYLE_NO_FRAME.
        fragment.setStyle(2, 2132017479);
        Bundle args = new Bundle();
        args.putInt("touchPos", action.code);
        args.putBoolean("actionEnabled", enabled);
        args.putBoolean("longClick", longClick);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558534, container, true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to code 0, enabled true and longClick false.
            this.touchAction = ActionType.fromCode(bundle.getInt("touchPos", 0));
            this.actionEnabled = bundle.getBoolean("actionEnabled", true);
            this.longClick = bundle.getBoolean("longClick", false);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        int resId = 2131952772;
        // Long-click editing shows a different title.
        if (this.longClick) resId = 2131952757;
        title.setText(resId);
        MaterialSwitch disableSwitch = (MaterialSwitch) view.findViewById(2131363425);
        disableSwitch.setChecked(this.actionEnabled);
        disableSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(5, this));
        ViewGroup titleGroup = (ViewGroup) title.getParent();
        // Clicks on the title's parent row go to a SwitchClickListener that holds the switch.
        titleGroup.setOnClickListener(new SwitchClickListener(disableSwitch, 2));
        RadioGroup group = (RadioGroup) view.findViewById(2131363136);
        // Pairs each action with its radio button id; the same array is handed to the group's
        // listener.
        Pair[] actions = new Pair[9];
        actions[0] = new Pair(ActionType.PAGE_NEXT, 2131361889);
        actions[1] = new Pair(ActionType.PAGE_PREVIOUS, 2131361892);
        actions[2] = new Pair(ActionType.CHAPTER_NEXT, 2131361888);
        actions[3] = new Pair(ActionType.CHAPTER_PREVIOUS, 2131361891);
        actions[4] = new Pair(ActionType.BOOK_NEXT, 2131361887);
        actions[5] = new Pair(ActionType.BOOK_PREVIOUS, 2131361890);
        actions[6] = new Pair(ActionType.UI_TOGGLE, 2131361879);
        actions[7] = new Pair(ActionType.UI_SHOW, 2131361878);
        actions[8] = new Pair(ActionType.UI_HIDE, 2131361877);
        int count = actions.length;
        for (int index = 0; index < count; index++) {
            Pair p = actions[index];
            // Compared by identity; if touchAction matches no pair, for example when it is null,
            // no radio button is checked.
            if (p.first == this.touchAction) {
                int radioId = (Integer) p.second;
                group.check(radioId);
            }
        }
        // Attached after the initial check, so restoring the selection does not fire it.
        group.setOnCheckedChangeListener(new CacheLimitListener(this, actions, disableSwitch, 1));
        MaterialButton doneButton = (MaterialButton) view.findViewById(2131362035);
        // Kind 2 dismisses this fragment.
        doneButton.setOnClickListener(new ClickDispatcher(2, this));
    }
}
