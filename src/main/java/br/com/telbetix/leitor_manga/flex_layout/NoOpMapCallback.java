/*
 * Extends BackgroundTask with base argument 0 and a stored int. Its onMapSharedElements override
 * reads that int and leaves the map untouched, and the private helpers have empty bodies.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import java.util.Map;

import app.dispatch.BackgroundTask;

public final class NoOpMapCallback extends BackgroundTask {
    public final int value;

    public NoOpMapCallback(int value) {
        super(0);
        this.value = value;
    }

    private void ignoreFirstMap(Map map) {
    }

    private void ignoreSecondMap(Map map) {
    }

    private void ignoreThirdMap(Map map) {
    }

    private void ignoreFourthMap(Map map) {
    }

    private void ignoreFifthMap(Map map) {
    }

    @Override
    public final void onMapSharedElements(Map map) {
        int value = this.value;
    }
}
