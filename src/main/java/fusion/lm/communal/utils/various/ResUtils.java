package fusion.lm.communal.utils.various;

import android.content.Context;

import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * Looks the fusion layer's resources up by name in the app's package; 0 when there is none.
 */
public class ResUtils {

    private static final ResUtils instance = new ResUtils();

    public static ResUtils getInstance() {
        return instance;
    }

    /**
     * Looks up by name on every call, in the app's own package, so the resources must be merged
     * into the app.
     */
    private int get(String name, String type) {
        Context context = FusionCommonSdk.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutResByName(String name) {
        return get(name, "layout");
    }

    public int getIdResByName(String name) {
        return get(name, "id");
    }

    public int getStyleResIDByName(String name) {
        return get(name, "style");
    }
}
