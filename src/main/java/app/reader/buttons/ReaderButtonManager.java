/*
 * Keeps the reader's action buttons in six untyped slots, along with either tint groups or
 * fast-scroll settings depending on the constructor. With the default constructor,
 * registerButtonClass collects button classes in fourth, fifth and sixth. reloadButtons
 * instantiates them by reflection and sorts the instances into first, second and third, following
 * the saved "reader_buttons_position" preference when one exists; the attach and detach methods
 * then move those instances into view groups. Variant 3 fills the slots with drawable-id arrays
 * that getButtonTint consults. The ViewGroup constructor, the overrides and setInsets prepare what
 * setupFastScroll hands to a RecyclerFastScroller.
 */
package app.reader.buttons;

import app.drawables.DrawableLoader;

import app.colors.ColorStateListLoader;

import app.graphics.ColorBlender;

import app.util.FastScrollConfig;

import app.fastscroll.FastScrollPopupStyles;
import app.fastscroll.NestedScrollViewFastScroller;
import app.fastscroll.RecyclerFastScroller;
import app.fastscroll.RecyclerScrollHelper;
import app.fastscroll.ScrollViewFastScroller;
import app.fastscroll.WebViewFastScroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch2.ResourceHolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.ItemTitleProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import app.widget.DrawableManager;
import app.widget.DrawableResolver;
import app.widget.ThemeAttributes;

import mapping.GridTypeMapper;

public final class ReaderButtonManager {
	// What these fields hold depends on the constructor that built the instance
	public Object first;
	public Object second;
	public Object third;
	public Object fourth;
	public Object fifth;
	public Object sixth;

	// Other names some fast-scroll callers set (ReaderButtonManager(ViewGroup) only); setupFastScroll
	// moves them into the slots above: fastScrollThumb -> fourth, primaryButtons -> fifth,
	// secondaryButtons (the ItemTitleProvider) -> second, fastScrollTrack (the popup style) -> sixth.
	public Object fastScrollThumb;
	public Object primaryButtons;
	public Object secondaryButtons;
	public Object fastScrollTrack;

	// The state sets AppCompat's own tint lists use.
	static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
	static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
	static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
	static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
	/**
	 * Holds no states, so it matches any state; it goes last in a state list as the fallback.
	 */
	static final int[] EMPTY_STATE_SET = new int[0];

	/**
	 * Any variant other than 3 gets six empty lists, which is the layout every list-based method
	 * below casts to. Variant 3 gets int arrays instead, and getButtonTint reads only second,
	 * fifth and sixth of them.
	 */
	public ReaderButtonManager(int variant) {
		switch (variant) {
			case 3:
				// Groups of drawable ids that share the same tint
				this.first = new int[]{2131230838, 2131230836, 2131230762};
				this.second = new int[]{2131230786, 2131230821, 2131230793, 2131230788, 2131230789, 2131230792, 2131230791};
				this.third = new int[]{2131230835, 2131230837, 2131230779, 2131230831, 2131230832, 2131230833, 2131230834};
				this.fourth = new int[]{2131230811, 2131230777, 2131230810};
				this.fifth = new int[]{2131230829, 2131230839};
				this.sixth = new int[]{2131230765, 2131230771, 2131230766, 2131230772};
				break;
			default:
				this.first = new ArrayList<>();
				this.second = new ArrayList<>();
				this.third = new ArrayList<>();
				this.fourth = new ArrayList<>();
				this.fifth = new ArrayList<>();
				this.sixth = new ArrayList<>();
				break;
		}
	}

	/**
	 * Puts the scrolled view in first, two loaded drawables in fourth and fifth, and the default
	 * popup style in sixth. third stays null until setInsets runs, and second stays null until
	 * secondaryButtons is set.
	 */
	public ReaderButtonManager(ViewGroup container) {
		this.first = container;
		Context context = container.getContext();
		this.fourth = DrawableLoader.loadDrawable(context, 2131230851);
		this.fifth = DrawableLoader.loadDrawable(context, 2131230849);
		this.sixth = FastScrollPopupStyles.DEFAULT;
	}

