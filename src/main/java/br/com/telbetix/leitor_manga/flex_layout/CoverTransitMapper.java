/*
 * Supplies the shared-element mapping for a cover transition: every kind clears the map and maps
 * the name cover_transit to the coverView found in the host fragment's root view, so only that
 * view takes part.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import br.com.telbetix.leitor_manga.R;

import app.dispatch.BackgroundTask;

import java.util.Map;

public final class CoverTransitMapper extends BackgroundTask {
    public final int kind;

    public final LibraryFlexFragment host;

    public CoverTransitMapper(LibraryFlexFragment host, int kind) {
        super(0);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onMapSharedElements(Map map) {
        switch (this.kind) {
            case 0:
                map.clear();
                map.put("cover_transit", this.host.rootView.findViewById(R.id.coverView));
                return;
            default:
                map.clear();
                map.put("cover_transit", this.host.rootView.findViewById(R.id.coverView));
                return;
        }
    }
}
