/*
 * Hosts the metadata editor as a four-page ViewPager2 whose tab fragments all read and write the
 * single ComicInfo held by the editor activity. onAttach captures the activity, and onViewCreated
 * wires the toolbar buttons, creates the tabs once and pairs each tab button with a page. onResume
 * re-points the tabs at the activity's current ComicInfo. Each tab's bindFields builds field
 * watchers from that object's values. The popups call bindFields again after they change the
 * object.
 */
package app.comic.editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bookmark.LanguageTable;
import app.bookmark.SearchItem;
import app.reader.PageChangeDispatcher;
import app.reader.buttons.ActionClickListener;
import app.ui.OptionSpinnerAdapter;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import androidx.viewpager2.widget.ViewPager2;

import comicinfo.ComicFieldParser;
import comicinfo.ComicInfo;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;

import mapping.GridTypeMapper;

public class ComicEditorTabsFragment extends Fragment {
	/**
	 * Set only in onAttach, and only when the host is a ComicEditorNewActivity. onViewCreated and
	 * onResume dereference it without a check, so this fragment must be attached to that activity.
	 */
	public ComicEditorNewActivity editorActivity;
	public View rootView;
	public ViewPager2 pager;
	public GeneralInfoTab generalTab;
	public OptionsTab optionsTab;
	public TextFieldsTab textFieldsTab;
	public CreditsTab creditsTab;

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(2131558556, viewGroup, false);
	}

	/**
	 * Nothing is put into the bundle; the tab fragments live only in this instance's fields.
	 */
	@Override
	public final void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ComicEditorNewActivity) {
			this.editorActivity = (ComicEditorNewActivity) context;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Only swaps each existing tab's reference to the activity's current ComicInfo. It does
		// not call bindFields, so the views keep their present values until the next bind.
		GeneralInfoTab generalInfoTab = this.generalTab;
		if (generalInfoTab != null) {
			generalInfoTab.comicInfo = this.editorActivity.comicInfo;
		}
		OptionsTab optionsTab = this.optionsTab;
		if (optionsTab != null) {
			optionsTab.comicInfo = this.editorActivity.comicInfo;
		}
		TextFieldsTab textFieldsTab = this.textFieldsTab;
		if (textFieldsTab != null) {
			textFieldsTab.comicInfo = this.editorActivity.comicInfo;
		}
		CreditsTab creditsTab = this.creditsTab;
		if (creditsTab != null) {
			creditsTab.comicInfo = this.editorActivity.comicInfo;
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		this.rootView = view;
		// One listener class serves all four toolbar buttons, told apart by action code: 0 exits,
		// 1 fills from the file name, 2 clears metadata, and 3 opens the web scraper dialog.
		view.findViewById(2131362170).setOnClickListener(new EditorActionListener(this, 0));
		view.findViewById(2131362030).setOnClickListener(new EditorActionListener(this, 1));
		view.findViewById(2131362042).setOnClickListener(new EditorActionListener(this, 2));
		view.findViewById(2131362046).setOnClickListener(new EditorActionListener(this, 3));
		view.findViewById(2131362093).setVisibility(View.GONE);
		this.pager = (ViewPager2) this.rootView.findViewById(2131362905);
		// An offscreen limit of 4 covers every other page of this four-page pager.
		this.pager.setOffscreenPageLimit(4);
		this.pager.setClipToOutline(true);
		// Tabs are built only while null, so a recreated view reuses the same tab instances. Each
		// new tab gets the activity's ComicInfo before it is added to the adapter.
		if (this.generalTab == null) {
			ComicInfo comicInfo = this.editorActivity.comicInfo;
			GeneralInfoTab generalInfoTab = new GeneralInfoTab(0);
			generalInfoTab.comicInfo = comicInfo;
			this.generalTab = generalInfoTab;
		}
		if (this.optionsTab == null) {
			ComicInfo comicInfo = this.editorActivity.comicInfo;
			OptionsTab optionsTab = new OptionsTab(0);
			optionsTab.comicInfo = comicInfo;
			this.optionsTab = optionsTab;
		}
		if (this.textFieldsTab == null) {
			ComicInfo comicInfo = this.editorActivity.comicInfo;
			TextFieldsTab textFieldsTab = new TextFieldsTab(0);
			textFieldsTab.comicInfo = comicInfo;
			this.textFieldsTab = textFieldsTab;
		}
		if (this.creditsTab == null) {
			ComicInfo comicInfo = this.editorActivity.comicInfo;
			CreditsTab creditsTab = new CreditsTab(0);
			creditsTab.comicInfo = comicInfo;
			this.creditsTab = creditsTab;
		}
		PageAdapter pageAdapter = new PageAdapter(this.editorActivity);
		GeneralInfoTab generalInfoTab = this.generalTab;
		// Page order is general, text fields, options, credits, so page 1 is TextFieldsTab and
		// page 2 is OptionsTab. The tab button ids below must follow the same order.
		ArrayList arrayList = pageAdapter.items;
		arrayList.add(generalInfoTab);
		arrayList.add(this.textFieldsTab);
		arrayList.add(this.optionsTab);
		arrayList.add(this.creditsTab);
		this.pager.setAdapter(pageAdapter);
		// Button i moves the pager to page i through TabClickListener.
		int[] tabIds = {2131363447, 2131363442, 2131363445, 2131363444};
		for (int i = 0; i < 4; i++) {
			((MaterialButton) this.rootView.findViewById(tabIds[i])).setOnClickListener(new TabClickListener(this, i));
		}
		this.pager.registerOnPageChangeCallback(new PageChangeDispatcher(3, this));
		this.pager.setCurrentItem(0);
	}

	/**
	 * Checks only the button whose index equals the pager's current item and unchecks the other
	 * three; for example, current item 2 leaves only the third id checked. It needs onViewCreated
	 * to have run, because it uses pager and rootView.
	 */
	public final void updateTabButtons() {
		int currentItem = this.pager.getCurrentItem();
		int[] tabIds = {2131363447, 2131363442, 2131363445, 2131363444};
		for (int i = 0; i < 4; i++) {
			((MaterialButton) this.rootView.findViewById(tabIds[i])).setChecked(i == currentItem);
		}
	}

	/**
	 * Binds series, volume, number, count, title, summary, the alternate series fields, story arc,
	 * series group, characters, main character or team, teams and locations. Each watcher is given
	 * this tab, the root view and the field's current value.
	 */
	public static class GeneralInfoTab extends Fragment {
		public ComicInfo comicInfo;
		public View rootView;

		public GeneralInfoTab() {
		}

		/**
		 * The int argument is ignored. The public no-argument constructor is the one the framework
		 * uses when it recreates the fragment.
		 */
		public GeneralInfoTab(int i) {
			this();
		}

		@Override
		public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
			return layoutInflater.inflate(2131558560, viewGroup, false);
		}

		@Override
		public final void onViewCreated(View view, Bundle bundle) {
			this.rootView = view;
			bindFields();
		}

		/**
		 * Falls back to getView() when rootView was never set, and returns early when there is no
		 * ComicInfo. New watcher objects are created on every call and are not kept here, so each
		 * rebind after a clear or fill builds a fresh set.
		 */
		public final void bindFields() {
			View view = this.rootView;
			if (view == null) {
				view = getView();
			}
			this.rootView = view;
			if (this.comicInfo == null) {
				return;
			}
			new ComicSeriesWatcher(this, view, this.comicInfo.getSeries());
			new ComicVolumeWatcher(this, this.rootView, this.comicInfo.getVolume());
			new ComicNumberWatcher(this, this.rootView, this.comicInfo.getNumber());
			new ComicCountWatcher(this, this.rootView, this.comicInfo.getCount());
			new ComicMainTitleWatcher(this, this.rootView, this.comicInfo.getTitle());
			new ComicSummaryWatcher(this, this.rootView, this.comicInfo.getSummary());
			new ComicAlternateSeriesWatcher(this, this.rootView, this.comicInfo.getAlternateSeries());
			new ComicAlternateNumberWatcher(this, this.rootView, this.comicInfo.getAlternateNumber());
			new ComicAlternateCountWatcher(this, this.rootView, this.comicInfo.getAlternateCount());
			new ComicStoryArcWatcher(this, this.rootView, this.comicInfo.getStoryArc());
			new ComicSeriesGroupWatcher(this, this.rootView, this.comicInfo.getSeriesGroup());
			new ComicCharactersWatcher(this, this.rootView, this.comicInfo.getCharacters());
			new ComicMainCharacterWatcher(this, this.rootView, this.comicInfo.getMainCharacterOrTeam());
			new ComicTeamsWatcher(this, this.rootView, this.comicInfo.getTeams());
			new ComicLocationsWatcher(this, this.rootView, this.comicInfo.getLocations());
		}
	}

	/**
	 * Binds the date, publisher, imprint, format and genre fields, the language label, and three
	 * spinners for age rating, manga type and color mode.
	 */
	public static class OptionsTab extends Fragment {
		public ComicInfo comicInfo;
		public View rootView;

		public OptionsTab() {
		}

		public OptionsTab(int i) {
			this();
		}

		@Override
		public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
			return layoutInflater.inflate(2131558559, viewGroup, false);
		}

		@Override
		public final void onViewCreated(View view, Bundle bundle) {
			this.rootView = view;
			bindFields();
		}

		public final void bindFields() {
			View view = this.rootView;
			if (view == null) {
				view = getView();
			}
			this.rootView = view;
			if (this.comicInfo == null) {
				return;
			}
			new ComicYearWatcher(this, view, this.comicInfo.getYear());
			new ComicMonthWatcher(this, this.rootView, this.comicInfo.getMonth());
			new ComicDayWatcher(this, this.rootView, this.comicInfo.getDay());
			new PublisherFieldBinder(this, this.rootView, this.comicInfo.getPublisher());
			new ImprintFieldBinder(this, this.rootView, this.comicInfo.getImprint());
			new ComicFormatWatcher(this, this.rootView, this.comicInfo.getFormat());
			new GenreFieldBinder(this, this.rootView, this.comicInfo.getGenre());
			this.rootView.findViewById(2131362391).setOnClickListener(new ActionClickListener(18, this));
			TextView textView = (TextView) this.rootView.findViewById(2131362393);
			if (textView != null) {
				textView.setVisibility(View.GONE);
				String str = this.comicInfo.languageISO;
				if (str != null) {
					// Only show the language code when it is a known language
					SearchItem[] searchItemArr = LanguageTable.LANGUAGES;
					// Only the first 140 entries of the table are scanned. A match whose id is 0
					// counts the same as no match, so the label stays hidden.
					int length = 140;
					int id = 0;
					int i = 0;
					while (true) {
						if (i >= length) {
							break;
						}
						SearchItem searchItem = searchItemArr[i];
						if (searchItem.code.equals(str)) {
							id = searchItem.id;
							break;
						} else {
							i++;
						}
					}
					if (id != 0) {
						textView.setVisibility(View.VISIBLE);
						textView.setText(this.comicInfo.languageISO);
					}
				}
			}
			Spinner spinner = (Spinner) this.rootView.findViewById(2131361920);
			spinner.setAdapter(new OptionSpinnerAdapter(this.rootView.getContext(), Arrays.asList(getResources().getStringArray(2130903040)), 1));
			String[] stringArray = getResources().getStringArray(2130903041);
			// An ageRating of 1 leaves the spinner at its default position. Any other value is
			// turned into a name by ComicFieldParser.toName, and the first equal entry in the
			// array is selected; when nothing matches, the default also stays.
			int ageRating = this.comicInfo.ageRating;
			if (ageRating != 1) {
				String ratingName = ComicFieldParser.toName(ageRating);
				int i = 0;
				while (true) {
					if (i >= stringArray.length) {
						break;
					}
					if (ratingName.equals(stringArray[i])) {
						spinner.setSelection(i);
						break;
					}
					i++;
				}
			}
			// The listener receives the same array that was searched above.
			spinner.setOnItemSelectedListener(new AgeRatingListener(this, stringArray));
			// Maps the stored manga type to its spinner position
			int mangaTypeIndex = GridTypeMapper.ordinal(this.comicInfo.manga);
			// Ordinal 1 maps to position 1, 2 to position 3, 3 to position 2, and anything else to
			// position 0; for example, ordinal 2 selects the fourth entry.
			int typeSelection;
			if (mangaTypeIndex != 1) {
				typeSelection = 3;
				if (mangaTypeIndex != 2) {
					typeSelection = mangaTypeIndex != 3 ? 0 : 2;
				}
			} else {
				typeSelection = 1;
			}
			Spinner spinner2 = (Spinner) this.rootView.findViewById(2131362830);
			spinner2.setAdapter(new OptionSpinnerAdapter(this.rootView.getContext(), Arrays.asList(getResources().getStringArray(2130903055)), 2));
			spinner2.setSelection(typeSelection);
			spinner2.setOnItemSelectedListener(new MangaListener(this));
			// Color mode maps directly: ordinal 1 selects position 1, 2 selects position 2, and
			// any other value selects position 0.
			int colorModeIndex = GridTypeMapper.ordinal(this.comicInfo.blackAndWhite);
			int colorSelection = 0;
			if (colorModeIndex != 1) {
				if (colorModeIndex == 2) {
					colorSelection = 2;
				}
			} else {
				colorSelection = 1;
			}
			Spinner spinner3 = (Spinner) this.rootView.findViewById(2131361980);
			spinner3.setAdapter(new OptionSpinnerAdapter(this.rootView.getContext(), Arrays.asList(getResources().getStringArray(2130903043)), 2));
			spinner3.setSelection(colorSelection);
			spinner3.setOnItemSelectedListener(new BlackAndWhiteListener(this));
		}
	}

	/**
	 * Binds the credit fields: writer, penciller, inker, colorist, letterer, cover artist and
	 * editor.
	 */
	public static class TextFieldsTab extends Fragment {
		public ComicInfo comicInfo;
		public View rootView;

		public TextFieldsTab() {
		}

		public TextFieldsTab(int i) {
			this();
		}

		@Override
		public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
			return layoutInflater.inflate(2131558557, viewGroup, false);
		}

		@Override
		public final void onViewCreated(View view, Bundle bundle) {
			this.rootView = view;
			bindFields();
		}

		public final void bindFields() {
			View view = this.rootView;
			if (view == null) {
				view = getView();
			}
			this.rootView = view;
			if (this.comicInfo == null) {
				return;
			}
			new WriterFieldBinder(this, view, this.comicInfo.getWriter());
			new PencillerFieldBinder(this, this.rootView, this.comicInfo.getPenciller());
			new InkerFieldBinder(this, this.rootView, this.comicInfo.getInker());
			new ColoristFieldBinder(this, this.rootView, this.comicInfo.getColorist());
			new LettererFieldBinder(this, this.rootView, this.comicInfo.getLetterer());
			new CoverArtistFieldBinder(this, this.rootView, this.comicInfo.getCoverArtist());
			new EditorFieldBinder(this, this.rootView, this.comicInfo.getEditor());
		}
	}

	/**
	 * Binds the notes, scan information, review and web fields.
	 */
	public static class CreditsTab extends Fragment {
		public ComicInfo comicInfo;
		public View rootView;

		public CreditsTab() {
		}

		public CreditsTab(int i) {
			this();
		}

		@Override
		public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
			return layoutInflater.inflate(2131558558, viewGroup, false);
		}

		@Override
		public final void onViewCreated(View view, Bundle bundle) {
			this.rootView = view;
			bindFields();
		}
		public final void bindFields() {
			View view = this.rootView;
			if (view == null) {
				view = getView();
			}
			this.rootView = view;
			if (this.comicInfo == null) {
				return;
			}
			new NotesFieldBinder(this, this.rootView, this.comicInfo.getNotes());
			new ScanInformationFieldBinder(this, this.rootView, this.comicInfo.getScanInformation());
			new ReviewFieldBinder(this, this.rootView, this.comicInfo.getReview());
			new WebFieldBinder(this, this.rootView, this.comicInfo.getWeb());
		}
	}
}
