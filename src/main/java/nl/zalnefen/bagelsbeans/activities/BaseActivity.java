package nl.zalnefen.bagelsbeans.activities;

import android.os.Bundle;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.fragments.BaseFragment;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

/**
 * Base for every activity of the app. Its layout holds a FrameLayout fragment_container for the
 * screens, a loading_view overlay and (mostly) the toolbar include. The generated X_ subclass sets
 * the layout, binds the views and then calls OnViewsInitialized.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected IPresenter mPresenter;

    protected abstract IPresenter createPresenter();

    /**
     * Called by the X_ subclass once the views of the layout are bound.
     */
    abstract void OnViewsInitialized();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    /**
     * Replaces the fragment in fragment_container.
     *
     * @param fragment       The fragment to show
     * @param addToBackStack Whether back returns to the current fragment
     */
    public void gotoFragment(BaseFragment fragment, boolean addToBackStack) {
        gotoFragment(fragment, addToBackStack, null);
    }

    /**
     * Replaces the fragment in fragment_container, under the given tag (also the back stack
     * entry's name).
     */
    public void gotoFragment(BaseFragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Replaces the fragment in fragment_container, moving elementToShare (whose transition name
     * must be namePresentedFragmentView) into the new fragment's view of the same transition name.
     */
    public void gotoFragmentWithAnimation(BaseFragment fragment, boolean addToBackStack, View elementToShare, String namePresentedFragmentView) {
        fragment.setSharedElementEnterTransition(new ChangeBounds());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .addSharedElement(elementToShare, namePresentedFragmentView)
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Goes back one entry of the back stack.
     */
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops every entry of the back stack, back to the first fragment shown.
     */
    public void clearBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Takes the fragment shown in fragment_container away. When it came with a back stack entry,
     * that entry is popped, so the fragment below it comes back.
     */
    public void removeCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.fragment_container);
        if (current == null) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.beginTransaction().remove(current).commit();
        }
    }

    public void showDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Shows or hides the loading_view overlay.
     */
    public void setLoading(boolean loading) {
        findViewById(R.id.loading_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void showToolbar() {
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard from the focused view, or from the window when nothing has focus.
     */
    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the focused view; the caller requests focus first.
     */
    public void showSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void makeToast(@StringRes int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }
}
