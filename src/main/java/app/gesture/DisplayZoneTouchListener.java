package app.gesture;

import touch.TapZone;

/**
 * Told which of the nine reader zones a tap or a long press on the webtoon view fell in.
 */
public interface DisplayZoneTouchListener {
    void onZoneTapped(TapZone zone);

    void onZoneLongPressed(TapZone zone);
}
