/*
 * Shows one page of the tutorial and lets the user leave it. getInstance records the page index in
 * the arguments, and onCreate restores it into position. onViewCreated looks up the views in the
 * inflated tutorial_layout, fills them for that index and wires the skip button to finish the host
 * activity. The image, subtitle and description come from the three arrays by index, while each
 * page method picks its own title string.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import nl.zalnefen.bagelsbeans.R;

/**
 * One page of a four-page tutorial. position, from 0 to 3, selects the image, the subtitle and the
 * description from the arrays below, and its page method sets the title.
 */
public class TutorialFragment extends Fragment {

    private TextView tutorialTitle;
    private TextView tutorialSubtitle;
    private TextView tutorialDisc;
    private TextView btnSkip;
    private ImageView tutorialImage;
    private LinearLayout mTutorialLayoutRoot;

    /**
     * Indexed directly by position, as are the other two arrays, so all three must keep four
     * entries in page order; the resources are numbered from 1, e.g. position 2 takes tutorial_2,
     * tutorial_discription_3 and tutorial_subtitle_3.
     */
    private static final Integer[] imagesIds = { R.drawable.tutorial_0, R.drawable.tutorial_1,
            R.drawable.tutorial_2, R.drawable.tutorial_3 };

    private static final Integer[] descriptionIds = { R.string.tutorial_discription_1,
            R.string.tutorial_discription_2, R.string.tutorial_discription_3,
            R.string.tutorial_discription_4};

    private static final Integer[] subtitleIds = { R.string.tutorial_subtitle_1,
            R.string.tutorial_subtitle_2, R.string.tutorial_subtitle_3,
            R.string.tutorial_subtitle_4};


    private int position;
    private int pageTotal = 4;

    /**
     * position is also kept in the arguments Bundle, so a page made again by the system (e.g. on
     * rotation) shows its own content.
     */
    public static TutorialFragment getInstance(int position) {
        TutorialFragment pageFragment = new TutorialFragment();
        // Setting the field covers only the instance just made; onCreate overwrites it from the
        // Bundle, which is what a recreated instance relies on.
        pageFragment.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated page, whose field starts at 0, gets its index
        // back.
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_layout, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before setUpView and the click wiring, since both use the fields it
        // fills; getView() already returns the inflated layout at this point.
        initViews();
        setUpView();

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity ends the whole tutorial, not just this page.
                getActivity().finish();
            }
        });

    }

    private void initViews(){
        tutorialImage = (ImageView) getView().findViewById(R.id.tutorial_image);
        tutorialTitle = (TextView) getView().findViewById(R.id.tutorial_title);
        tutorialSubtitle = (TextView) getView().findViewById(R.id.tutorial_subtitle);
        tutorialDisc = (TextView) getView().findViewById(R.id.tutorial_discription);
        mTutorialLayoutRoot = (LinearLayout) getView().findViewById(R.id.tutorial_root);
        btnSkip = (TextView) getView().findViewById(R.id.tutorial_btn_skip);
    }
    private void setUpView() {
        // An index outside 0 to 3 matches no case, leaving the views with whatever the layout
        // sets.
        switch (position) {
            case 0:
               showFirstPage();
                break;
            case 1:
                showSecondPage();
                break;
            case 2:
                showThirdPage();
                break;
            case 3:
                showLastPage();
                break;
        }
    }

    private void showFirstPage() {
        tutorialImage.setImageResource(imagesIds[position]);
        tutorialTitle.setText(getString(R.string.tutorial_title_1));
        tutorialDisc.setText(getString(descriptionIds[position]));
        tutorialSubtitle.setText(getString(subtitleIds[position]));
    }

    private void showSecondPage() {
        tutorialImage.setImageResource(imagesIds[position]);
        // setText with a resource id shows the same string that getString gives the other pages.
        tutorialTitle.setText(R.string.tutorial_title_2);
        tutorialDisc.setText(getString(descriptionIds[position]));
        tutorialSubtitle.setText(getString(subtitleIds[position]));
    }

    private void showThirdPage() {
        tutorialImage.setImageResource(imagesIds[position]);
        tutorialTitle.setText(getString(R.string.tutorial_title_3));
        tutorialDisc.setText(getString(descriptionIds[position]));
        tutorialSubtitle.setText(getString(subtitleIds[position]));
    }

    private void showLastPage() {
        // INVISIBLE rather than GONE keeps the button's space, so the last page lays out like the
        // others, just without the skip option.
        btnSkip.setVisibility(View.INVISIBLE);
        tutorialImage.setImageResource(imagesIds[position]);
        tutorialTitle.setText(getString(R.string.tutorial_title_4));
        tutorialDisc.setText(getString(descriptionIds[position]));
        tutorialSubtitle.setText(getString(subtitleIds[position]));
    }

}
