package app.functions;

/**
 * What BackPressHandler keeps for the back dispatcher while it is registered (OnBackPressedCallback
 * now holds that itself; the field stays unset).
 */
public final class CallbackHolder {
}
