// Stand-in for the support library's FragmentManager over the platform's.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** The support fragments that are added now. */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment f : manager.getFragments()) {
            if (f instanceof Fragment) fragments.add((Fragment) f);
        }
        return fragments;
    }
}
