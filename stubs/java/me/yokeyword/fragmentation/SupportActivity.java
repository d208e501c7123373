// Stand-in for Fragmentation 1.x's SupportActivity (the library is not served here).
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportActivity extends AppCompatActivity {

    // Root on the back stack (count 1), so a started fragment can be popped back to it.
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    // Replaces what the container holds; the fragment's tag is its class name (see findFragment).
    public void loadRootFragment(int containerId, SupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(containerId, toFragment, tag);
        if (addToBackStack) ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void showHideFragment(SupportFragment showFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(showFragment);
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != showFragment) ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    // The Back key lands here.
    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    // Pops a stacked fragment, else leaves the screen.
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