	/**
	 * Leaves every slot null, so each slot a method casts must be assigned before that method
	 * runs.
	 */
	public ReaderButtonManager() {
	}

	/**
	 * Linear scan; an empty array gives false.
	 */
	public static boolean containsId(int[] ids, int target) {
		for (int id : ids) {
			if (id == target) return true;
		}
		return false;
	}

	/**
	 * ColorStateList returns the color of the first state set that matches, so this order decides
	 * overlaps. A button that is both disabled and pressed matches DISABLED_STATE_SET first and
	 * gets surfaceColor. EMPTY_STATE_SET must stay last as the fallback to backgroundColor.
	 * Pressed and focused share one ColorBlender result.
	 */
	public static ColorStateList createTintList(Context context, int backgroundColor) {
		int primaryColor = ThemeAttributes.resolveThemeColor(context, 2130968857);
		int surfaceColor = ThemeAttributes.resolveDisabledColor(context, 2130968854);
		int[] colors = {
				surfaceColor,
				ColorBlender.withAlpha(primaryColor, backgroundColor),
				ColorBlender.withAlpha(primaryColor, backgroundColor),
				backgroundColor
		};
		int[][] states = {
				DISABLED_STATE_SET,
				PRESSED_STATE_SET,
				FOCUSED_STATE_SET,
				EMPTY_STATE_SET
		};
		return new ColorStateList(states, colors);
	}

	/**
	 * Builds three layers with the ids ProgressBar and SeekBar look up: the first resolved
	 * drawable as background, the second as secondaryProgress, and a copy of the first as
	 * progress. A source is used as-is only when it is already a BitmapDrawable of exactly size by
	 * size pixels; otherwise it is drawn into a new ARGB_8888 bitmap of that size.
	 */
	public static LayerDrawable createFastScrollDrawable(DrawableResolver resolver, Context context, int sizeRes) {
		Drawable trackDrawable;
		LayerDrawable progressDrawable;
		BitmapDrawable pressedCopy;
		int size = context.getResources().getDimensionPixelSize(sizeRes);
		Drawable topDrawable = resolver.getDrawable(context, 2131230825);
		Drawable bottomDrawable = resolver.getDrawable(context, 2131230826);
		BitmapDrawable topBitmap;
		if (!(topDrawable instanceof BitmapDrawable) || topDrawable.getIntrinsicWidth() != size || topDrawable.getIntrinsicHeight() != size) {
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			topDrawable.setBounds(0, 0, size, size);
			topDrawable.draw(canvas);
			topBitmap = new BitmapDrawable(bitmap);
			pressedCopy = new BitmapDrawable(bitmap);
		} else {
			topBitmap = (BitmapDrawable) topDrawable;
			pressedCopy = new BitmapDrawable(topBitmap.getBitmap());
		}
		// pressedCopy is its own BitmapDrawable in both branches, so repeating it horizontally
		// changes only the progress layer and not the background layer that shares its bitmap.
		pressedCopy.setTileModeX(Shader.TileMode.REPEAT);
		if (!(bottomDrawable instanceof BitmapDrawable) || bottomDrawable.getIntrinsicWidth() != size || bottomDrawable.getIntrinsicHeight() != size) {
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			bottomDrawable.setBounds(0, 0, size, size);
			bottomDrawable.draw(canvas);
			trackDrawable = new BitmapDrawable(bitmap);
		} else {
			trackDrawable = (BitmapDrawable) bottomDrawable;
		}
		progressDrawable = new LayerDrawable(new Drawable[]{topBitmap, trackDrawable, pressedCopy});
		progressDrawable.setId(0, android.R.id.background);
		progressDrawable.setId(1, android.R.id.secondaryProgress);
		progressDrawable.setId(2, android.R.id.progress);
		return progressDrawable;
	}

