/*
 * Hands the cover view to the window's shared-element transition under the name "cover_transit".
 * The host's type depends on mode: modes 0 and 1 read ivCover from a ModularReaderActivity, and
 * every other mode reads coverView from a ViewerActivity. onSharedElementsReady does nothing in
 * any mode.
 */
package app.download;

import app.dispatch.BackgroundTask;

import app.ui3.BaseActivity;

import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

import java.util.Map;

public final class CoverTransitMapper extends BackgroundTask {
    public final BaseActivity host;
    public final int mode;

    public CoverTransitMapper(BaseActivity host,int mode) {
        super(0);
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onMapSharedElements(Map transitionMap) {
        // Mode 0 adds to the existing map and swallows any failure, so a host that is not a
        // ModularReaderActivity leaves the map as it was. The other modes clear the map first,
        // which leaves the cover as the only shared element.
        switch (mode){
            case 0:{
                try {
                    transitionMap.put("cover_transit", ((ModularReaderActivity) host).ivCover);
                } catch (Exception ignore) {
                }
                break;
            }
            case 1:{
                transitionMap.clear();
                transitionMap.put("cover_transit", ((ModularReaderActivity) host).ivCover);
                break;
            }
            default:{
                transitionMap.clear();
                transitionMap.put("cover_transit", ((ViewerActivity) host).coverView);
                break;
            }
        }

    }

    @Override
    public void onSharedElementsReady() {
        switch (mode){
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
