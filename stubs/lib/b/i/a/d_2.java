// Stand-in for androidx.fragment.app.Fragment (obfuscated as b.i.a.d_2): the Android SDK's own
// android.app.Fragment does the work; the obfuscated callbacks and calls are mapped onto it.
package b.i.a;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d_2 extends android.app.Fragment {
    /** mCalled: overrides of P()/Q() set it instead of calling super. */
    public boolean I;
    /** The arguments, read by subclasses. */
    public Bundle j_3;

    private FragmentManagerImpl childManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j_3 = getArguments();
        I(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return J(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        K();
    }

    @Override
    public void onPause() {
        super.onPause();
        P();
    }

    @Override
    public void onResume() {
        super.onResume();
        Q();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        F(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        g0(isVisibleToUser);
    }

    /** onCreate. */
    public void I(Bundle savedInstanceState) {
        I = true;
    }

    /** onCreateView. */
    public View J(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onDestroy. */
    public void K() {
        I = true;
    }

    /** onPause. */
    public void P() {
        I = true;
    }

    /** onResume. */
    public void Q() {
        I = true;
    }

    /** onActivityResult. */
    public void F(int requestCode, int resultCode, Intent data) {
    }

    /** setUserVisibleHint. */
    public void g0(boolean isVisibleToUser) {
    }

    /** getActivity(); every host activity is an e_2. */
    public final e_2 i() {
        return (e_2) getActivity();
    }

    /** getResources(). */
    public final Resources u() {
        return getResources();
    }

    /** getString(int). */
    public final String z(int resId) {
        return getString(resId);
    }

    /** startActivity. */
    public void h0(Intent intent) {
        startActivity(intent);
    }

    /** setArguments. */
    public void a0(Bundle args) {
        setArguments(args);
        j_3 = args;
    }

    /** getChildFragmentManager(). */
    public final i l() {
        if (childManager == null) {
            childManager = new FragmentManagerImpl(getChildFragmentManager());
        }
        return childManager;
    }
}