	public static void applyTint(Drawable drawable, int tintColor) {
		PorterDuff.Mode tintMode = DrawableManager.tintMode;
		// mutate gives this drawable its own state, so the color filter does not reach other
		// drawables loaded from the same resource.
		Drawable tinted = drawable.mutate();
		PorterDuffColorFilter filter;
		synchronized (DrawableManager.class) {
			filter = DrawableResolver.createColorFilter(tintColor, tintMode);
		}
		tinted.setColorFilter(filter);
	}

	/**
	 * Empties group first, so calling this again does not keep the previous children. Each button
	 * in first is then given host and attaches itself. This needs first to be the ActionButton
	 * list from the default constructor.
	 */
	public void attachPrimaryGroup(ViewGroup group, Fragment host) {
		group.removeAllViews();
		for (ActionButton button : (ArrayList<ActionButton>) this.first) {
			button.fragment = host;
			button.attachTo(group);
		}
	}

	/**
	 * Same steps as attachPrimaryGroup, but with the second list.
	 */
	public void attachSecondaryGroup(ViewGroup group, Fragment host) {
		group.removeAllViews();
		for (ActionButton button : (ArrayList<ActionButton>) this.second) {
			button.fragment = host;
			button.attachTo(group);
		}
	}

	/**
	 * Each button in third is attached to group with no fragment, and then the list is emptied, so
	 * detachAll no longer reaches those buttons.
	 */
	public void detachButtons(ViewGroup group) {
		group.removeAllViews();
		ArrayList<ActionButton> buttons = (ArrayList<ActionButton>) this.third;
		for (ActionButton button : buttons) {
			button.fragment = null;
			button.attachTo(group);
		}
		buttons.clear();
	}

	/**
	 * Copies each non-null override into its slot before reading the slots, so values set after
	 * construction win over the defaults. first must be a ViewGroup, and only a RecyclerView gets
	 * a scroller. That scroller uses second as the title provider and third as the insets Rect,
	 * which is null if setInsets never ran. Every other view type throws
	 * UnsupportedOperationException.
	 */
	public void setupFastScroll() {
		if (this.fastScrollThumb != null) this.fourth = this.fastScrollThumb;
		if (this.primaryButtons != null) this.fifth = this.primaryButtons;
		if (this.secondaryButtons != null) this.second = this.secondaryButtons;
		if (this.fastScrollTrack != null) this.sixth = this.fastScrollTrack;
		ViewGroup target = (ViewGroup) this.first;
		if (target instanceof RecyclerView) {
			new RecyclerFastScroller(
					target,
					new ResourceHolder((RecyclerView) target, (ItemTitleProvider) this.second),
					(Rect) this.third,
					(Drawable) this.fourth,
					(Drawable) this.fifth,
					(FastScrollConfig) this.sixth,
					new RecyclerScrollHelper(target)
			);
			return;
		}
		if (target instanceof NestedScrollView) {
			throw new UnsupportedOperationException("Please use " + NestedScrollViewFastScroller.class.getSimpleName() + " instead of NestedScrollView" + "for fast scroll");
		}
		if (target instanceof ScrollView) {
			throw new UnsupportedOperationException("Please use " + ScrollViewFastScroller.class.getSimpleName() + " instead of ScrollView" + "for fast scroll");
		}
		if (target instanceof WebView) {
			throw new UnsupportedOperationException("Please use " + WebViewFastScroller.class.getSimpleName() + " instead of WebView" + "for fast scroll");
		}
		throw new UnsupportedOperationException(target.getClass().getSimpleName() + " is not supported for fast scroll");
	}

