package nl.zalnefen.bagelsbeans.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.BaseActivity;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;

/**
 * Base for fragments hosted by a BaseActivity. It finds the toolbar views in the host activity,
 * keeps the toolbar's back and menu buttons in step with the back stack, and passes navigation,
 * dialogs, loading and keyboard calls on to the activity.
 */
@EBean
public abstract class BaseFragment<T extends IPresenter> extends Fragment {

    @AfterViews
    protected abstract void OnViewsInitialized();

    @AfterViews
    protected abstract void handleToolbar();

    abstract T createPresenter();

    protected T mPresenter;

    private TextView mTxtTitle;
    private ImageButton mImageButtonMenu;
    private ImageButton mImageButtonBack;
    private ImageButton mImageButtonOption;
    private View toolbar;
    private BaseActivity mBaseActivity;
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every helper below calls into mBaseActivity, so any other host is rejected at attach
        // time.
        if(!(context instanceof BaseActivity)){
            throw new UnsupportedOperationException("Fragments that extend BaseFragment should only be attached to activities that extend BaseActivity");
        }
        mBaseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        // Clears any loading indicator left by the previous screen each time this fragment
        // resumes.
        setLoading(false);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs which fragment is being created
        Log.d(BaseFragment.class.getSimpleName(), "CURRENT FRAGMENT: " + getClass().getSimpleName());
        // Order matters: mBaseActivity is set in onAttach, which runs before onCreate. The toolbar
        // lookup therefore works here, and the presenter is created only after the toolbar fields
        // are set.
        initToolbarViews();
        mPresenter = createPresenter();
    }

    private void initToolbarViews(){
        // If the activity has no toolbar, all toolbar fields stay null. The null-checking helpers
        // then do nothing.
        if(mBaseActivity.findViewById(R.id.toolbar) == null) return;
        toolbar = mBaseActivity.findViewById(R.id.toolbar);
        mTxtTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        mImageButtonMenu = (ImageButton) toolbar.findViewById(R.id.btn_navigation_drawer);
        mImageButtonBack = (ImageButton) toolbar.findViewById(R.id.button_left_back);
        mImageButtonOption = (ImageButton) toolbar.findViewById(R.id.button_right);
        mImageButtonBack.setImageResource(R.drawable.back_arrow);
        mImageButtonMenu.setImageResource(R.drawable.drawer);
        updateButtons();
        setOnBackStackChangedListener();
    }

    /**
     * This method keeps track of the fragment back stack and if there are fragments then show the back arrow and hide the menu.
     */
    private void setOnBackStackChangedListener(){
        // The null guard registers the listener at most once per instance. initToolbarViews can
        // run again from the lazy calls in the setters below.
        if(mOnBackStackChangedListener == null){
            mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if(mBaseActivity != null) {
                        updateButtons();
                    }
                }
            };
            mBaseActivity.getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        }
    }

    private void updateButtons(){
        // A non-empty back stack shows the back arrow and hides the drawer button. At zero entries
        // it is the other way round.
        if(mBaseActivity.getSupportFragmentManager().getBackStackEntryCount() > 0){
            mImageButtonBack.setVisibility(View.VISIBLE);
            mImageButtonMenu.setVisibility(View.GONE);
        }
        else{
            mImageButtonBack.setVisibility(View.GONE);
            mImageButtonMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needed if you don't want the title to be displayed.
     *
     * @param hide
     */
    protected void hideTitle(Boolean hide) {
        if(mTxtTitle != null){
            if (hide) {
                mTxtTitle.setVisibility(View.GONE);
            } else {
                mTxtTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showDialog(DialogFragment dialog) {
        mBaseActivity.showDialog(dialog);
    }

    /**
     * @return The BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    /**
     * @return The title of the current activity.
     */
    protected String getTitle() {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(mBaseActivity.getTitle());
    }

    /**
     * Sets the title in the toolbar.
     *
     * @param stringResId The String resource of the title
     */
    protected void setTitle(@StringRes int stringResId) {
        if(mTxtTitle != null){
            // Setting a title also undoes an earlier hideTitle(true).
            if(mTxtTitle.getVisibility() == View.GONE) mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitle.setText(getString(stringResId));
        }
    }

    protected void setLoading(boolean loading) {
        mBaseActivity.setLoading(loading);
    }

    /**
     * Sets the right button drawable on the right side of the toolbar, if hide = false, it won't hide.
     * If you set hide = true, then onButtonClick can't be called.
     *
     * @param resId ResId of the drawable
     * @param hide  Whether the button needs to be hide or not
     */
    protected void setRightButtonDrawable(@DrawableRes int resId, boolean hide) {
        // If the option button was never found, the toolbar lookup runs again before use.
        if(mImageButtonOption == null) initToolbarViews();
        if (hide) {
            mImageButtonOption.setVisibility(View.GONE);
        } else {
            mImageButtonOption.setVisibility(View.VISIBLE);
        }
        mImageButtonOption.setImageResource(resId);
    }

    /**
     * @return the right button of the toolbar
     */
    public ImageButton getRightButtonTooblar(){
        return mImageButtonOption;
    }

    /**
     * Sets the button drawable in the backbutton of the toolbar.
     * If you set hide = true, then onButtonClick can't be called.
     *
     * @param resId ResId of the drawable
     * @param hide  Whether the button needs to be hidden or not
     */
    protected void setBackButtonDrawable(@DrawableRes int resId, boolean hide) {
        if(mImageButtonBack == null) initToolbarViews();
        if (hide) {
            mImageButtonBack.setVisibility(View.GONE);
        } else {
            mImageButtonBack.setVisibility(View.VISIBLE);
        }
        mImageButtonBack.setImageResource(resId);
    }

    /**
     * Shows the title textview in the toolbar.
     */
    protected void setTitleVisible(){
        mTxtTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the the hamburger menu visible in the toolbar. Also hides the back button
     */
    protected void setMenuHamburgerButtonVisible(){
        if(mImageButtonMenu == null) initToolbarViews();
        if(mImageButtonMenu != null){
            mImageButtonMenu.setVisibility(View.VISIBLE);
        }
        // This compares references, so it only skips when both fields are null or the same view.
        if(mImageButtonBack != mImageButtonMenu) mImageButtonBack.setVisibility(View.GONE);
    }

    /**
     * Sets a new OnClickListener for the back button of the toolbar and hides both the menu and the back button
     * @param clickListener New OnClickListener for the custom back button
     */
    protected void setLeftToolbarButton(View.OnClickListener clickListener){
        // Call this method for custom click listener on left toolbar button
        if(mImageButtonMenu == null) initToolbarViews();
        // Both buttons end up hidden, including the back button that gets the new listener. The
        // caller has to make it visible again, for example with setBackButtonDrawable(resId,
        // false).
        mImageButtonMenu.setVisibility(View.GONE);
        mImageButtonBack.setVisibility(View.GONE);
        mImageButtonBack.setOnClickListener(clickListener);
    }

    /**
     * Returns the back button
     * @return Left ImageView of the toolbar
     */
    protected ImageButton getBackButton() {
        return mImageButtonBack;
    }

    /**
     * Sets the the hamburger menu GONE in the toolbar.
     */
    protected void hideHamburgerButton(){
        if(mImageButtonMenu != null) {
            mImageButtonMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the option button GONE in the toolbar.
     */
    protected void hideOptionButton(){
        if(mImageButtonOption == null) initToolbarViews();
        mImageButtonOption.setVisibility(View.GONE);
    }

    /**
     * Shortcut for goto a fragment.
     *
     * @param fragment The fragment you want to go to
     * @param addToBackStack Boolean when the fragment needs to be added to the backstack.
     */
    public void gotoFragment(BaseFragment fragment, boolean addToBackStack) {
        mBaseActivity.gotoFragment(fragment, addToBackStack);
    }

    public void clearBackStack(boolean clear){
        if(clear) {
            mBaseActivity.clearBackStack();
        }
    }

    public void gotoFragmentWithAnimation(BaseFragment fragment, boolean addToBackStack, View elementToShare, String namePresentedFragmentView){
        mBaseActivity.gotoFragmentWithAnimation(fragment, addToBackStack, elementToShare, namePresentedFragmentView);
    }

    /**
     * Shows the toolbar.
     */
    public void showToolbar() {
        if (mBaseActivity != null) {
            mBaseActivity.showToolbar();
        }
    }

    /**
     * Hides the toolbar.
     */
    public void hideToolbar() {
        mBaseActivity.hideToolbar();
    }

    /**
     * Shortcut for goto a fragment. This one adds a tag.
     *
     * @param fragment
     * @param addToBackStack
     * @param tag
     */
    public void gotoFragment(BaseFragment fragment, boolean addToBackStack, String tag) {
        mBaseActivity.gotoFragment(fragment, addToBackStack, tag);
    }

    /**
     * Shortcut for popping the backstack.
     */
    public void popBackStack() {
        mBaseActivity.popBackStack();
    }

    /**
     * Sets the statusbar color to the given.
     *
     * @param activity
     * @param res
     */
    public void setStatusBarColor(Activity activity, int res, boolean lightStatusBar) {
        Window window = getActivity().getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        // true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives light status bar icons. false
        // sets it, which gives dark icons. The window comes from getActivity(), not from the
        // activity parameter.
        if(lightStatusBar) flags &= ~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getContext(), res));
        }
    }

    public void hideSoftKeyboard() {
        getBaseActivity().hideSoftKeyboard();
    }
    public void showSoftKeyboard() {
        getBaseActivity().showSoftKeyboard();
    }

}
