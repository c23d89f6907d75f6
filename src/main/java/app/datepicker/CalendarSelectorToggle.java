package app.datepicker;

/**
 * The day/year selector toggle of a calendar picker (ClickHandler kind 6): 1 shows the day grid, 2 the
 * year list. MaterialCalendar keeps its own toggle package-private, so a picker that wants the switch
 * from outside extends this class and reacts in {@link #onSelectorChanged(int)}.
 */
public class CalendarSelectorToggle {
    public int calendarSelector = 1;

    public void setSelector(int selector) {
        this.calendarSelector = selector;
        onSelectorChanged(selector);
    }

    protected void onSelectorChanged(int selector) {
    }
}