	/**
	 * Takes every registered button (first, second and third lists) off its parent view and off
	 * its host fragment, then calls onDetached. The lists themselves are kept; the reader empties
	 * them itself when it closes.
	 */
	public void detachAll() {
		Object[] lists = {this.first, this.second, this.third};
		for (Object list : lists) {
			// Slots that are not an ArrayList are skipped, so this also runs on a variant-3
			// instance or on one built around a ViewGroup.
			if (!(list instanceof ArrayList)) continue;
			for (ActionButton button : (ArrayList<ActionButton>) list) {
				// A button whose view is null or has no parent is only unhooked from its fragment
				// and notified.
				if (button.button != null && button.button.getParent() != null) {
					((ViewGroup) button.button.getParent()).removeView(button.button);
				}
				button.fragment = null;
				button.onDetached();
			}
		}
	}

	/** Same as {@link #clearLists()}: nothing registered for the previous reader is kept. */
	public void clear() {
		clearLists();
	}

	/**
	 * Casts all three slots, so it works only on a default-constructed instance. A variant-3
	 * instance throws ClassCastException, and an instance with a null slot throws
	 * NullPointerException.
	 */
	public void clearLists() {
		((ArrayList) this.third).clear();
		((ArrayList) this.second).clear();
		((ArrayList) this.first).clear();
	}

	/**
	 * A few ids get a fixed resource or a createTintList result. The remaining ids, except
	 * 2131230823 and 2131230824, are looked up in second, fifth and sixth, so those slots must
	 * hold int arrays here. An id found nowhere gives null.
	 */
	public ColorStateList getButtonTint(Context context, int buttonId) {
		if (buttonId == 2131230782) return ColorStateListLoader.load(context, 2131099669);
		if (buttonId == 2131230828) return ColorStateListLoader.load(context, 2131099672);
		if (buttonId == 2131230827) {
			int[][] states = new int[3][];
			int[] colors = new int[3];
			ColorStateList themeList = ThemeAttributes.resolveColorStateList(context, 2130968908);
			// With a stateful theme list, its disabled color (0 if it defines none) and its
			// default color are reused; otherwise the disabled color is resolved separately. Both
			// branches keep the same order: disabled, then checked, then the fallback.
			if (themeList != null && themeList.isStateful()) {
				colors[0] = themeList.getColorForState(DISABLED_STATE_SET, 0);
				states[0] = DISABLED_STATE_SET;
				states[1] = CHECKED_STATE_SET;
				colors[1] = ThemeAttributes.resolveThemeColor(context, 2130968856);
				states[2] = EMPTY_STATE_SET;
				colors[2] = themeList.getDefaultColor();
			} else {
				states[0] = DISABLED_STATE_SET;
				colors[0] = ThemeAttributes.resolveDisabledColor(context, 2130968908);
				states[1] = CHECKED_STATE_SET;
				colors[1] = ThemeAttributes.resolveThemeColor(context, 2130968856);
				states[2] = EMPTY_STATE_SET;
				colors[2] = ThemeAttributes.resolveThemeColor(context, 2130968908);
			}
			return new ColorStateList(states, colors);
		}
		if (buttonId == 2131230770) {
			return createTintList(context, ThemeAttributes.resolveThemeColor(context, 2130968854));
		}
		if (buttonId == 2131230764) {
			// A background of 0 makes the resting state fully transparent, while pressed and
			// focused still use ColorBlender's result.
			return createTintList(context, 0);
		}
		if (buttonId == 2131230769) {
			return createTintList(context, ThemeAttributes.resolveThemeColor(context, 2130968852));
		}
		if (buttonId != 2131230823 && buttonId != 2131230824) {
			if (containsId((int[]) this.second, buttonId)) {
				return ThemeAttributes.resolveColorStateList(context, 2130968858);
			}
			if (containsId((int[]) this.fifth, buttonId)) {
				return ColorStateListLoader.load(context, 2131099668);
			}
			if (containsId((int[]) this.sixth, buttonId)) {
				return ColorStateListLoader.load(context, 2131099667);
			}
			if (buttonId == 2131230820) {
				return ColorStateListLoader.load(context, 2131099670);
			}
			return null;
		}
		return ColorStateListLoader.load(context, 2131099671);
	}

