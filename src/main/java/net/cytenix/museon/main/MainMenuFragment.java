/*
 * Builds the main menu of the bottom sheet: three entries that open the background screen, the
 * places screen, or the events web page. MainActivity calls onPanelSlide while the sheet moves and
 * onPanelExpanded when it settles, so the titles and entries fly in from alternating sides. The
 * slide math reads Constants.SCREEN_WIDTH, which SecondaryMenuFragment.onCreate fills in.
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
import android.widget.TextView;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;
import net.cytenix.museon.background.BackgroundActivity;
import net.cytenix.museon.places.PlacesActivity;
import net.cytenix.museon.utils.Helpers;

public class MainMenuFragment extends Fragment {
    private ViewGroup mViewMenuTitleTop;
    private TextView mViewMenuTitleBottom;
    private ViewGroup mViewBackgroundMenu;
    private ViewGroup mViewPlacesMenu;
    private ViewGroup mViewEventsMenu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        mViewMenuTitleTop = (ViewGroup) rootView.findViewById(R.id.menuTitleTop);
        mViewMenuTitleBottom = (TextView) rootView.findViewById(R.id.menuTitleBottom);
        mViewBackgroundMenu = (ViewGroup) rootView.findViewById(R.id.backgroundMenuRoot);
        mViewPlacesMenu = (ViewGroup) rootView.findViewById(R.id.placesMenuRoot);
        mViewEventsMenu = (ViewGroup) rootView.findViewById(R.id.eventsMenuRoot);

        // The two screen openers play a slide-in-from-right transition; the events entry only
        // opens the browser.
        mViewBackgroundMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BackgroundActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });

        mViewPlacesMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PlacesActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });

        mViewEventsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helpers.openBrowser(getContext(), Constants.ACTUEEL_URL);
            }
        });
    }

    /**
     * translation = W × (1 − progress): with W = 1080, progress 0 gives 1080 (off screen), 0.5
     * gives 540, and 1 gives 0 (in place).
     */
    public void onPanelSlide(float progress) {
        float translation = Constants.SCREEN_WIDTH - (Constants.SCREEN_WIDTH * progress);
        mViewMenuTitleTop.setX(translation);
        mViewMenuTitleBottom.setX(translation);
        // Background and events entries take the negated value, so they come in from the left
        // while the titles and places entry come from the right.
        mViewBackgroundMenu.setX(-1 * translation);
        mViewPlacesMenu.setX(translation);
        mViewEventsMenu.setX(-1 * translation);
    }

    /**
     * Puts every view back at x = 0 once the sheet is fully expanded.
     */
    public void onPanelExpanded() {
        mViewMenuTitleTop.setX(0);
        mViewMenuTitleBottom.setX(0);
        mViewBackgroundMenu.setX(0);
        mViewPlacesMenu.setX(0);
        mViewEventsMenu.setX(0);
    }
}
