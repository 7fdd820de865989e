/*
 * Displays a full-screen dialog whose pager has one page per Image in the list passed in the
 * arguments, each page loading the large URL with Glide. The arguments must carry that list under
 * images and the start index under position. A page-change listener keeps the title and date
 * labels current. They are also set once directly for the start page, because at index 0
 * setCurrentItem changes nothing and the listener does not fire.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Full-size album slideshow: starts at the tapped photo and pages to the next and previous ones,
 * showing each photo's name and date.
 */
public class SlideshowDialogFragment extends DialogFragment {
    private ArrayList<Image> images;
    private ViewPager viewPager;
    private TextView lblTitle, lblDate;

    /**
     * onCreateView reads images and position from the arguments, so they must be set on this
     * instance before it is shown.
     */
    static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        lblTitle = (TextView) v.findViewById(R.id.title);
        lblDate = (TextView) v.findViewById(R.id.date);

        // An unchecked cast: whatever Serializable was stored under images is taken as an
        // ArrayList of Image.
        images = (ArrayList<Image>) getArguments().getSerializable("images");
        // getInt gives 0 when position is absent, and the slideshow then opens at the first photo.
        int selectedPosition = getArguments().getInt("position");

        viewPager.setAdapter(new MyViewPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        // false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(selectedPosition, false);
        displayMetaInfo(selectedPosition);
        return v;
    }

    private void displayMetaInfo(int position) {
        // The position must lie within the list; with an empty list the first call from
        // onCreateView would throw.
        Image image = images.get(position);
        lblTitle.setText(image.getName());
        lblDate.setText(image.getTimestamp());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ViewPager calls this for the current page and its neighbours; the page view itself
            // is returned as the page's key object.
            View view = getActivity().getLayoutInflater().inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.image_preview);
            Glide.with(getActivity()).load(images.get(position).getLarge())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewPreview);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Since instantiateItem returns the view as its key, comparing identity is enough.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops a page once it leaves the pager's kept range; Glide's disk cache can serve the
            // photo again when the page comes back.
            container.removeView((View) object);
        }
    }
}