	/**
	 * Rebuilds first, second and third from the classes registered in fourth, fifth and sixth,
	 * making one new instance per class. Without a saved layout, each list gets its own classes'
	 * instances in registration order. With a saved layout, the entries decide list and order, and
	 * buttons left unplaced fall back to the list their config kind names.
	 */
	public void reloadButtons(Context context, boolean isPortrait) {
		String savedPositions = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("reader_buttons_position", null);
		ArrayList<Class<ActionButton>> classes0 = (ArrayList<Class<ActionButton>>) this.fourth;
		ArrayList<Class<ActionButton>> classes1 = (ArrayList<Class<ActionButton>>) this.fifth;
		ArrayList<Class<ActionButton>> classes2 = (ArrayList<Class<ActionButton>>) this.sixth;
		ArrayList<ActionButton> buttons0 = (ArrayList<ActionButton>) this.first;
		ArrayList<ActionButton> buttons1 = (ArrayList<ActionButton>) this.second;
		ArrayList<ActionButton> buttons2 = (ArrayList<ActionButton>) this.third;
		if (savedPositions == null || savedPositions.isEmpty()) {
			buttons2.clear();
			buttons1.clear();
			buttons0.clear();
			for (Class<ActionButton> clazz : classes2) {
				try {
					// Needs a public constructor taking (Context, Boolean) with the boxed type. A
					// class without one, or whose constructor throws, has its stack trace printed
					// and is skipped.
					buttons2.add(clazz.getConstructor(Context.class, Boolean.class).newInstance(context, isPortrait));
				} catch (IllegalAccessException | InstantiationException | InvocationTargetException |
						 NoSuchMethodException ex) {
					ex.printStackTrace();
				}
			}
			for (Class<ActionButton> clazz : classes1) {
				try {
					buttons1.add(clazz.getConstructor(Context.class, Boolean.class).newInstance(context, isPortrait));
				} catch (IllegalAccessException | InstantiationException | InvocationTargetException |
						 NoSuchMethodException ex) {
					ex.printStackTrace();
				}
			}
			for (Class<ActionButton> clazz : classes0) {
				try {
					buttons0.add(clazz.getConstructor(Context.class, Boolean.class).newInstance(context, isPortrait));
				} catch (IllegalAccessException | InstantiationException | InvocationTargetException |
						 NoSuchMethodException ex) {
					ex.printStackTrace();
				}
			}
			return;
		}
		// Saved entries look like "kind:group", separated by ';'
		String[] entries = savedPositions.split(";");
		// Instances are pooled in the order of the sixth, fifth and fourth class lists, so when
		// two buttons share a config id, the one from sixth is found first.
		ArrayList<ActionButton> pool = new ArrayList<>();
		for (Class<ActionButton> clazz : classes2) {
			try {
				pool.add(clazz.getConstructor(Context.class, Boolean.class).newInstance(context, isPortrait));
			} catch (IllegalAccessException | InstantiationException | InvocationTargetException |
					 NoSuchMethodException ex) {
				ex.printStackTrace();
			}
		}
		for (Class<ActionButton> clazz : classes1) {
			try {
				pool.add(clazz.getConstructor(Context.class, Boolean.class).newInstance(context, isPortrait));
			} catch (IllegalAccessException | InstantiationException | InvocationTargetException |
					 NoSuchMethodException ex) {
				ex.printStackTrace();
			}
		}
		for (Class<ActionButton> clazz : classes0) {
			try {
				pool.add(clazz.getConstructor(Context.class, Boolean.class).newInstance(context, isPortrait));
			} catch (IllegalAccessException | InstantiationException | InvocationTargetException |
					 NoSuchMethodException ex) {
				ex.printStackTrace();
			}
		}
		// The lists are cleared only after every new instance exists; the earlier button objects
		// are not reused.
		buttons2.clear();
		buttons1.clear();
		buttons0.clear();
		for (String entry : entries) {
			int parsedId;
			// The number after ':' is mapped back through GridTypeMapper's types: 0 gives 1, 1
			// gives 2, 2 gives 3 and 10 gives 4, and an unmatched value defaults to 1. For
			// example, "5:1" yields 2 when the types include 2, so the pool button with config id
			// 5 goes to second.
			int groupType = Integer.parseInt(entry.substring(entry.indexOf(":") + 1));
			int[] groupTypes = GridTypeMapper.getTypes(4);
			int length = groupTypes.length;
			int i = 0;
			while (true) {
				if (i >= length) {
					parsedId = 1;
					break;
				}
				int gt = groupTypes[i];
				int mapped = switch (gt) {
					case 1 -> 0;
					case 2 -> 1;
					case 3 -> 2;
					case 4 -> 10;
					default -> throw null;
				};
				if (mapped == groupType) {
					parsedId = gt;
					break;
				}
				i++;
			}
			// An entry without ':' or with non-numeric parts throws here, leaving the lists partly
			// rebuilt.
			int parsedKind = Integer.parseInt(entry.substring(0, entry.indexOf(":")));
			ActionButton foundButton = null;
			Iterator<ActionButton> it = pool.iterator();
			while (it.hasNext()) {
				ActionButton btn = it.next();
				// Breaking right after the removal keeps the iterator from advancing over the
				// changed pool. A repeated entry for the same id then finds nothing unless another
				// instance shares that id.
				if (btn.getConfig().id == parsedKind) {
					foundButton = btn;
					pool.remove(btn);
					break;
				}
			}
			if (foundButton != null) {
				// Group 3 goes to first, 2 to second and 1 to third. A button mapped to group 4 is
				// out of the pool but in no list, so the pass below does not place it either.
				if (parsedId == 3) {
					if (!buttons0.contains(foundButton)) {
						buttons0.add(foundButton);
					}
				} else if (parsedId == 2) {
					if (!buttons1.contains(foundButton)) {
						buttons1.add(foundButton);
					}
				} else if (parsedId == 1 && !buttons2.contains(foundButton)) {
					buttons2.add(foundButton);
				}
			}
		}
		// Buttons no entry claimed are still in the pool and are placed by their config kind, with
		// the same 3, 2, 1 to first, second, third mapping. Any other kind leaves the button out.
		for (ActionButton button : pool) {
			if (!buttons0.contains(button) && !buttons1.contains(button) && !buttons2.contains(button)) {
				int fragmentId = button.getConfig().kind;
				if (fragmentId == 3) {
					if (!buttons0.contains(button)) {
						buttons0.add(button);
					}
				} else if (fragmentId == 2) {
					if (!buttons1.contains(button)) {
						buttons1.add(button);
					}
				} else if (fragmentId == 1 && !buttons2.contains(button)) {
					buttons2.add(button);
				}
			}
		}
	}

	/**
	 * Kinds 3, 2 and 1 register into fourth, fifth and sixth, which reloadButtons turns into
	 * first, second and third. Other kinds are ignored, and a class already present is not added
	 * twice, so a reload makes one instance per class.
	 */
	public void registerButtonClass(int fragmentId, Class buttonClass) {
		ArrayList target;
		if (fragmentId == 3) {
			target = (ArrayList) this.fourth;
		} else if (fragmentId == 2) {
			target = (ArrayList) this.fifth;
		} else {
			if (fragmentId != 1) {
				return;
			}
			target = (ArrayList) this.sixth;
		}
		if (target.contains(buttonClass)) return;
		target.add(buttonClass);
	}

	/**
	 * The Rect is created on the first call and then updated in place, with left and right always
	 * 0. setupFastScroll passes it on, and it is null there unless this ran first.
	 */
	public void setInsets(int top, int bottom) {
		Rect rect = (Rect) this.third;
		if (rect == null) {
			rect = new Rect();
			this.third = rect;
		}
		rect.set(0, top, 0, bottom);
	}
}
