/*
 * Builds the secondary menu: a top list opening the stories, opinions and about screens, with bird
 * and world-frame images. Its onCreate stores the screen size in Constants for both menu
 * fragments' slide math. While the sheet slides, MainActivity passes the progress to onPanelSlide,
 * which moves the birds sideways, the top list vertically and the world frame up; onPanelExpanded
 * resets them.
 */
package net.cytenix.museon.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;
import net.cytenix.museon.about.AboutActivity;
import net.cytenix.museon.opinions.OpinionsActivity;
import net.cytenix.museon.stories.StoriesActivity;

public class SecondaryMenuFragment extends Fragment {
    /**
     * Height of the top list, known only after its first layout; 0 until then, so earlier slide
     * math does not move the list.
     */
    private int menuHeight = 0;

    private ImageView mViewBirds;
    private ViewGroup mViewWorldFrame;
    private ViewGroup mMenuContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size in pixels, kept in shared static fields that MainMenuFragment also reads
        // during slides.
        Constants.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        Constants.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_secondary_menu, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        mMenuContainer = (ViewGroup) rootView.findViewById(R.id.slidingTopMenuList);
        // The listener removes itself on its first call, so it runs once, after layout gives the
        // list a real height, and hides the list above its own top edge.
        mMenuContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mMenuContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                menuHeight = mMenuContainer.getHeight();
                mMenuContainer.setY(-menuHeight);
                return true;
            }
        });
        mViewBirds = (ImageView) rootView.findViewById(R.id.birds);
        mViewWorldFrame = (ViewGroup) rootView.findViewById(R.id.worldFrame);

        rootView.findViewById(R.id.slidingTopMenuListStories)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), StoriesActivity.class));
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                });

        rootView.findViewById(R.id.slidingTopMenuListOpinions)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), OpinionsActivity.class));
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                });

        rootView.findViewById(R.id.slidingTopMenuListAbout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), AboutActivity.class));
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                });
    }

    public void onPanelSlide(float progress) {
        // Birds' x = −W × (1 − progress): with W = 1080, progress 0 puts them at −1080 (off to the
        // left) and 1 at 0.
        float translationX = (Constants.SCREEN_WIDTH - (Constants.SCREEN_WIDTH * progress)) * -1;
        mViewBirds.setX(translationX);

        // With menuHeight = 200 this is 200 − 400 × progress: progress 0 gives 200, 0.5 gives 0,
        // 0.75 gives −100 and 1 gives −200.
        float translationY = -((2 * menuHeight * progress) - menuHeight);
        // Positive values are clamped to 0, so the list stays fully shown up to half progress and
        // then slides up out of view.
        if (translationY < 0) {
            mMenuContainer.setY(translationY);
        } else {
            mMenuContainer.setY(0);
        }

        // Hijacking this method to include the worldFrame
        float worldFrameY = Constants.SCREEN_HEIGHT - (Constants.SCREEN_HEIGHT * progress);
        // Above half progress the frame follows H × (1 − progress); below it, it holds at H / 2.
        // With H = 2000, progress 0.8 gives 400 and 0.3 stays at 1000.
        if (progress >= .5) {
            mViewWorldFrame.setY(worldFrameY);
        } else {
            mViewWorldFrame.setY(Constants.SCREEN_HEIGHT - (Constants.SCREEN_HEIGHT * .5f));
        }

    }

    /**
     * Matches the end of a slide: the list hidden by its height, the birds at x 0 and the world
     * frame at y 0.
     */
    public void onPanelExpanded() {
        mMenuContainer.setY(-menuHeight);
        // Hijacking this method to include the birds
        mViewBirds.setX(0);
        mViewWorldFrame.setY(0);
    }
}
